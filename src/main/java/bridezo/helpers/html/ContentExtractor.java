/*
 * Turns scraped football pages and JSON feeds into the app's bean objects, and fetches pages over
 * HTTP with a fixed character set per helper. The match-list parsers find script calls such as
 * "mc(" in the page text, cut each call up to its closing ");" and hand that slice to ExtractMatch
 * or ExtractMatch2. Those read the arguments by counting commas and pass each team's event field
 * to ExtractEvents. The table parsers walk the markup with indexOf, moving begin and end cursors
 * forward, so each search depends on where the previous one stopped. All methods are static and
 * keep their state in locals.
 */
package bridezo.helpers.html;

import android.text.Html;
import android.util.Log;

import bridezo.beans.But;
import bridezo.beans.Event;
import bridezo.beans.Match;
import bridezo.beans.News;
import bridezo.beans.Player;
import bridezo.beans.Team;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class has no fields and every method is static, so the empty public constructor creates an
 * object with no state.
 */
public class ContentExtractor 
{
	public ContentExtractor ()
	{
	
	}
	
	/**
	 * Returns one Match per "mc(" call, each stamped with the date parsed from the nearest "dh("
	 * call before it; a null page, or one with no call after index 0, gives an empty list. Every
	 * call must be closed by ");", since the slice end comes from indexOf and a -1 end makes
	 * substring throw.
	 */
	public static ArrayList<Match> ExtractMatchList (String webContent)
	{
		// Matches that appear before any "dh(" call keep this empty date.
		String currentDate = "";
		
		
		ArrayList<Match> matchs = new ArrayList<Match>();
		
		int positionDebut = 0;
		int positionFin = 0;
		
		
		int dh = 0;
		int mc = 0;
		
		if (webContent != null) {
			dh = webContent.indexOf("dh(", positionFin); 
			mc = webContent.indexOf ("mc(", positionDebut);
		}
			
		
		
		// The test is mc > 0, so a call at index 0 is not parsed, and the -1 from indexOf ends the
		// loop.
		while (mc > 0)
		{
			// A date call is applied only when it comes before the current match call; one found
			// after it waits for a later iteration. For the order dh, mc, mc, dh, mc the first two
			// matches get the first date and the third match gets the second, because currentDate
			// carries over between iterations.
			if ((dh > 0) && (dh < mc)) {
				
				
				positionFin = webContent.indexOf(");", dh);
				
				// The slice passed runs from "dh(" up to but not including ");".
				currentDate = ExtractMatchDate(webContent.substring(dh, positionFin ));
				
				
			}
			
			positionFin = webContent.indexOf(");", mc);
			
			
			// The slice starts at "mc(", so the call name and first argument together form the
			// text before the first comma that ExtractMatch skips.
			Match match = ExtractMatch (webContent.substring(mc, positionFin));
			
			match.setDate(currentDate);
			
			
			matchs.add(match);
			
			// Both searches restart after the consumed call, so no date call or match call is read
			// twice.
			positionDebut = positionFin;
			
			dh = webContent.indexOf("dh(", positionFin);
			
			mc = webContent.indexOf ("mc(", positionDebut);
		}
		
		return matchs;
		
	}
	
	/**
	 * Expects a slice that begins with the call name, such as "dh(12,5,2013,...". The search for
	 * "(" starts at index 1; the first field ends at the next comma or an earlier "<br>", and the
	 * second and third fields each end at the following comma, so the slice needs a comma after
	 * the third field. For "dh(12,5,2013,x" the fields are "12", "5" and "2013", giving
	 * "12/5/2013"; any quotes around the arguments stay in the result.
	 */
	public static String ExtractMatchDate (String lineContent)
	{
		String ResultDate = "";
		
		int debut = 0;
		
		
		int fin = 0;
		
		String item = "";		
		
		
		// joins the first three arguments with "/"
		debut = lineContent.indexOf("(", 1);
		
		fin = lineContent.indexOf(",", debut + 1);
		
		// The "<br>" check takes effect only when the break lies between the opening parenthesis
		// and the first comma, making the first field stop at the break instead.
		if ((lineContent.indexOf("<br>", debut + 1) > 0) && (lineContent.indexOf("<br>", debut + 1) < fin)){
			fin = lineContent.indexOf("<br>", debut + 1);
		}
		item = lineContent.substring(debut + 1, fin);
		
		ResultDate = item;
		
		// Each later field starts one past where the previous one stopped.
		debut = fin; 
		
		fin = lineContent.indexOf(",", debut + 1);
		
		
		
		item = lineContent.substring(debut + 1, fin);
		
		ResultDate = ResultDate + "/";
		ResultDate = ResultDate + item;
		
		debut = fin;
		
		
		fin = lineContent.indexOf(",", debut + 1);
		
		
		
		item = lineContent.substring(debut + 1, fin);
		
		ResultDate = ResultDate + "/";
		ResultDate = ResultDate + item;
		
		
		return ResultDate;
		
	}

