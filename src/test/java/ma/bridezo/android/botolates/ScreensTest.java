/*
 * Runs the app's data screens under Robolectric against fixed site data and checks what each one
 * shows and which activity it starts with which extras. Each test starts a screen with string
 * extras, waits for its content through loaded, shown or waitFor, then reads adapters, texts and
 * shadow state. Clicks are read back through next, which takes from one started-activity queue in
 * order, so each click's intent is read before the next click is made. Screens that update in
 * place are driven through refresh, onActivityResult or newIntent and waited on again.
 */
package ma.bridezo.android.botolates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The data screens on the stand-in site (jobs 5-13). */
public class ScreensTest extends AppTest {

    /**
     * Returns the AdapterView with this id once it exists and has an adapter. The view is looked
     * up again after the wait, since it may not exist when the call begins. The null test runs
     * first, so the cast in the condition never meets null.
     */
    private static AdapterView<?> loaded(Activity activity, int id) {
        waitFor(() -> activity.findViewById(id) != null && ((AdapterView<?>) activity.findViewById(id)).getAdapter() != null);
        return (AdapterView<?>) activity.findViewById(id);
    }

    /**
     * Waits only for the expected text under the decor view, then returns a fresh list of every
     * text there. Callers' further contains and indexOf checks rely on those texts having arrived
     * along with the expected one.
     */
    private static List<String> shown(Activity activity, String expected) {
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(expected));
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Reads the titrenews title of every flipper child in child order, not only the displayed one,
     * so that whole news lists can be compared.
     */
    private static List<String> titles(ViewFlipper news) {
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < news.getChildCount(); i++) {
            titles.add(((TextView) news.getChildAt(i).findViewById(R.id.titrenews)).getText().toString());
        }
        return titles;
    }

    /**
     * Walks the adapter's items rather than the visible rows, so teams scrolled out of view are
     * counted too; each item must be a bridezo.beans.Team.
     */
    private static List<String> teamNames(ListView list) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((bridezo.beans.Team) list.getAdapter().getItem(i)).getTeamName());
        }
        return names;
    }

    /**
     * Takes and removes the oldest started intent not yet read, or gives null when none is left,
     * so reads must follow the clicks in the same order.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rankingListsTheTableAndScorersAndOpensTeams() {
        RankingTabs ranking = start(RankingTabs.class, "currentLeague", "9289");
        AdapterView<?> table = loaded(ranking, R.id.league_ranking_gridview);
        assertEquals(4, table.getAdapter().getCount());
        List<String> texts = shown(ranking, "Atlético de Madrid");
        assertTrue(texts.contains("Real Madrid CF"));
        assertTrue(texts.contains("65"));

        // The click passes no view and uses the row index as both position and id. Row 1 must open
        // FavoriteTab for team 71 and row 3 must open TeamsTab for team 62, so the target is
        // chosen row by row.
        table.performItemClick(null, 1, 1);
        Intent favourite = next(ranking);
        assertEquals(FavoriteTab.class.getName(), favourite.getComponent().getClassName());
        assertEquals("71", favourite.getStringExtra("currentTeam"));
        table.performItemClick(null, 3, 3);
        Intent team = next(ranking);
        assertEquals(TeamsTab.class.getName(), team.getComponent().getClassName());
        assertEquals("62", team.getStringExtra("currentTeam"));

        AdapterView<?> scorers = loaded(ranking, R.id.league_scorers_gridview);
        assertEquals(2, scorers.getAdapter().getCount());
        shown(ranking, "Lionel Messi");
    }

    @Test
    public void cupShowsWinnersInsteadOfTheTable() {
        RankingTabs ranking = start(RankingTabs.class, "currentLeague", "9218");
        AdapterView<?> winners = loaded(ranking, R.id.league_winners_gridview);
        assertEquals(3, winners.getAdapter().getCount());
        assertTrue(shown(ranking, "FC Barcelona").contains("Real Madrid CF"));
    }

    @Test
    public void aPageTheSiteLacksShowsTheError() {
        RankingTabs ranking = start(RankingTabs.class, "currentLeague", "9162");
        shown(ranking, ranking.getString(R.string.error_occured));
        ResultsTab results = start(ResultsTab.class, "currentLeague", "9162");
        shown(results, results.getString(R.string.error_occured));
    }

    @Test
    public void resultsOpenOnTheCurrentWeekAndAMatchOpensItsDetails() {
        ResultsTab results = start(ResultsTab.class, "currentLeague", "9289");
        // Waits until the pager has an adapter with three pages, then expects index 1, the middle
        // page, to be the one shown on opening.
        waitFor(() -> ((ViewPager) results.findViewById(R.id.pager)).getAdapter() != null
                && ((ViewPager) results.findViewById(R.id.pager)).getAdapter().getCount() == 3);
        assertEquals(1, ((ViewPager) results.findViewById(R.id.pager)).getCurrentItem());
        List<String> texts = shown(results, "Real Madrid CF");
        assertTrue(texts.contains("2 : 1"));
        assertTrue(texts.contains("Sevilla FC"));
        // The error text is expected as well, in the same window as the loaded matches.
        shown(results, results.getString(R.string.error_occured));

        // Each match, clicked by a team name, must carry its own matchid (1234567, then 1234568)
        // and the league the screen was opened with.
        click(results.findViewById(R.id.pager), "Real Madrid CF");
        Intent match = next(results);
        assertEquals(MatchActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("1234567", match.getStringExtra("matchid"));
        assertEquals("9289", match.getStringExtra("currentLeague"));
        click(results.findViewById(R.id.pager), "Sevilla FC");
        match = next(results);
        assertEquals("1234568", match.getStringExtra("matchid"));
        assertEquals("9289", match.getStringExtra("currentLeague"));
    }

    @Test
    public void teamsListOpensTeamsAndReloadsForAnotherLeague() {
        Teamsactivity teams = start(Teamsactivity.class, "currentLeague", "9289");
        ListView list = (ListView) teams.findViewById(R.id.listTeams);
        assertEquals(20, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(TeamsTab.class.getName(), next(teams).getComponent().getClassName());
        list.performItemClick(null, 4, 4);
        Intent favourite = next(teams);
        assertEquals(FavoriteTab.class.getName(), favourite.getComponent().getClassName());
        assertEquals("63", favourite.getStringExtra("currentTeam"));

        ((ListView) teams.findViewById(R.id.leagues_list3)).performItemClick(null, 0, 0);
        // Choosing the first entry of leagues_list3 must rename the header to Botola Pro and
        // reload the same ListView. teamNames reads the list's current adapter, so the check holds
        // whether the adapter is replaced or refilled.
        assertEquals("Botola Pro", text(teams, R.id.nom_league_actuelle3));
        assertTrue(teamNames(list).contains("Raja Club Athletic"));
        assertTrue(teamNames(list).contains("AS Sale"));
    }

    @Test
    public void teamShowsSquadByPositionRankAndResults() {
        TeamsTab team = start(TeamsTab.class, "currentTeam", "71", "currentTeamName", "Real Madrid CF", "currentLeague", "9289");
        List<String> texts = shown(team, "Iker Casillas");
        // The chained checks put each player after his position's heading and before the next
        // heading: Goalkeepers, Iker Casillas, Defenders, Pepe, Midfielders, Xabi Alonso,
        // Forwards.
        assertTrue(texts.indexOf("Goalkeepers") < texts.indexOf("Iker Casillas"));
        assertTrue(texts.indexOf("Defenders") < texts.indexOf("Pepe"));
        assertTrue(texts.indexOf("Pepe") < texts.indexOf("Midfielders"));
        assertTrue(texts.indexOf("Midfielders") < texts.indexOf("Xabi Alonso"));
        assertTrue(texts.indexOf("Xabi Alonso") < texts.indexOf("Forwards"));
        // The rank title is filled apart from the squad, so it is waited for on its own; only its
        // start, Rank : 1, is checked.
        waitFor(() -> text(team, R.id.league_ranking_title).startsWith("Rank : 1"));

        texts = shown(team, "Real Sociedad");
        assertTrue(texts.indexOf("Real Sociedad") < texts.indexOf("FC Barcelona"));
        click(team.getWindow().getDecorView(), "FC Barcelona");
        assertEquals("1234567", next(team).getStringExtra("matchid"));
    }

    @Test
    public void teamRefreshUsesTheLeagueAndBackgroundItCameBackWith() {
        // The maroc preference is written before the screen starts, because the background
        // drawable expected in the match intent at the end depends on this value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("maroc", "Raja Club Athletic").commit();
        TeamsTab team = start(TeamsTab.class, "currentTeam", "71", "currentTeamName", "Real Madrid CF", "currentLeague", "9289");
        shown(team, "Real Sociedad");
        // onActivityResult with request code 1 and RESULT_OK hands the screen league 9406. It is
        // called before refresh so that the reload uses that league, and the match then opened
        // must carry 9406 and the background_rca2 drawable as its back extra.
        team.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("currentLeague", "9406"));
        team.refresh(null);
        shown(team, "Real Sociedad");
        click(team.getWindow().getDecorView(), "FC Barcelona");
        Intent match = next(team);
        assertEquals("9406", match.getStringExtra("currentLeague"));
        assertEquals(R.drawable.background_rca2, match.getIntExtra("back", 0));
    }

    @Test
    public void teamResultsScrollPastUpcomingMatchesAgainAfterRefresh() {
        TeamsTab team = start(TeamsTab.class, "currentTeam", "71", "currentTeamName", "Real Madrid CF", "currentLeague", "9289");
        shown(team, "Rayo Vallecano");
        waitFor(() -> team.findViewById(R.id.team_current_matchs_scroll).getScrollY() > 0);
        int scrolled = team.findViewById(R.id.team_current_matchs_scroll).getScrollY();

        // idleMainLooper(500, MILLISECONDS) moves Robolectric's main-looper clock on by half a
        // second and runs the tasks that come due. A delayed scroll posted by the reload has
        // therefore run before the offset is compared with the first one.
        team.refresh(null);
        shown(team, "Rayo Vallecano");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(scrolled, team.findViewById(R.id.team_current_matchs_scroll).getScrollY());
    }

    @Test
    public void favouriteShowsNewsLastAndNextMatch() {
        FavoriteTab favourite = start(FavoriteTab.class, "currentTeam", "445", "currentTeamName", "Raja Club Athletic", "currentLeague", "9406");
        List<String> texts = shown(favourite, "FAR Rabat");
        assertTrue(texts.contains("1 : 0"));
        assertTrue(texts.contains("Wydad Athletic Club"));
        ViewFlipper news = (ViewFlipper) favourite.findViewById(R.id.view_flipper);
        // The flipper fills after the match cards, so its titles are awaited; assertEquals then
        // fixes both the number of news items and their order.
        waitFor(() -> titles(news).contains("Raja wins the derby"));
        assertEquals(List.of("Raja wins the derby", "Iajour: we played for the fans"), titles(news));

        // The last-match card passes the score as 1-0, while the screen shows it as 1 : 0.
        favourite.findViewById(R.id.lastmatch_view).performClick();
        Intent last = next(favourite);
        assertEquals(LastMatchTab.class.getName(), last.getComponent().getClassName());
        assertEquals("5001", last.getStringExtra("matchid"));
        assertEquals("1-0", last.getStringExtra("score"));

        favourite.findViewById(R.id.nextmatch_view).performClick();
        Intent nextMatch = next(favourite);
        assertEquals(NextMatchTab.class.getName(), nextMatch.getComponent().getClassName());
        assertEquals("1297", nextMatch.getStringExtra("opponentTeam"));

        // Clicking the displayed news item opens Article. That same intent is then used to start
        // Article, and the shadow WebView's last loaded URL shows which page the item pointed to.
        news.getCurrentView().performClick();
        Intent article = next(favourite);
        assertEquals(Article.class.getName(), article.getComponent().getClassName());
        Article page = start(Article.class, article);
        assertEquals("http://kooora.com/default.aspx?n=2451234", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void favouriteShowsALiveMatchCard() {
        FavoriteTab favourite = start(FavoriteTab.class, "currentTeam", "71", "currentTeamName", "Real Madrid CF", "currentLeague", "9289");
        List<String> texts = shown(favourite, favourite.getString(R.string.current_match));
        assertTrue(texts.contains("0 : 10"));
        waitFor(() -> titles((ViewFlipper) favourite.findViewById(R.id.view_flipper)).contains("Ancelotti names the squad"));
        assertEquals(List.of("Ronaldo scores twice", "Casillas back in training", "Ancelotti names the squad"), titles((ViewFlipper) favourite.findViewById(R.id.view_flipper)));

        // With a live match, the next-match card opens MatchActivity rather than NextMatchTab,
        // passing the live match's id; MatchActivity started from that intent shows the same
        // score.
        favourite.findViewById(R.id.nextmatch_view).performClick();
        Intent live = next(favourite);
        assertEquals(MatchActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("1234569", live.getStringExtra("matchid"));
        assertTrue(shown(start(MatchActivity.class, live), "Real Madrid CF").contains("0 : 10"));
    }

    @Test
    public void favouritesWithGapsInTheirDataShowTheRest() {
        // For team 63 only the news flipper is checked, and it must still hold its two items. For
        // team 864 the last-match card must still show 1 : 0 against Raja Club Athletic.
        FavoriteTab barca = start(FavoriteTab.class, "currentTeam", "63", "currentTeamName", "FC Barcelona", "currentLeague", "9289");
        ViewFlipper news = (ViewFlipper) barca.findViewById(R.id.view_flipper);
        waitFor(() -> titles(news).contains("Xavi rests"));
        assertEquals(List.of("Messi renews", "Xavi rests"), titles(news));

        FavoriteTab wydad = start(FavoriteTab.class, "currentTeam", "864", "currentTeamName", "Wydad Athletic Club", "currentLeague", "9406");
        assertTrue(shown(wydad, "1 : 0").contains("Raja Club Athletic"));
    }

    @Test
    public void lastMatchShowsDetailsAndPlaysGoalVideos() {
        LastMatchTab last = start(LastMatchTab.class, "matchid", "5001", "currentLeague", "9406", "currentTeamName", "Raja Club Athletic",
                "opponentTeamName", "Wydad Athletic Club", "score", "1-0");
        List<String> texts = shown(last, "Stade Mohammed V");
        assertTrue(texts.contains("Mohsine Iajour"));
        assertTrue(texts.contains("90+1'"));
        // The awaited video title is built from the same team names and score as the extras, and a
        // video of another match must not be listed with it.
        texts = shown(last, "Raja Club Athletic 1-0 Wydad Athletic Club - Highlights");
        assertFalse(texts.contains("Real Madrid CF 2-1 FC Barcelona - All goals"));

        click(last.getWindow().getDecorView(), "Raja Club Athletic 1-0 Wydad Athletic Club - Highlights");
        ShadowActivity.IntentForResult player = shadowOf(last).getNextStartedActivityForResult();
        assertEquals(1, player.requestCode);
        assertEquals("Zx9Yw8Vu7Ts", player.intent.getStringExtra("video_id"));

        // SERVICE_MISSING is user-recoverable in YouTubeInitializationResult, and the screen must
        // show a dialog for it; NETWORK_ERROR is not, and a French error toast is expected
        // instead.
        shadowOf(last).receiveResult(player.intent, Activity.RESULT_CANCELED, new Intent().putExtra("initialization_result", "SERVICE_MISSING"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(last).receiveResult(player.intent, Activity.RESULT_CANCELED, new Intent().putExtra("initialization_result", "NETWORK_ERROR"));
        assertEquals("Erreur lors de la lecture de la vidéo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextMatchShowsTheOpponentAndTheLastMeeting() {
        NextMatchTab nextMatch = start(NextMatchTab.class, "currentTeam", "445", "opponentTeam", "1297", "opponentTeamName", "FAR Rabat", "currentLeague", "9406");
        List<String> texts = shown(nextMatch, "Stade Mohammed V");
        assertTrue(texts.contains("1 : 0"));
        assertTrue(texts.contains("90+1'"));
        shown(nextMatch, "Iker Casillas");
    }

    @Test
    public void matchDetailsListBothTeamsEventsInMinuteOrderAndRefresh() {
        MatchActivity match = start(MatchActivity.class, "matchid", "1234567", "currentLeague", "9289");
        List<String> texts = shown(match, "Santiago Bernabéu");
        assertTrue(texts.contains("2 : 1"));
        assertTrue(texts.contains("80000"));
        assertTrue(texts.contains("28"));
        View events = match.findViewById(R.id.detail_match_highlights);
        // Keeps only the event minutes, the texts ending in an apostrophe. The expected list shows
        // both teams' events merged in rising minute order, with added time such as 90+2' last.
        List<String> minutes = new java.util.ArrayList<>(texts(events));
        minutes.removeIf(text -> !text.endsWith("'"));
        assertEquals(List.of("12'", "23'", "40'", "67'", "75'", "88'", "90+2'"), minutes);
        assertTrue(texts(events).contains("Sergio Busquets"));
        // Index 4 is the fifth of the seven event rows, the one at 75'; its
        // league_match_eventb_type_logo must have been created from R.drawable.r.
        ImageView redCard = (ImageView) ((ViewGroup) events).getChildAt(4).findViewById(R.id.league_match_eventb_type_logo);
        assertEquals(R.drawable.r, shadowOf(redCard.getDrawable()).getCreatedFromResId());

        // After refresh, and once the match view shows again, the events container must still hold
        // seven rows, so the reload replaces the rows instead of adding to them.
        match.refresh(null);
        waitFor(() -> match.findViewById(R.id.match_view).isShown());
        assertEquals(7, ((ViewGroup) events).getChildCount());
    }

    @Test
    public void matchDetailsShowAfterAnErrorAndStopPollingOnceDestroyed() {
        ActivityController<MatchActivity> controller = Robolectric.buildActivity(MatchActivity.class,
                intent(MatchActivity.class, "matchid", "1", "currentLeague", "9289")).setup();
        MatchActivity match = controller.get();
        match.refresh(null);
        shown(match, match.getString(R.string.error_occured));
        // Match id 1 gives the error first. newIntent then hands the same activity a valid id, and
        // it must replace the error with the details.
        controller.newIntent(intent(MatchActivity.class, "matchid", "1234567", "currentLeague", "9289"));
        assertTrue(shown(match, "Santiago Bernabéu").contains("2 : 1"));

        controller.pause().stop().destroy();
        // java.util.Timer.schedule throws IllegalStateException once the timer has been cancelled,
        // so this shows that destroying the screen cancelled updateService.
        assertThrows(IllegalStateException.class, () -> match.updateService.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));
    }

    @Test
    public void screensLoadAgainWhenTheSystemRecreatesThem() {
        // Each screen comes from recreated and must still reach the same counts and texts as in
        // the tests above. This includes the parts that load separately, such as scorers, the
        // team's matches, the news flipper and the video list.
        RankingTabs ranking = recreated(RankingTabs.class, "currentLeague", "9289");
        assertEquals(4, loaded(ranking, R.id.league_ranking_gridview).getAdapter().getCount());
        assertEquals(2, loaded(ranking, R.id.league_scorers_gridview).getAdapter().getCount());
        assertEquals(3, loaded(recreated(RankingTabs.class, "currentLeague", "9218"), R.id.league_winners_gridview).getAdapter().getCount());
        shown(recreated(ResultsTab.class, "currentLeague", "9289"), "Sevilla FC");
        TeamsTab team = recreated(TeamsTab.class, "currentTeam", "71", "currentTeamName", "Real Madrid CF", "currentLeague", "9289");
        shown(team, "Iker Casillas");
        shown(team, "Real Sociedad");
        FavoriteTab favourite = recreated(FavoriteTab.class, "currentTeam", "445", "currentTeamName", "Raja Club Athletic", "currentLeague", "9406");
        shown(favourite, "FAR Rabat");
        waitFor(() -> titles((ViewFlipper) favourite.findViewById(R.id.view_flipper)).contains("Raja wins the derby"));
        NextMatchTab nextMatch = recreated(NextMatchTab.class, "currentTeam", "445", "opponentTeam", "1297", "opponentTeamName", "FAR Rabat", "currentLeague", "9406");
        shown(nextMatch, "Stade Mohammed V");
        shown(nextMatch, "Iker Casillas");
        LastMatchTab last = recreated(LastMatchTab.class, "matchid", "5001", "currentLeague", "9406", "currentTeamName", "Raja Club Athletic",
                "opponentTeamName", "Wydad Athletic Club", "score", "1-0");
        shown(last, "Stade Mohammed V");
        shown(last, "Raja Club Athletic 1-0 Wydad Athletic Club - Highlights");
    }
}
