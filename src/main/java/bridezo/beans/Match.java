/*
 * Serializable holder for one match: both teams with their ids and int logos, full-time and
 * half-time scores, league, status, url, week, stadium, attendance, date and hour, plus a separate
 * Event list for each side. Every field is a plain property with a getter and setter and no
 * validation. The no-argument constructor leaves object fields null and ints zero until set.
 * Scores, week and attendance are kept as strings, so they hold whatever text the setter received.
 */
package bridezo.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class Match implements Serializable {

	/**
	 * Fixed so serialized instances stay compatible across changes to the class; altering it makes
	 * previously written objects fail to deserialize.
	 */
	private static final long serialVersionUID = 8677131592892705044L;
	private String status;
	private String url;
	private String league;
	private String matchId;	
	private String teamA;
	private String teamB;
	private int teamALogo;
	private int teamBLogo;
	private String teamAId;
	private String teamBId;
	private String goalsA;
	private String goalsB;
	private String halfTimeGoalsA;
	private String halfTimeGoalsB;
	private String week;
	private String spectators;
	private String staduim;
	private String date;
	private String hour;
	/**
	 * Serializing a match also serializes these lists, so every Event in them must itself be
	 * serializable or writing the match throws.
	 */
	private ArrayList<Event> eventsA;
	private ArrayList<Event> eventsB;

	
	public Match()
	{
	}


	public String getStatus() {
		return status;
	}


	public String getUrl() {
		return url;
	}


	public String getLeague() {
		return league;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	


	public String getMatchId() {
		return matchId;
	}


	public void setMatchId(String matchId) {
		this.matchId = matchId;
	}


	public String getTeamA() {
		return teamA;
	}


	public void setTeamA(String teamA) {
		this.teamA = teamA;
	}


	public String getTeamB() {
		return teamB;
	}


	public void setTeamB(String teamB) {
		this.teamB = teamB;
	}


	public int getTeamALogo() {
		return teamALogo;
	}


	public void setTeamALogo(int teamALogo) {
		this.teamALogo = teamALogo;
	}


	public int getTeamBLogo() {
		return teamBLogo;
	}


	public void setTeamBLogo(int teamBLogo) {
		this.teamBLogo = teamBLogo;
	}


	public String getTeamAId() {
		return teamAId;
	}


	public void setTeamAId(String teamAId) {
		this.teamAId = teamAId;
	}


	public String getTeamBId() {
		return teamBId;
	}


	public void setTeamBId(String teamBId) {
		this.teamBId = teamBId;
	}


	public String getGoalsA() {
		return goalsA;
	}


	public void setGoalsA(String goalsA) {
		this.goalsA = goalsA;
	}


	public String getGoalsB() {
		return goalsB;
	}


	public void setGoalsB(String goalsB) {
		this.goalsB = goalsB;
	}


	public String getHalfTimeGoalsA() {
		return halfTimeGoalsA;
	}


	public void setHalfTimeGoalsA(String halfTimeGoalsA) {
		this.halfTimeGoalsA = halfTimeGoalsA;
	}


	public String getHalfTimeGoalsB() {
		return halfTimeGoalsB;
	}


	public void setHalfTimeGoalsB(String halfTimeGoalsB) {
		this.halfTimeGoalsB = halfTimeGoalsB;
	}


	public String getWeek() {
		return week;
	}


	public void setWeek(String week) {
		this.week = week;
	}


	public String getSpectators() {
		return spectators;
	}


	public void setSpectators(String spectators) {
		this.spectators = spectators;
	}


	public String getStaduim() {
		return staduim;
	}


	public void setStaduim(String staduim) {
		this.staduim = staduim;
	}


	public String getDate() {
		return date;
	}


	public void setDate(String date) {
		this.date = date;
	}


	public String getHour() {
		return hour;
	}


	public void setHour(String hour) {
		this.hour = hour;
	}


	/**
	 * Returns the stored list itself rather than a copy, so a caller's edits change this match's
	 * events; the setter likewise keeps the caller's list.
	 */
	public ArrayList<Event> getEventsA() {
		return eventsA;
	}


	public void setEventsA(ArrayList<Event> eventsA) {
		this.eventsA = eventsA;
	}


	public ArrayList<Event> getEventsB() {
		return eventsB;
	}


	public void setEventsB(ArrayList<Event> eventsB) {
		this.eventsB = eventsB;
	}


	public void setLeague(String league) {
		this.league = league;
	}


	public void setUrl(String url) {
		this.url = url;
	}
}