	/**
	 * Reads one "mc(" slice by position: after the call name and first argument come the match id,
	 * two ignored arguments, the quoted hour, team A's id, an ignored argument, team A's quoted
	 * name, team A's quoted event list, the quoted score, team B's id, an ignored argument, team
	 * B's quoted name and team B's event list. Quoted values are cut with +2 and -1 offsets, which
	 * drop the leading comma and both quotes. Week, spectators, stadium and status are then
	 * searched in the whole line rather than by position.
	 */
	public static Match ExtractMatch (String lineContent) 
	{
		// Non-breaking-space entities become plain spaces before any cutting, so every offset
		// below is measured on the replaced text.
		lineContent = lineContent.replace("&nbsp;", " ");
		
		Match match = new Match ();
		
		String item = "";
		
		int debut = 0;
		int fin = 0;
		
		
		//get MatchId
		debut = lineContent.indexOf(",", 1);
		
		fin = lineContent.indexOf(",", debut + 1);
		
		item = lineContent.substring(debut + 1, fin);
		
		match.setMatchId(item);
		
		
		// skip the next two fields
		
		debut = fin;	
		fin = lineContent.indexOf(",", debut + 1);
		
		debut = fin;
		fin = lineContent.indexOf(",", debut + 1);
		
		// get Hour 
		
		debut = fin;
		fin = lineContent.indexOf(",", debut + 1);
		
		item = lineContent.substring(debut + 2, fin - 1);
		
		
		// When a tag follows the time, the cut stops one character before the "<", which drops the
		// character just before the tag as well as the tag.
		int end2 = item.indexOf("<", 0);
		if (end2 > 0) {
			item = item.substring(0, end2 - 1);
		}
		item = item.replace("~", "");
		item = item.trim();
		
		// keep only the part before '@'
		if (item.indexOf("@") > 0) {
			item = item.substring(0, item.indexOf("@"));
		}
		
		// A shorter hour gets one leading zero, so "9:30" becomes "09:30". The next two checks
		// round the minutes by their tens digit at index 3: "20:05" becomes "20:00" and "19:47"
		// becomes "19:45"; other minutes are kept as they are.
		if ((item.length() < 5) && (item.length() > 0)) {
			item = "0" + item;
		}
		
		if ((item.length() == 5) && (item.charAt(3) == '0')) {
			item = item.substring(0, 4) + "0";
		}
		if ((item.length() == 5) && (item.charAt(3) == '4')) {
			item = item.substring(0, 4) + "5";
		}
		
		match.setHour(item);
		
		
		// GET TeamA Id
		debut = fin;
		fin = lineContent.indexOf(",", debut + 1);
		
		
		// Ids are cut between commas without the quote-stripping offsets, so any quotes in the
		// source stay in the id.
		item = lineContent.substring(debut + 1, fin);
		
		match.setTeamAId(item);
		
		
		// GET TeamA Name (one field after the id)
		debut = lineContent.indexOf(",", fin + 1);
		fin = lineContent.indexOf(",", debut + 1);
		
		item = lineContent.substring(debut + 2, fin - 1);
		
		
		int position = 0;
		position = item.indexOf(">", 0);
		// If the name is wrapped in a tag, everything up to the first ">" is dropped; a ">" at
		// index 0 is not treated as a tag end. Html.fromHtml then removes the remaining markup,
		// such as a closing tag, and decodes entities.
		if (position > 0) {
			item = item.substring(position + 1);
		}
		
		item = Html.fromHtml(item).toString();
		
		match.setTeamA(item);
			
		
	
		// GET TeamA E Log 
				
		debut = fin;
		// The event list can itself contain commas, so its end is taken as the next comma followed
		// by a double quote, which is where the quoted score begins.
		fin = lineContent.indexOf(",\"", debut + 1);
		
		item = lineContent.substring(debut + 2, fin - 1);
		
		
		// Eventslist TeamA
		
		ArrayList<Event> eventsA = null;
		// ExtractEvents returns null for an empty field, so a match can hold a null event list
		// rather than an empty one.
		eventsA = ExtractEvents(item);
		match.setEventsA(eventsA);
		
		// GET TeamA Goals 
		
		debut = fin;
		// The score ends at the next plain comma, so a score text containing a comma is cut there.
		fin = lineContent.indexOf(",", debut + 1);
		
		item = lineContent.substring(debut + 2, fin - 1);
		
		// debut now marks the comma before team B's id; the score branch below reuses fin for
		// positions inside the score text, so team B's cursor restarts from debut.
		debut = fin;
		
		// An empty score is stored as "--" for both sides.
		if (item.equalsIgnoreCase("")) {
			match.setGoalsA("--");
			match.setGoalsB("--");
		}else {
			// A score with font colour tags is read by fixed widths: two characters after the ">"
			// that closes the first colour tag give team A's goals, and two characters starting
			// two past the ":" give team B's, so at most two digits are read per side.
			fin = item.indexOf("color=", 0);
			if (fin > 0){
				fin = item.indexOf(">", fin);
				
				match.setGoalsA(item.substring(fin + 1, fin + 3).trim());
				// If those two characters begin with "<", the tag held no digits, so the next
				// colour tag is tried instead.
				if (match.getGoalsA().startsWith("<", 0)) {
					match.setGoalsA("");
					fin = item.indexOf("color=", fin + 1);
					if (fin > 0) {
						fin = item.indexOf(">", fin);
						match.setGoalsA(item.substring(fin + 1, fin + 3).trim());
					}
				}
				
				fin = item.indexOf(":", fin);
				
				match.setGoalsB(item.substring(fin + 2, fin + 4).trim());
				// Team B's value gets the same fallback to the following colour tag, and any "<"
				// picked up after a single-digit score is removed.
				if (match.getGoalsB().startsWith("<", 0)) {
					match.setGoalsB("");
					fin = item.indexOf("color=", fin);
					if (fin > 0) {
						fin = item.indexOf(">", fin);
						match.setGoalsB(item.substring(fin + 1, fin + 3));
						match.setGoalsB(match.getGoalsB().replace("<", "").trim());
					}
				}else {
					match.setGoalsB(match.getGoalsB().replace("<", "").trim());
				}
			}else {
				// Without colour tags the score is expected as "A|B", for example "2|1" giving
				// goals of "2" and "1"; any other token count leaves both goals unset.
				StringTokenizer st = new StringTokenizer (item, "|");
				if (st.countTokens() == 2) {
					match.setGoalsA(st.nextToken());
					match.setGoalsB(st.nextToken());
				}
			}
			
		}
		
		// GET Team B Id
		
		fin = lineContent.indexOf(",", debut + 1);
		
		// Team B's id runs from the comma saved in debut to the next comma.
		item = lineContent.substring(debut + 1, fin);
		
		match.setTeamBId(item);
		
		// GET TeamB Name (one field after the id)
		debut = lineContent.indexOf(",", fin + 1);
		fin = lineContent.indexOf(",", debut + 1);
		
		item = lineContent.substring(debut + 2, fin - 1);
		
		
		// Team B's name gets the same tag stripping and decoding as team A's.
		position = item.indexOf(">", 0);
		if (position > 0) {
			item = item.substring(position + 1);
		}
		
		item = Html.fromHtml(item).toString();
		
		match.setTeamB(item);
		
		// GET TeamB E Log
		
		debut = fin;
		fin = lineContent.indexOf(",\"", debut + 1);
		
		item = lineContent.substring(debut + 2, fin - 1);
		
		// Event List TeamB 
		
		ArrayList<Event> eventsB = null;
		eventsB = ExtractEvents(item);
		match.setEventsB(eventsB);
		
		debut = fin;
		fin = lineContent.indexOf(",", debut + 1);
		
		item = lineContent.substring(debut + 2, fin - 1);
		
		
		// GET MATCH Info (WEEK - SPECTATORS - STADIUM - STATUS .....) from the whole line
		
		int debutInfos = 0;
		int finInfos = 0;
		String infos = "";
		
		// Week
		
		debutInfos = lineContent.indexOf("Week:", 0);
		// The week is what follows the five characters of "Week:" up to the next "<br>", trimmed;
		// if either marker is missing the week is the empty string.
		finInfos = lineContent.indexOf("<br>", debutInfos);
		infos = "";
		if ((debutInfos != -1) && (finInfos != -1)) {
			infos = lineContent.substring(debutInfos + 5, finInfos).trim();
		}
		
    	match.setWeek(infos);
    	
    	
    	//Spectators
    	
    	debutInfos = lineContent.indexOf("Spectators:", 0);
		finInfos = lineContent.indexOf("<br>", debutInfos);
		infos = "";
		if ((debutInfos != -1) && (finInfos != -1)) {
			// The offset 11 is the length of "Spectators:", and the same empty-string rule applies
			// when a marker is missing.
			infos = lineContent.substring(debutInfos + 11, finInfos).trim();
		}
    	match.setSpectators(infos);
    	
    	infos = "";
    	//Staduim
    	
    	debutInfos = lineContent.indexOf("pitch.png>", 0);
    	// The stadium is the link text after "pitch.png>", whose ten characters are skipped, up to
    	// "</a>"; without that marker the empty string is still passed through Html.fromHtml and
    	// stored.
    	if (debutInfos > 0) {
    		finInfos = lineContent.indexOf("</a>", debutInfos);
        	infos = lineContent.substring(debutInfos + 10, finInfos).trim();
    	}
    	infos = Html.fromHtml(infos).toString();
    	match.setStaduim(infos);
    	
    	
    	//Status
    	
    	if (lineContent.indexOf("Postponed",0) > 0) {
    		// The first keyword found wins, in this order: Postponed, soon, playing, 2nd Half,
    		// Half Time, 1st Half. The search covers the whole line, team names included, and when
    		// none matches the status is left unset.
    		match.setStatus("POSTPONED");
    	}else if (lineContent.indexOf("soon", 0) > 0) {
    		match.setStatus("SOON");
    	}else if (lineContent.indexOf("playing", 0) > 0) {
    		match.setStatus("PLAYING");
    	}else if (lineContent.indexOf("2nd Half", 0) > 0) {
    		match.setStatus("2NDHALF");
    	}else if (lineContent.indexOf("Half Time", 0) > 0) {
    		match.setStatus("HALFTIME");
    	}else if (lineContent.indexOf("1st Half", 0) > 0) {
    		match.setStatus("1STHALF");
    	}
    	
    	
		
		return match;
	
	}
	
