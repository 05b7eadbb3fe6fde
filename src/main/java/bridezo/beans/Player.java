/*
 * Mutable player record filled through setters: id, name, position, shirt number, goal count, and
 * the team's id and name.
 */
package bridezo.beans;

public class Player {
	private String playerId;
	private String playerName;
	private String position;
	/**
	 * Shirt number and goals are kept as text, so a value such as 10 is stored as "10" and needs
	 * parsing before any arithmetic or numeric sorting.
	 */
	private String number;
	private String goals;
	private String teamId;
	private String team;

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getGoals() {
		return goals;
	}

	public void setGoals(String goals) {
		this.goals = goals;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}

}
