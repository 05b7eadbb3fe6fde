/*
 * Immutable league entry: numeric id, display name and a drawable resource id for its logo, all
 * set once by the constructor.
 */
package bridezo.beans;

public class League {
	private int leagueId;
	private String leagueName;
	private int leagueDrawableLogo;

	public League(int leagueId, String leagueName, int leagueDrawableLogo) {
		this.leagueId = leagueId;
		this.leagueName = leagueName;
		this.leagueDrawableLogo = leagueDrawableLogo;
	}

	public int getLeagueId() {
		return leagueId;
	}

	public String getLeagueName() {
		return leagueName;
	}

	public int getLeagueDrawableLogo() {
		return leagueDrawableLogo;
	}
}