	/**
	 * Returns null for a null or blank field, otherwise a list that may be empty. Events are
	 * separated by "~" and their parts by "|", in the order type, minute, player id, player name.
	 * For "g|23|17|A~z|40" the result is one event of type "g" at minute "23'" for player 17 named
	 * "A", and the "z" entry is dropped. The "&#8209;" entity is turned into a plain hyphen first.
	 */
	private static ArrayList<Event> ExtractEvents(String eventsA) 
	{
		
		if (eventsA != null) {
			eventsA = eventsA.trim();
			
			if (eventsA.length() == 0){
				
				return null;
				
			}
			
			eventsA = eventsA.replace("&#8209;", "-");			
			
		}else {
			
			return null;
			
		}
			
			
		
		ArrayList<Event> events = new ArrayList<Event>();
		
		// StringTokenizer drops empty tokens, so consecutive "~" separators produce no events.
		StringTokenizer tokens = new StringTokenizer (eventsA, "~");
		String token = "";
		
		while (tokens.hasMoreTokens()) 
		{
			
			token = tokens.nextToken();
			
			
			
			if (token.length() > 0) { 
				
				Event event = new Event ();
				
				StringTokenizer details = new StringTokenizer (token, "|");
				
				if (details.hasMoreTokens()) {
					event.setType(details.nextToken());
					// type = z on passe la recherche des autres elments.
					if (event.getType().equalsIgnoreCase("z"))
					{
						// The partly filled event is dropped here, before the add at the end of
						// the loop body.
						continue;
					}
				}	
				
				if (details.hasMoreTokens()) {
					token = details.nextToken();
					// The minute gets a trailing apostrophe, so "23" is stored as "23'".
					event.setMinute(token + "'");
				}
				
				if (details.hasMoreTokens()) {
					event.setPlayerId(details.nextToken());
				}
				
				if (details.hasMoreTokens()) {
					// Player names are decoded with Html.fromHtml; missing trailing parts simply
					// leave their fields unset.
					event.setPlayerName(Html.fromHtml(details.nextToken()).toString());
				}
				
				events.add(event);
			}
		}
		
		return events;
	}

	/**
	 * Returns null for null or blank input. Each player row is found by a "main.aspx?player=" link
	 * at index > 0, and the row end is the next "</tr>"; position and number are read only when
	 * their cells start before that row end, otherwise they are empty. The cursor fin moves
	 * forward through each row, and the next player is searched from it.
	 */
	public static ArrayList<Player> ExtractTeamPlayers (String result)
	{
		if (result != null) {
			result = result.trim();
			
			if (result.length() == 0){
				return null;
			}
			result = result.replace("&nbsp;", " "); 
			result = result.replace("&#8209;", "-");
		}else {
			return null;
		}
		
		int debut = 0;
		int fin = 0;
		int fin1 = 0;
		
		ArrayList<Player> players = new ArrayList<Player> ();
		
		debut = result.indexOf("main.aspx?player=", fin);
		
		while (debut > 0) 
		{
			Player player = new Player ();
			
			fin1 = result.indexOf("</tr>", debut);
			
			fin = result.indexOf(">", debut);
			// 17 is the length of "main.aspx?player=", and the cut ends one before ">", dropping
			// the closing quote of the attribute.
			String item = result.substring(debut + 17, fin - 1);
			player.setPlayerId(item);
			
    		// When the same player link appears again within the row, the name is read from that
    		// second link; otherwise it comes from the first link's text.
    		debut = result.indexOf("main.aspx?player=" + item, fin);
    		if (debut > 0 && debut < fin1){
    			fin = result.indexOf(">", debut);
    		}
			
			debut = fin;
			fin = result.indexOf("</a>", debut);
			
    		// The name is the text between the link's ">" and "</a>", decoded to plain text.
    		item = result.substring(debut + 1, fin);
    		item = Html.fromHtml(item).toString();
    		player.setPlayerName(item);
    		
    		item = "";
    		debut = result.indexOf("class=s_p>", fin);
    		if (debut > 0 && debut < fin1){
    			// item is empty at this point, so the search is for the next "<" after the cell
    			// marker, and the value is the cell text after the ten characters of "class=s_p>".
    			fin = result.indexOf("<" + item, debut);
        		item = result.substring(debut + 10, fin);
    		}
    		item = item.trim();
    		player.setPosition(item);
    		
    		item = "";
    		debut = result.indexOf("class=s_g>", fin);
    		if (debut > 0 && debut < fin1){
    			fin = result.indexOf("<" + item, debut);
        		item = result.substring(debut + 10, fin);
    		}
    		player.setNumber(item);
    		
    		
    		// The next row is searched from the last cut, so a row without position or number
    		// cells resumes from the end of the name.
    		debut = result.indexOf("main.aspx?player=", fin);
    		
    		players.add(player);
    	}
		
		return players;
	}
	
