/*
 * Holds a news item's title and its link address, with plain get and set accessors.
 */
package bridezo.beans;

public class News {
	private String titre;
	private String url;

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

}
