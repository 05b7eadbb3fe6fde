/*
 * Serializable record of one match event: its type, the minute and the player's id and name, all
 * kept as strings.
 */
package bridezo.beans;

import java.io.Serializable;

public class Event implements Serializable {

	/**
	 * Fixed serialization version; changing the fields without changing it leaves old and new
	 * serialized forms claiming to be compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String type;
	private String minute;
	private String playerId;
	private String playerName;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

}