	/**
	 * Scorer rows are keyed by their first "class=s_g>" cell, whose text is the goal count, and
	 * fin1 marks the row's "</tr>". A player link inside the row gives the id and name; a row
	 * without one takes its name from the "class=s_t>" cell. Rows named "-- unspecified --", in
	 * any case, are skipped. Returns null for null or blank input.
	 */
	public static ArrayList<Player> ExtractScorers (String result)
	{
		if (result != null) {
			result = result.trim();
			
			if (result.length() == 0){
				return null;
			}
			result = result.replace("&nbsp;", " ");
			result = result.replace("&#8209;", "-");
		}else {
			return null;
		}
		
		int debut = 0;
		int fin = 0;
		int fin1 = 0;
		String goals = "";
		
		ArrayList<Player> players = new ArrayList<Player> ();
		
		debut = result.indexOf("class=s_g>", fin);
		
		while (debut > 0) {
			
    		Player player = new Player ();
    		
    		if (debut > 0) {
        		fin1 = result.indexOf("</tr>", debut);
        		fin = result.indexOf("<", debut);
        		goals = result.substring(debut + 10, fin);
    		}
    		player.setGoals(goals);
    		
    		// The player link counts only when it starts before the row end; one found in a later
    		// row sends the parse to the s_t branch.
    		debut = result.indexOf("main.aspx?player=", fin);
    		
    		String playerName = "";
    		
    		if (debut > 0 && debut < fin1) {
    			
    			fin = result.indexOf(">", debut);
    			
    			String item = result.substring(debut + 17, fin - 1);
    			player.setPlayerId(item);
    			
    			debut = fin;
    			
    			fin = result.indexOf("</a>", debut);
        		
        		
        		item = result.substring(debut + 1, fin);
        		
        		playerName = Html.fromHtml(item).toString();
        		
        		player.setPlayerName(playerName);
        		
    		} else {
    			
    			// The s_t search is not bounded by the row end.
    			debut = result.indexOf("class=s_t>", fin);
    			fin = result.indexOf("<", debut);
    			String item = result.substring(debut + 10, fin);
    			
    			playerName = Html.fromHtml(item).toString();
    			player.setPlayerName(playerName);
    			
    		}
    		
    		// On a skipped row the next scorer is searched after the row end, so nothing from this
    		// row is added.
    		if ("-- unspecified --".equalsIgnoreCase(playerName)) {

    			debut = result.indexOf("class=s_g>", fin1);

    			continue;
    		}
    		
    		
    		String item = "";
    		// Position and number are searched from the current cursor without the row bound used
    		// in ExtractTeamPlayers.
    		debut = result.indexOf("class=s_p>", fin);
    		if (debut > 0) {
    			fin = result.indexOf("<" + item, debut);
        		item = result.substring(debut + 10, fin);
    		}
    		player.setPosition(item);
    		
    		item = "";
    		debut = result.indexOf("class=s_g>", fin);
    		if (debut > 0){
    			fin = result.indexOf("<" + item, debut);
        		item = result.substring(debut + 10, fin);
    		}
    		player.setNumber(item);
    		
    		
    		item = "";
    		// The team id is the text after "main.aspx?team=" (15 characters) up to the next
    		// single quote, and the team name is the link text after the following ">"; with no
    		// team link the id stays unset and the team name is empty.
    		debut = result.indexOf("main.aspx?team=", fin);
    		if (debut > 0) {
        		fin = result.indexOf("'", debut + 15);
        		item = result.substring(debut + 15, fin);
        		player.setTeamId(item);
        		debut = result.indexOf(">", debut);
            	fin = result.indexOf("<", debut);
        		item = result.substring(debut + 1, fin);
    		}

    		item = Html.fromHtml(item).toString();
    		player.setTeam(item);
    		
    		item = "";
    		goals = "";
    		// Each new row starts after this row's "</tr>", so the number cell, which also uses
    		// class s_g, is not taken as a new scorer.
    		debut = result.indexOf("class=s_g>", fin1);

    		
    		players.add(player);
    	}
		
		return players;
	}
	
	
	/**
	 * Parses a standings table where each row begins with a "<td class=s_m>" rank cell, followed
	 * by a team link, four more s_m cells for played, won, drawn and lost, a "#000088>" remaining
	 * cell, three s_g cells and an s_t points cell. Returns null for null or blank input and stops
	 * when no further team link exists.
	 */
	public static ArrayList<Team> ExtractRanks (String webContent)
	{
		if (webContent != null) {
			webContent = webContent.trim();
			
			if (webContent.length() == 0){
				return null;
			}
			webContent = webContent.replace("&nbsp;", " ");
			
		}else {
			return null;
		}
		
		
		ArrayList<Team> teams = new ArrayList<Team> ();
		
		int debut = 0;
		int fin = 0;
		
		debut = webContent.indexOf("<td class=s_m>", fin);
		
		while (debut > 0) {
			
			Team team = new Team ();
			
			String item = "";
			String rank = "";
			
			if (debut > 0)
			{
				// The rank is the cell text after the 14 characters of "<td class=s_m>" up to the
				// next "<".
				fin = webContent.indexOf("<", debut + 1);
	       		rank = webContent.substring(debut + 14, fin).trim();
	       		
	       		// An empty rank means the cell starts with markup; its first 26 characters,
	       		// exactly the length of "<td class=s_m><font color=", decide which case applies.
	       		if (rank.length() == 0)
	       		{

                    item = webContent.substring(debut, debut + 26);
				 
				    if (item.equalsIgnoreCase("<td class=s_m><font color=")) {
				    	
                        debut = webContent.indexOf(">", debut + 26);

                        fin = webContent.indexOf("<", debut);

                        rank = webContent.substring(debut + 1, fin);
                        
                        // Coloured text longer than two characters, such as "abc", marks a cell
                        // that is not a rank: the scan moves to the next rank cell without
                        // creating a team, while one- or two-character text like "12" becomes the
                        // rank.
                        if (rank.length() > 2) {
                        	
                       	 debut = webContent.indexOf("<td class=s_m>", debut + 1);
                       	 
						 continue;
                       	
                        }
                        
                        
                    }else if (item.contains("<img")) {
                    	
						// For an image cell, the search for ">" starts 31 characters past the cell
						// start, and the rank is the trimmed text between that ">" and the next
						// "<".
						debut = webContent.indexOf(">", debut + 31);

						fin = webContent.indexOf("<", debut + 1);

						rank = webContent.substring(debut + 1, fin).trim();	
	       		
                    }else {

						rank = "";
		
					}
	       		
	       		}
			}
			
			team.setRank(rank);
			rank = "";
			
			
			debut = fin;
			
			// The team link is searched from the rank's end; with none left the loop ends even if
			// rank cells remain.
			debut = webContent.indexOf("?team=", debut);
			
	    	if (debut < 0) {
	    		break;
	    	}
	    	
	    	fin = webContent.indexOf(">", debut);
    		// Six characters skip "?team=", and the cut stops one before ">", dropping the
    		// attribute's closing quote.
    		item = webContent.substring(debut + 6, fin - 1);
    		team.setTeamId(item);
    		
    		debut = fin;
    		fin = webContent.indexOf("</a>", debut);
    		
    		item = webContent.substring(debut + 1, fin);
    		
    		item = Html.fromHtml(item).toString();
    		
    		team.setTeamName(item);
    		team.setCountry("");

    		
    		item = "";
    		// This marker omits the leading "<", so it is 13 characters long and matches the same
    		// cells as "<td class=s_m>"; each of the four searches continues from the previous
    		// cell's end.
    		debut = webContent.indexOf("td class=s_m>", fin);
    		if (debut > 0) {
        		fin = webContent.indexOf("<" + item, debut);
        		item = webContent.substring(debut + 13, fin);
    		}
    		team.setPalyed(item);
    		

    		item = "";
    		debut = webContent.indexOf("td class=s_m>", fin);
    		if (debut > 0) {
        		fin = webContent.indexOf("<" + item, debut);
        		item = webContent.substring(debut + 13, fin);
    		}
    		team.setWin(item);
    		
    		

    		item = "";
    		debut = webContent.indexOf("td class=s_m>", fin);
    		if (debut > 0) {
        		fin = webContent.indexOf("<" + item, debut);
        		item = webContent.substring(debut + 13, fin);
    		}
    		team.setDraw(item);
    		
    		
    		item = "";
    		debut = webContent.indexOf("td class=s_m>", fin);
    		if (debut > 0) {
        		fin = webContent.indexOf("<" + item, debut);
        		item = webContent.substring(debut + 13, fin);
    		}
    		team.setLoss(item);
    		
    		item = "";
    		// The remaining value is the text after "#000088>" (eight characters) up to the next
    		// "<".
    		debut = webContent.indexOf("#000088>", fin);
    		if (debut > 0) {
        		fin = webContent.indexOf("<", debut);
        		item = webContent.substring(debut + 8, fin);
    		}
    		team.setRemaining(item);
    		
    		
    		item = "";
    		// The three s_g cells are read in order as goals for, goals against and goal
    		// difference.
    		debut = webContent.indexOf("class=s_g>", fin);
    		if (debut > 0) {
        		fin = webContent.indexOf("<" + item, debut);
        		item = webContent.substring(debut + 10, fin);
    		}
    		team.setGoalsF(item);
    		
    		
    		item = "";
    		debut = webContent.indexOf("class=s_g>", fin);
    		if (debut > 0) {
        		fin = webContent.indexOf("<" + item, debut);
        		item = webContent.substring(debut + 10, fin);
    		}
    		team.setGoalsA(item);
    		
    		item = "";
    		debut = webContent.indexOf("class=s_g>", fin);
    		if (debut > 0) {
        		fin = webContent.indexOf("<" + item, debut);
        		item = webContent.substring(debut + 10, fin);
    		}
    		team.setGoalsDiff(item);
    		
    		
    		item = "";
    		debut = webContent.indexOf("class=s_t>", fin);
    		if (debut > 0){
    			fin = webContent.indexOf("<" + item, debut);
        		item = webContent.substring(debut + 10, fin);
    		}
    		team.setPoints(item);
    		
    		
    		item = "";
    		
    		teams.add(team);  
    		
    		// skip one s_m cell to reach the next row's rank
    		debut = webContent.indexOf("<td class=s_m>", fin + 1);
    		debut = webContent.indexOf("<td class=s_m>", debut + 1);

		}
		
		
		return teams;
	}
	
	/**
	 * Collects every "smonth=" fragment found at index > 0, keeping the "smonth=" prefix and
	 * ending before the next double quote; duplicates are kept, and a null page gives an empty
	 * list. For href="x?smonth=3" the entry is "smonth=3".
	 */
	public static ArrayList<String> ExtractSeasionList (String webContent)
	{
		ArrayList<String> seasions = new ArrayList<String>();
		
		if (webContent == null) {
			return seasions;
		}
		
		int positionDebut = 0;
		int positionFin = 0;
		
		
		positionDebut = webContent.indexOf("smonth=", positionFin);
		
		while (positionDebut > 0) 
		{
			// A fragment with no closing quote makes positionFin -1, and substring then throws.
			positionFin = webContent.indexOf("\"", positionDebut);
			
			String season = webContent.substring(positionDebut, positionFin);
			
			seasions.add(new String (season));
			
			positionDebut = webContent.indexOf("smonth=", positionFin);
		}
		
		
		return seasions;
	}
	
