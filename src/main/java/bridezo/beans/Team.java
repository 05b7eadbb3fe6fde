/*
 * Team row of a league table: identity fields (id, name, league, country) plus standings figures
 * for rank, played, wins, draws, losses, remaining, goals for and against, difference and points.
 * Every figure is a string, so sorting or summing needs parsing first. The three-argument
 * constructor fills only id, name and league; the rest stay null until their setters run.
 */
package bridezo.beans;

public class Team {
	private String teamId;
	private String teamName;
	private String league;
	private String rank;
	private String country;
	/**
	 * Spelled as it stands; getPalyed and setPalyed share the spelling, so a rename must change
	 * all three together.
	 */
	private String palyed;
	private String win;
	private String draw;
	private String loss;
	private String remaining;
	private String goalsF;
	private String goalsA;
	/**
	 * Stored as given; nothing here derives it from goalsF and goalsA, so the three can disagree
	 * if set separately.
	 */
	private String goalsDiff;
	private String points;

	public Team() {
	}

	public Team(String teamId, String teamName, String league) {
		this.teamId = teamId;
		this.teamName = teamName;
		this.league = league;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getLeague() {
		return league;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPalyed() {
		return palyed;
	}

	public void setPalyed(String palyed) {
		this.palyed = palyed;
	}

	public void setWin(String win) {
		this.win = win;
	}

	public void setDraw(String draw) {
		this.draw = draw;
	}

	public void setLoss(String loss) {
		this.loss = loss;
	}

	public void setRemaining(String remaining) {
		this.remaining = remaining;
	}

	public String getGoalsF() {
		return goalsF;
	}

	public void setGoalsF(String goalsF) {
		this.goalsF = goalsF;
	}

	public String getGoalsA() {
		return goalsA;
	}

	public void setGoalsA(String goalsA) {
		this.goalsA = goalsA;
	}

	public String getGoalsDiff() {
		return goalsDiff;
	}

	public void setGoalsDiff(String goalsDiff) {
		this.goalsDiff = goalsDiff;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

}
