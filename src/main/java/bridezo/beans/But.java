/*
 * Holds one video search result: a title, an image address opened as a URL for the thumbnail, and
 * an id handed to the YouTube player.
 */
package bridezo.beans;

public class But {
	private String titre;
	private String image;
	private String id;

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