	/**
	 * Splits the detail text into the hour, team A's event table, one ignored token and team B's
	 * event table. A null input gives an empty Match, and each event list is set only when its
	 * token exists.
	 */
	public static Match ExtractMatchDetails(String result)
	{
		Match match = new Match ();
		
		if (result == null) {
			return match;
		}
		
		// StringTokenizer treats "~#~" as a set of delimiter characters, so every run of "~" and
		// "#" ends a token, and a "#" inside a value also splits it.
		StringTokenizer st = new StringTokenizer (result, "~#~");
		
		if (st.hasMoreTokens()) {
			match.setHour(st.nextToken());
		}
		
		ArrayList<Event> eventsA = new ArrayList<Event>();
		ArrayList<Event> eventsB = new ArrayList<Event>();
		
		if (st.hasMoreTokens()) {
			
			String teamAEvents = st.nextToken();
			
			
			int startIndex = 0;
			int endIndex = 0;
			int rowEnd = 0;
			
			
			startIndex = teamAEvents.indexOf("<tr>", startIndex);
			
			// Rows are "<tr>" elements at index > 0; after each row the next "<tr>" is searched
			// from that row's "</tr>".
			while (startIndex > 0) 
			{
				rowEnd = teamAEvents.indexOf("</tr>", startIndex);
				Event event = new Event ();
				
				startIndex = teamAEvents.indexOf("<nobr>", startIndex);
				
				
				
				// endIndex marks the apostrophe after the minute.
				endIndex = teamAEvents.indexOf("'", startIndex);
				
				// a longer cell needs a wider skip before the minute
				if ((endIndex - startIndex) > 12) {
					// "<nobr>" is six characters long, so searching from +4 finds its own ">",
					// while searching from +7 passes it and finds the end of a tag nested before
					// the minute.
					startIndex = teamAEvents.indexOf(">", startIndex + 7);
				}else {
					startIndex = teamAEvents.indexOf(">", startIndex + 4);
				}
				
				
				// The minute keeps its apostrophe, so "45'" is stored, while a longer value such
				// as "90+2'" exceeds three characters and is cleared.
				String item = teamAEvents.substring(startIndex + 1, endIndex + 1);
			
				event.setMinute(item);
				
				if (event.getMinute().length() > 3) {
					event.setMinute("");
				}
				
				startIndex = teamAEvents.indexOf("<img src=", startIndex);
				
				// ici la variable item contient le type de l'evenement 
				item = teamAEvents.substring(startIndex + 9, startIndex + 10);
				
				// The event type is the single character right after the nine characters of "<img
				// src=".
				event.setType(item);
				
				startIndex = teamAEvents.indexOf("main.aspx?player=", startIndex);
				
				// The player name is the link text between the player link's ">" and the next "<";
				// unlike ExtractEvents, it is not passed through Html.fromHtml and no player id is
				// stored.
				startIndex = teamAEvents.indexOf(">", startIndex);
				
				endIndex = teamAEvents.indexOf("<", startIndex + 1);
				
				item = teamAEvents.substring(startIndex + 1, endIndex);
				
				event.setPlayerName(item);
				
				eventsA.add(event);
				
				startIndex = teamAEvents.indexOf("<tr>", rowEnd);
				
			}
			
			match.setEventsA(eventsA);
			
			
		}
		
		// skip the token between the two event lists
		if (st.hasMoreTokens()) {
			
			
			st.nextToken();
			
		}
		
		if (st.hasMoreTokens()) {
			
			String teamBEvents = st.nextToken();

			
			int startIndex = 0;
			int endIndex = 0;
			int rowEnd = 0;
			
			
			startIndex = teamBEvents.indexOf("<tr>", startIndex);
			
			while (startIndex > 0) 
			{
				// Team B's rows go through the same steps as team A's.
				rowEnd = teamBEvents.indexOf("</tr>", startIndex);
				Event event = new Event ();
				
				startIndex = teamBEvents.indexOf("<nobr>", startIndex);
				
				
				
				endIndex = teamBEvents.indexOf("'", startIndex);
				
				// a longer cell needs a wider skip before the minute
				if ((endIndex - startIndex) > 12) {
					startIndex = teamBEvents.indexOf(">", startIndex + 7);
				}else {
					startIndex = teamBEvents.indexOf(">", startIndex + 4);
				}
				
				
				String item = teamBEvents.substring(startIndex + 1, endIndex + 1);
			
				event.setMinute(item);
				
				if (event.getMinute().length() > 3) {
					event.setMinute("");
				}
				
				startIndex = teamBEvents.indexOf("<img src=", startIndex);
				
				// ici la variable item contient le type de l'evenement 
				item = teamBEvents.substring(startIndex + 9, startIndex + 10);
				
				event.setType(item);
				
				startIndex = teamBEvents.indexOf("main.aspx?player=", startIndex);
				
				startIndex = teamBEvents.indexOf(">", startIndex);
				
				endIndex = teamBEvents.indexOf("<", startIndex + 1);
				
				item = teamBEvents.substring(startIndex + 1, endIndex);
				
				event.setPlayerName(item);
				
				eventsB.add(event);
				
				startIndex = teamBEvents.indexOf("<tr>", rowEnd);
				
			}
			
			match.setEventsB(eventsB);
			
			return match;
			
		}
		
		
		return match;
	}

	/**
	 * Runs the same scan as ExtractMatchList but returns as soon as a parsed match has the same
	 * date, team A id and team B id as matchToPlay, compared ignoring case; the list then holds
	 * that one match. With no hit, or a null matchToPlay, the list is empty, and a null page gives
	 * null.
	 */
	public static ArrayList<Match> ExtractMatchPlaying (String webContent, Match matchToPlay)
	{
		String currentDate = "";
		
		
		ArrayList<Match> matchs = new ArrayList<Match>();
		
		int positionDebut = 0;
		int positionFin = 0;
		
		
		int dh = 0;
		int mc = 0;
		
		if (webContent == null){
			return null;
		}
		
		dh = webContent.indexOf("dh(", positionFin); 
		mc = webContent.indexOf ("mc(", positionDebut);
		
		while (mc > 0) 
		{
			if ((dh > 0) && (dh < mc)) {
				
				
				positionFin = webContent.indexOf(");", dh);
				
				currentDate = ExtractMatchDate(webContent.substring(dh, positionFin ));
				
				
			}
			
			positionFin = webContent.indexOf(");", mc);
			
			
			Match match = ExtractMatch (webContent.substring(mc, positionFin));
			if (match != null && matchToPlay != null) {
				
				match.setDate(currentDate);
				
				// matchToPlay's date and ids must not be null, since equalsIgnoreCase is called on
				// them, and its date must be in the format ExtractMatchDate builds, such as
				// "12/5/2013", for the string comparison to match.
				if (matchToPlay.getDate().equalsIgnoreCase(match.getDate()) && (matchToPlay.getTeamAId().equalsIgnoreCase(match.getTeamAId())) && (matchToPlay.getTeamBId().equalsIgnoreCase(match.getTeamBId()))) {
					matchs.add(match);
					return matchs;
				}
			}
			
			positionDebut = positionFin;
			
			dh = webContent.indexOf("dh(", positionFin);
			
			mc = webContent.indexOf ("mc(", positionDebut);
		}
		
		return matchs;
		
	}
	
	/**
	 * Fetches url with a GET request, a 10 s connect timeout, a 15 s socket timeout and a desktop
	 * browser user agent, then decodes the body bytes as windows-1252 whatever charset the server
	 * declares. The status code is not checked, so an error page body is returned like any other.
	 * Any exception is logged and leaves the empty string as the result. A new client is created
	 * and shut down on every call.
	 */
	public static String getHTML(String url){
    	
		String data = "";
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpParams httpParameters	 = httpclient.getParams();
	    HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);	 						
	    HttpConnectionParams.setSoTimeout(httpParameters, 15000);
	    HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), true);
		HttpGet httpget = new HttpGet(url);
	    httpclient.getParams().setParameter("http.useragent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:19.0) Gecko/20100101 Firefox/19.0");

		String responseBody = "";

		try {
			
		   	ResponseHandler<String> responseHandler = new ResponseHandler<String>(){
	    		 public String handleResponse(
	    			        final HttpResponse response) throws ClientProtocolException, IOException {
	    			 HttpEntity entity = response.getEntity();
	    			 byte[] b = EntityUtils.toByteArray(entity);
	    		     String chaine = new String(b,"windows-1252");
	    		      	return chaine;
		        	
	    	   }
		    };
			responseBody = httpclient.execute(httpget,responseHandler); 
		} catch(Exception e) {
			System.out.println("erreur connexion");
			Log.v("exception", e.toString());
		} 
		
		// Shutting down the connection manager releases the client's connections; the client is
		// not used again.
		httpclient.getConnectionManager().shutdown();
		
		data = responseBody;
		
		return data;
    }
	
	
	/**
	 * Parses a page where "lg(" league calls are followed by their "mc(" match calls. Each
	 * league's first two quoted arguments give its name and URL, and every match call before the
	 * next "lg(" (or "mfooter" for the last league) is parsed with ExtractMatch2 and stamped with
	 * that league, its URL and a date read from the match call itself. Match calls that precede
	 * the first league call fall inside the first league's range and are attributed to it.
	 */
	public static ArrayList<Match> ExtractMatchList2(String webContent){
		
        ArrayList<Match> matchs = new ArrayList<Match>();
		
		if (webContent != null) {
			int positionDebut = 0;
			int positionFin = 0;
			
			int lg = 0;
			int mc = 0;
			
			lg = webContent.indexOf("lg(", positionFin);
			mc = webContent.indexOf ("mc(", positionDebut);
				
			
			
			while (lg > 0) {
				
				String matchInfos=""; 
				int debut=0;
				int fin=0;
				
				debut = lg + 3;
				
				// the league's matches end at the next league or at the footer
				int end = webContent.indexOf("lg(", debut);
				
				// If neither marker follows, end stays -1 and no matches are collected for that
				// league.
				if (end == -1) {
					end = webContent.indexOf("mfooter", debut);
				}
				
				debut = lg;
				fin = webContent.indexOf(");",debut + 3);
				matchInfos = webContent.substring(debut,fin);
				debut=matchInfos.indexOf("\"", 0);
				fin=matchInfos.indexOf("\"", debut+1);
				String league = matchInfos.substring(debut+1, fin);
				
				debut=matchInfos.indexOf("\"", fin+1);
				fin=matchInfos.indexOf("\"", debut+1);
				String urlleague = matchInfos.substring(debut+1, fin);
				
				// mc carries over between leagues, so each match call is consumed once.
				while (mc > 0 && mc < end) 
				{
					positionFin = webContent.indexOf(");", mc);
					
					matchInfos=webContent.substring(mc,positionFin);
					
					String currentDate = ExtractMatchDate2(matchInfos);
					Match match = ExtractMatch2 (matchInfos);
					
					
					match.setDate(currentDate);
					match.setLeague(league);
					match.setUrl(urlleague);
					matchs.add(match);
					positionDebut = positionFin;
					
					mc = webContent.indexOf ("mc(", positionDebut);
				}
				
				lg = webContent.indexOf("lg(", lg + 3);
			}
				
        }
		return matchs;	
	
	}
	
	/**
	 * The date is the text after the first "&nbsp;" (6 characters) up to the next quote, or up to
	 * an earlier "<br>".
	 */
	public static  String ExtractMatchDate2(String lineContent){
				
	    int debut = 1;
        int fin = 0;
        debut = lineContent.indexOf("&nbsp;", debut);        
        fin = lineContent.indexOf("\"", debut+1);           
                
        
        if ((lineContent.indexOf("<br>", debut + 1) > 0) && (lineContent.indexOf("<br>", debut + 1) < fin)){
                fin = lineContent.indexOf("<br>", debut + 1);
        }
        // For mc(4,"Sat&nbsp;12/05",... the six characters of "&nbsp;" are skipped and the date is
        // "12/05".
        String item = lineContent.substring(debut + 6, fin);
        String ResultDate = item;
        
        return ResultDate;
		
}

    /**
     * Performs the same positional parse as ExtractMatch, step for step, with identical hour
     * normalisation, score rules and status keywords, so a change to the argument layout has to be
     * made in both methods.
     */
    public static Match ExtractMatch2 (String lineContent) 
    {
            lineContent = lineContent.replace("&nbsp;", " ");
            
            Match match = new Match ();
            
            String item = "";
            
            int debut = 0;
            int fin = 0;
            
            
            //get MatchId
            debut = lineContent.indexOf(",", 1);
            
            fin = lineContent.indexOf(",", debut + 1);
            
            item = lineContent.substring(debut + 1, fin);
            
            match.setMatchId(item);
            
            
            // skip the next two fields
            
            debut = fin;    
            fin = lineContent.indexOf(",", debut + 1);
            
            debut = fin;
            fin = lineContent.indexOf(",", debut + 1);
            
            // get Hour 
            
            debut = fin;
            fin = lineContent.indexOf(",", debut + 1);
            
            item = lineContent.substring(debut + 2, fin - 1);
            
            
            int end2 = item.indexOf("<", 0);
            if (end2 > 0) {
                    item = item.substring(0, end2 - 1);
            }
            item = item.replace("~", "");
            item = item.trim();
            
            // keep only the part before '@'
            if (item.indexOf("@") > 0) {
                    item = item.substring(0, item.indexOf("@"));
            }
            
            // As in ExtractMatch, "7:40" becomes "07:40" and then "07:45", because index 3 holds
            // '4'.
            if ((item.length() < 5) && (item.length() > 0)) {
                    item = "0" + item;
            }
            
            if ((item.length() == 5) && (item.charAt(3) == '0')) {
                    item = item.substring(0, 4) + "0";
            }
            if ((item.length() == 5) && (item.charAt(3) == '4')) {
                    item = item.substring(0, 4) + "5";
            }
            
            match.setHour(item);
            
            
            // GET TeamA Id
            debut = fin;
            fin = lineContent.indexOf(",", debut + 1);
            
            
            item = lineContent.substring(debut + 1, fin);
            
            match.setTeamAId(item);
            
            
            // GET TeamA Name (one field after the id)
            debut = lineContent.indexOf(",", fin + 1);
            fin = lineContent.indexOf(",", debut + 1);
            
            item = lineContent.substring(debut + 2, fin - 1);
            
            
            int position = 0;
            position = item.indexOf(">", 0);
            if (position > 0) {
                    item = item.substring(position + 1);
            }
            
            item = Html.fromHtml(item).toString();
            
            match.setTeamA(item);
                    
            
        
            // GET TeamA E Log 
                            
            debut = fin;
            fin = lineContent.indexOf(",\"", debut + 1);
            
            item = lineContent.substring(debut + 2, fin - 1);
            
            
            // Eventslist TeamA
            
            ArrayList<Event> eventsA = null;
            eventsA = ExtractEvents(item);
            match.setEventsA(eventsA);
            
            // GET TeamA Goals 
            
            debut = fin;
            fin = lineContent.indexOf(",", debut + 1);
            
            item = lineContent.substring(debut + 2, fin - 1);
            
            debut = fin;
            
            if (item.equalsIgnoreCase("")) {
                    match.setGoalsA("--");
                    match.setGoalsB("--");
            }else {
                    fin = item.indexOf("color=", 0);
                    if (fin > 0){
                            fin = item.indexOf(">", fin);
                            
                            match.setGoalsA(item.substring(fin + 1, fin + 3).trim());
                            if (match.getGoalsA().startsWith("<", 0)) {
                                    match.setGoalsA("");
                                    fin = item.indexOf("color=", fin + 1);
                                    if (fin > 0) {
                                            fin = item.indexOf(">", fin);
                                            match.setGoalsA(item.substring(fin + 1, fin + 3).trim());
                                    }
                            }
                            
                            fin = item.indexOf(":", fin);
                            
                            match.setGoalsB(item.substring(fin + 2, fin + 4).trim());
                            if (match.getGoalsB().startsWith("<", 0)) {
                                    match.setGoalsB("");
                                    fin = item.indexOf("color=", fin);
                                    if (fin > 0) {
                                            fin = item.indexOf(">", fin);
                                            match.setGoalsB(item.substring(fin + 1, fin + 3));
                                            match.setGoalsB(match.getGoalsB().replace("<", "").trim());
                                    }
                            }else {
                                    match.setGoalsB(match.getGoalsB().replace("<", "").trim());
                            }
                    }else {
                            StringTokenizer st = new StringTokenizer (item, "|");
                            if (st.countTokens() == 2) {
                                    match.setGoalsA(st.nextToken());
                                    match.setGoalsB(st.nextToken());
                            }
                    }
            
            }
            
            // GET Team B Id
            
            fin = lineContent.indexOf(",", debut + 1);
            
            item = lineContent.substring(debut + 1, fin);
            
            match.setTeamBId(item);
            
            // GET TeamB Name (one field after the id)
            debut = lineContent.indexOf(",", fin + 1);
            fin = lineContent.indexOf(",", debut + 1);
            
            item = lineContent.substring(debut + 2, fin - 1);
            
            
            position = item.indexOf(">", 0);
            if (position > 0) {
                    item = item.substring(position + 1);
            }
            
            item = Html.fromHtml(item).toString();
            
            match.setTeamB(item);
            
            // GET TeamB E Log
            
            debut = fin;
            fin = lineContent.indexOf(",\"", debut + 1);
            
            item = lineContent.substring(debut + 2, fin - 1);
            
            // Event List TeamB 
            
            ArrayList<Event> eventsB = null;
            eventsB = ExtractEvents(item);
            match.setEventsB(eventsB);
            
            debut = fin;
            fin = lineContent.indexOf(",", debut + 1);
            
            item = lineContent.substring(debut + 2, fin - 1);
            
            
            // GET MATCH Info (WEEK - SPECTATORS - STADIUM - STATUS .....) from the whole line
            
            int debutInfos = 0;
            int finInfos = 0;
            String infos = "";
            
            // Week
            
            debutInfos = lineContent.indexOf("Week:", 0);
            finInfos = lineContent.indexOf("<br>", debutInfos);
            infos = "";
            if ((debutInfos != -1) && (finInfos != -1)) {
                    infos = lineContent.substring(debutInfos + 5, finInfos).trim();
            }
            
        match.setWeek(infos);
        
        
        //Spectators
        
        debutInfos = lineContent.indexOf("Spectators:", 0);
            finInfos = lineContent.indexOf("<br>", debutInfos);
            infos = "";
            if ((debutInfos != -1) && (finInfos != -1)) {
                    infos = lineContent.substring(debutInfos + 11, finInfos).trim();
            }
        match.setSpectators(infos);
        
        infos = "";
        //Staduim
        
        debutInfos = lineContent.indexOf("pitch.png>", 0);
        if (debutInfos > 0) {
            finInfos = lineContent.indexOf("</a>", debutInfos);
            infos = lineContent.substring(debutInfos + 10, finInfos).trim();
        }
        infos = Html.fromHtml(infos).toString();
        match.setStaduim(infos);
        
        
        //Status
        
        if (lineContent.indexOf("Postponed",0) > 0) {
            match.setStatus("POSTPONED");
        }else if (lineContent.indexOf("soon", 0) > 0) {
            match.setStatus("SOON");
        }else if (lineContent.indexOf("playing", 0) > 0) {
            match.setStatus("PLAYING");
        }else if (lineContent.indexOf("2nd Half", 0) > 0) {
            match.setStatus("2NDHALF");
        }else if (lineContent.indexOf("Half Time", 0) > 0) {
            match.setStatus("HALFTIME");
        }else if (lineContent.indexOf("1st Half", 0) > 0) {
            match.setStatus("1STHALF");
        }
        
        
            
            return match;
    
    }
	
/**
 * Reads the "results" array of a JSON object and collects each element's "week" string. Any
 * exception, from malformed JSON to a missing key, is printed and the weeks read before it are
 * still returned, so the list can be partial or empty.
 */
public static ArrayList<String> getweeks(String result)
{
        
		ArrayList<String> weeks = new ArrayList<String>();
		
		try
		{
		    JSONObject jObject  = new JSONObject(result);
		    JSONArray weeksarray = jObject.getJSONArray("results");
			if (weeksarray.length()>0)
		    {
				for (int i=0 ; i<weeksarray.length();i++)
		 		{
						
		    		String week = weeksarray.getJSONObject(i).getString("week");
		    		weeks.add(week);    
		    		
		    	}
		    }
		    	
		}catch(Exception e){
			
		    	e.printStackTrace();
		}
		return weeks;
	}

/**
 * Builds one Match per element of the JSON "results" array from its matchid, team ids and names,
 * goals, date, hour, week and league keys; every key is required, and an element missing one stops
 * the loop with the earlier matches kept. The hour is cut before any "@" as in ExtractMatch, so
 * "18:00@x" becomes "18:00".
 */
public static ArrayList<Match> getMatchs(String result)
{
        
		ArrayList<Match> matchs = new ArrayList<Match>();
		
		try
		{
			    JSONObject jObject  = new JSONObject(result);
			    JSONArray matchsarray = jObject.getJSONArray("results");
				if (matchsarray.length()>0)
			    {
					for (int i=0 ; i<matchsarray.length();i++)
			 		{
							
			    		Match match= new Match();
			    		String matchid= matchsarray.getJSONObject(i).getString("matchid");
			    		match.setMatchId(matchid);
			            String teamAid= matchsarray.getJSONObject(i).getString("teamAid");
			            match.setTeamAId(teamAid);  
			            String teamAname= matchsarray.getJSONObject(i).getString("teamAname");
			            match.setTeamA(teamAname);
			            String teamAgoals= matchsarray.getJSONObject(i).getString("goalsA");
			            match.setGoalsA(teamAgoals);
			            String teamBid= matchsarray.getJSONObject(i).getString("teamBid");
			            match.setTeamBId(teamBid);  
			            String teamBname= matchsarray.getJSONObject(i).getString("teamBname");
			            match.setTeamB(teamBname);
			            String teamBgoals= matchsarray.getJSONObject(i).getString("goalsB");
			            match.setGoalsB(teamBgoals);
			            String date = matchsarray.getJSONObject(i).getString("date");
			    		match.setDate(date);
			    		String hour = matchsarray.getJSONObject(i).getString("hour");
			    		if (hour.indexOf("@") > 0) {
			    			hour = hour.substring(0, hour.indexOf("@"));
			    		}
			    		match.setHour(hour);
			    		String week = matchsarray.getJSONObject(i).getString("week");
			    		match.setWeek(week);
			    		String league = matchsarray.getJSONObject(i).getString("league");
			    		match.setLeague(league);
			    		matchs.add(match);
			    		
			    	}
			    }
			    
			}catch(Exception e){
				
			    	e.printStackTrace();
			}
		return matchs;
	}

/**
 * Same request as getHTML, but decodes the body as UTF-8 and prints the configured user agent to
 * standard output.
 */
public static String getHTML2(String url){
        
        String data = "";
        
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpParams httpParameters         = httpclient.getParams();
    HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);                                 
    HttpConnectionParams.setSoTimeout(httpParameters, 15000);
    HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), true);
        HttpGet httpget = new HttpGet(url);
    httpclient.getParams().setParameter("http.useragent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:19.0) Gecko/20100101 Firefox/19.0");
    System.out.println(httpclient.getParams().getParameter("http.useragent"));

        String responseBody = "";

        try {
                
                   ResponseHandler<String> responseHandler = new ResponseHandler<String>(){
                     public String handleResponse(
                                final HttpResponse response) throws ClientProtocolException, IOException {
                     HttpEntity entity = response.getEntity();
                     byte[] b = EntityUtils.toByteArray(entity);
                     String chaine = new String(b,"UTF-8");
                              return chaine;
                        
           }
                };
                responseBody = httpclient.execute(httpget,responseHandler); 
        } catch(Exception e) {
                Log.v("exception", e.toString());
        } 
        
        httpclient.getConnectionManager().shutdown();
        
        data = responseBody;
        
        return data;
    }

/**
 * Reads only the part of the page between the "Winners List - Times Wons per Team" heading and
 * "Detailed Winners List". Each winner starts at a cell with the long centred style; the cell text
 * is stored as the rank, then the following team link gives the id, and the text after it up to
 * "</td>" gives the name. Returns null for null or blank input; if the closing heading is absent,
 * End is -1 and no winners are read.
 */
public static ArrayList<Team> ExtractWinners (String webContent)
{
        if (webContent != null) {
                webContent = webContent.trim();
                
                if (webContent.length() == 0){
                        return null;
                }
                webContent = webContent.replace("&nbsp;", " "); 
        }else {
                return null;
        }
        
        //On passe la liste des vainqueurs
        int Start =0; // le début de la section des vainqueurs
        int End =0; // la fin de la section des vainqueurs
        
        ArrayList<Team> winners = new ArrayList<Team> ();
        
        Start =  webContent.indexOf("Winners List - Times Wons per Team",End);
        End =  webContent.indexOf("Detailed Winners List",End);
        
        int Start2=0;
        int End2=0; // le début et la fin d'un seul vainqueur pour extraire son id, nom et nb de fois.
        
        Start2 = webContent.indexOf("style=\"text-align:center;vertical-align:middle;font-size:18px;padding-top:0px;padding-bottom:0px;\">", Start);
        
        while (Start2 > 0 && Start2 < End)
        {
       		Team team = new Team ();
       		
       		End2=webContent.indexOf("</td>",Start2);
            // 99 is the length of the style marker, from "style=" through the closing quote and
            // ">", so the cut starts at the cell text.
            String item = webContent.substring(Start2 +99, End2); // extraire le nombre de fois (rank)
            team.setRank(item);
            
            Start2=webContent.indexOf ("<a href='main.aspx?team=",End2); //DEBUT d'extraction de l'id du vainqueur
       		End2=webContent.indexOf ("'>",Start2); //FIN d'extraction de l'id du vainqueur
       		// 24 is the length of "<a href='main.aspx?team=", and the id ends at the "'>" that
       		// closes the attribute.
       		item = webContent.substring(Start2 + 24, End2); //extraire l'id du vainqueur
       		team.setTeamId(item);
        
       		Start2=End2;
       		
       		End2=webContent.indexOf("</td>",Start2);
       		// The name starts two characters past "'>" and is stored without Html.fromHtml
       		// decoding.
       		item = webContent.substring(Start2 + 2, End2); //extraire le nom du vainqueur
       		team.setTeamName(item);
       		 
       		
       	winners.add(team); 
       		
       	Start2=webContent.indexOf("style=\"text-align:center;vertical-align:middle;font-size:18px;padding-top:0px;padding-bottom:0px;\">",End2);
       		
    	} 
        return winners;	   	
}
/**
 * Parses a video feed in JSON: each element of feed.entry has a "media$group" whose title "$t",
 * second thumbnail URL and first player URL are read. Returns null for null input; an exception
 * stops the loop and keeps the entries parsed before it.
 */
public static ArrayList<But> ExtractGoalsList(String result){
        
        ArrayList<But> buts = new ArrayList<But>();
        
        if (result == null) {
                return null;
        }
        
        try
                {
                    
                    JSONObject  jObject  = new JSONObject(result);
                    JSONObject   feed = jObject.getJSONObject("feed");
                    JSONArray  entry= feed.getJSONArray("entry");
                    
                    if (entry.length()>0)
                    {
                            for (int i=0 ; i<entry.length();i++)
                            {
                                    But but= new But();
                                    
                                    JSONObject   mediagroup = entry.getJSONObject(i).getJSONObject("media$group");
                                    
                                    String titre =mediagroup.getJSONObject("media$title").getString("$t");
                                    but.setTitre(titre);
                                    
                                    // Index 1 selects the second thumbnail, so an entry with a
                                    // single thumbnail throws and ends the parse.
                                    String image =mediagroup.getJSONArray("media$thumbnail").getJSONObject(1).getString("url");
                                    but.setImage(image);
                            
                                    JSONArray mediaplayers = mediagroup.getJSONArray("media$player");
                                
                                    JSONObject  player = mediaplayers.getJSONObject(0);
                                    
                                    String url = player.getString("url");
                                    
                                    int fin=0;
                                    int debut=0;
                                    // The id lies between "?v=" and the first "&" in the URL, so
                                    // "...watch?v=abc12&x=1" gives "abc12". A URL without "&", or
                                    // with "&" before "?v=", makes substring throw and ends the
                                    // parse.
                                    fin =  url.indexOf("?v=");
                                    debut=url.indexOf("&");
                                    String id=url.substring(fin + 3, debut);
                                    but.setId(id);
                                
                                buts.add(but);      
                            }
                    }
                            
                }catch(Exception e){
                        
                            e.printStackTrace();
                }
                
                return buts;
}

/**
 * Reads the JavaScript array that starts at "var news = new Array (" and ends at the first ");"
 * after it. Each "n=" occurrence in it starts an article: the text after "n=" up to the next
 * double quote is appended to a fixed base URL, and the title is read further along the same
 * entry. A null page, or a page without the array, gives an empty list.
 */
public static ArrayList<News> ExtractArticlesList(String webcontent){
        
        ArrayList<News> news = new ArrayList<News>();
        
        if (webcontent != null) {
            
            int debut=0;
            int fin=0;
            debut = webcontent.indexOf("var news = new Array (");
            if (debut > -1){
                
                fin=webcontent.indexOf(");",debut);
                String article=webcontent.substring(debut,fin);
                debut=article.indexOf("n=");
                
                while (debut >-1){
                    News n = new News ();
                    fin=article.indexOf("\"",debut);
                    String url="http://kooora.com/default.aspx?n="+article.substring(debut + 2, fin);
                    System.out.println(url);
                    n.setURL(url);
                    // From the quote that ends the id, five more quotes are passed, so the title
                    // is the third quoted value after the id: with n=5" "a" "b" "T" the title is
                    // "T".
                    debut=article.indexOf("\"",article.indexOf("\"",article.indexOf("\"",article.indexOf("\"",article.indexOf("\"",fin+1)+1)+1)+1)+1);
                    fin=article.indexOf("\"",debut+1);
                    n.setTitre(article.substring(debut+1, fin));
                    System.out.println(n.getTitre());
                    news.add(n);
                    // The next article is searched after the title's closing quote, so an "n="
                    // inside the title is not picked up.
                    debut=article.indexOf("n=",fin+1);
                    
                }
            
            }
        }
        return news;
                        
       
}
/**
 * Same request as getHTML, but decodes the body as windows-1256 and prints the user agent to
 * standard output.
 */
public static String getHTML3(String url){
        
        String data = "";
        
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpParams httpParameters         = httpclient.getParams();
    HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);                                 
    HttpConnectionParams.setSoTimeout(httpParameters, 15000);
    HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), true);
        HttpGet httpget = new HttpGet(url);
    httpclient.getParams().setParameter("http.useragent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:19.0) Gecko/20100101 Firefox/19.0");
    System.out.println(httpclient.getParams().getParameter("http.useragent"));

        String responseBody = "";

        try {
                
                   ResponseHandler<String> responseHandler = new ResponseHandler<String>(){
                     public String handleResponse(
                                final HttpResponse response) throws ClientProtocolException, IOException {
                     HttpEntity entity = response.getEntity();
                     byte[] b = EntityUtils.toByteArray(entity);
                     String chaine = new String(b,"windows-1256");
                         
                              return chaine;
                        
           }
                };
                responseBody = httpclient.execute(httpget,responseHandler); 
        } catch(Exception e) {
                Log.v("exception", e.toString());
        } 
        
        httpclient.getConnectionManager().shutdown();
        
        data = responseBody;
        
        return data;
    }
}
