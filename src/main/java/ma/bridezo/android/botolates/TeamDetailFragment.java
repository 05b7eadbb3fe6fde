/*
 * Shows one team: a header with logo, name and league standing, and the squad listed under
 * position headings. onCreateView hides the content, then starts two threads that download and
 * parse HTML through ContentExtractor, one filling teamPlayersList and one filling teamRanking.
 * Each thread then posts to a UI-thread Handler: message 0 builds the player rows with
 * refreshContent and swaps the progress bar for the content, and message 1 fills the header. The
 * team id, team name and league id arrive through newInstance and are kept across recreation by
 * onSaveInstanceState and onCreate.
 */
package ma.bridezo.android.botolates;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bridezo.beans.Player;
import bridezo.beans.Team;
import bridezo.helpers.html.ContentExtractor;

import java.util.ArrayList;

/**
 * It displays players of the clicked team
 * 
 */
public class TeamDetailFragment extends Fragment {

    /**
     * ImageView containing the clicked's team logo
     */ 
    ImageView teamLogo;
    
    /**
     * TextView containing the clicked's team name
     */
    TextView teamName;
    
    /**
     * TextView containing the clicked's team ranking in the championship
     */
    TextView teamRank;
    
    /**
     * A simple list of the clicked's team players after parsing the given HTML page
     */
    public ArrayList<Player> teamPlayersList;
    /**
     * A simple list of all the championship teams after parsing the given HTML page
     */
    public ArrayList<Team> teamRanking;

    /**
     * The clicked's team ID
     */
    private String currentTeam;

    /**
     * The clicked's team division/league ID
     */
    private String currentLeague;
    
    /**
     * The clicked's team full name
     */
    private String currentTeamName;

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     * 
     * @param currentTeam
     *            the clicked's team ID
     * @param currentTeamName
     *            the clicked's team full name
     * @param currentLeague
     *            the clicked's team division/league ID
     * @param mContext
     *            the activity context
     * @return A new instance of fragment TeamDetailFragment.
     */
    public static TeamDetailFragment newInstance(String currentTeam, String currentTeamName, String currentLeague, Context mContext) {
        // The arguments live in fields, not in a Bundle; onSaveInstanceState keeps them for a
        // fragment that the system recreates through the empty constructor.
        TeamDetailFragment fragment = new TeamDetailFragment();
        // The context set here is replaced in onCreate by getActivity(), so this value only serves
        // until the fragment is created.
        fragment.mContext = mContext;
        fragment.currentTeam = currentTeam;
        fragment.currentLeague = currentLeague;
        fragment.currentTeamName = currentTeamName;
        return fragment;
    }

    public TeamDetailFragment() {
    }

    /**
     * LinearLayout holding the players views
     */
    private LinearLayout gridview;

    /**
     * Fragment's content layout
     */ 
    LinearLayout view;
    
    /**
     * ProgressBar showing that some data are fetching
     */
    ProgressBar prog;

    /**
     * The activity context
     */
    Context mContext;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates the fragment, the ids come back from the keys written in
        // onSaveInstanceState; on a first creation the values set by newInstance stay.
        if (savedInstanceState != null) {
            currentTeam = savedInstanceState.getString("currentTeam");
            currentTeamName = savedInstanceState.getString("currentTeamName");
            currentLeague = savedInstanceState.getString("currentLeague");
        }
        mContext = getActivity();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.team_players_layout, null);
        
        view = (LinearLayout) layout.findViewById(R.id.team_players_view);
        // The content stays hidden until the players message arrives, while the progress bar
        // covers the wait.
        view.setVisibility(View.GONE);
        
        // Handler receives an empty message when each background fetch has finished.
        final Handler handler = new Handler() {

            // The Handler is created on the UI thread, so this runs there; what 0 means the
            // players are parsed and what 1 means the ranking is parsed, and the two can arrive in
            // either order. The isAdded checks skip all view work once the fragment is no longer
            // attached.
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    if (isAdded()) {
                        refreshContent();
                        prog.setVisibility(View.GONE);
                        view.setVisibility(View.VISIBLE);
                    }
                } else if (msg.what == 1) {
                    if (isAdded()) {
                        if (teamRanking != null && teamRanking.size() > 0) {
                            // getIdentifier looks up a drawable named "team_" plus the id, e.g.
                            // team "63" gives "team_63", and yields 0 when no such drawable
                            // exists.
                            teamLogo.setImageResource(getResources().getIdentifier(
                                    "team_" + currentTeam, "drawable",
                                    mContext.getPackageName()));
                            teamLogo.setBackgroundResource(R.drawable.backimage);
                            teamName.setText(currentTeamName);
                            // Scans for the row whose team id equals currentTeam and stops at the
                            // first match; rank 3, goals 20 for and 10 against and 40 points give
                            // "<rank> : 3 | <goals> : 20-10 | Points : 40". If no row matches, the
                            // line keeps the layout's text.
                            for(int i = 0; i< teamRanking.size(); i++) {
                                if(teamRanking.get(i).getTeamId().equals(currentTeam)) {
                                    teamRank.setText(mContext.getResources().getString(R.string.rank)+" : "+teamRanking.get(i).getRank() +" | "+
                                            mContext.getResources().getString(R.string.goals)+" : "+teamRanking.get(i).getGoalsF()+"-"+teamRanking.get(i).getGoalsA()+" | "+"Points : "+teamRanking.get(i).getPoints());
                                    break;
                                }
                            }
                        } else {
                            // Without ranking data the header still shows the logo and name, but
                            // no standing line.
                            teamLogo.setImageResource(getResources().getIdentifier(
                                    "team_" + currentTeam, "drawable",
                                    mContext.getPackageName()));
                            teamLogo.setBackgroundResource(R.drawable.backimage);
                            teamName.setText(currentTeamName);
                        }
                    }
                }
            }
        };

        prog = (ProgressBar) layout.findViewById(R.id.progress_team_players);
        prog.setVisibility(View.VISIBLE);
        // fetching team players informations
        new Thread(new Runnable() {

            @Override
            public void run() {
                // String.format fills the URL template from resources with the team id, and
                // ContentExtractor downloads the page and parses it into players.
                String tmpPlayersURL = mContext.getString(R.string.uri_team_players);
                String htmlPlayers = ContentExtractor.getHTML(String
                        .format(tmpPlayersURL, currentTeam));
                // fetching the team players
                teamPlayersList = ContentExtractor.ExtractTeamPlayers(htmlPlayers);

                // message to ui thread
                handler.sendEmptyMessage(0);
            }

        }).start();
        
        // fetching the championship informations
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Same pattern as the players fetch, but the template is filled with the
                        // league id and the page is parsed into standings.
                        String tmpTeamURL = mContext.getString(R.string.uri_league_ranking);
                        String htmlTeam = ContentExtractor.getHTML(String
                                .format(tmpTeamURL, currentLeague));
                        // fetching the league ranking
                        teamRanking = ContentExtractor.ExtractRanks(htmlTeam);
                        
                        // message to ui thread
                        handler.sendEmptyMessage(1);
                    }

                }).start();

        // These lookups come after the threads start, but handler messages run on the UI thread
        // only after onCreateView returns, so the fields are set before any message is handled.
        teamLogo = (ImageView) layout.findViewById(R.id.team_players_team_logo);
        teamName = (TextView) layout.findViewById(R.id.team_players_team_name);
        teamRank = (TextView) layout.findViewById(R.id.league_ranking_title);
        gridview = (LinearLayout) layout.findViewById(R.id.team_players_gridview);

        return layout;
    }

    /**
     * put the extracted array of player into the layout
     */
    public void refreshContent() {
        // Players are grouped by consecutive equal positions: a heading is added before the first
        // player and whenever a position differs from the previous one, e.g. Goalkeeper,
        // Goalkeeper, Defender yield heading, player, player, heading, player.
        if (teamPlayersList != null && teamPlayersList.size() > 0) {
            // Copied into an array so that each player can be compared with its neighbour by
            // index.
            Player[] players = new Player[teamPlayersList.size()];
            for (int i = 0; i < teamPlayersList.size(); i++) {
                players[i] = teamPlayersList.get(i);
            }
            TextView text = new TextView(mContext);
            System.out.println(players[0].getPosition().replace(" ", ""));
            // The heading text comes from a string resource named after the position with spaces
            // removed, e.g. "Goal keeper" looks up "Goalkeeper"; when no such resource exists the
            // heading reads "Unknown".
            if (getResources().getIdentifier(players[0].getPosition().replace(" ", ""),
                    "string", mContext.getPackageName()) != 0) {

                text.setText(getResources().getIdentifier(players[0].getPosition().replace(" ", ""),
                        "string", mContext.getPackageName()));
            } else {
                text.setText("Unknown");
            }
            text.setPadding(5, 0, 0, 0);
            text.setBackgroundColor(Color.rgb(75, 111, 147));
            text.setTextColor(Color.WHITE);
            gridview.addView(text);

            // Each player row shows the name, the generic player image and a shirt with the
            // player's number drawn on it.
            View vi = LayoutInflater.from(mContext).inflate(R.layout.team_players_player_view,
                    null);
            TextView nom = (TextView) vi.findViewById(R.id.team_players_player_name);
            nom.setText(players[0].getPlayerName());
            ImageView perso = (ImageView) vi.findViewById(R.id.team_players_player_image);
            perso.setImageResource(R.drawable.player);
            ImageView maillot = (ImageView) vi.findViewById(R.id.team_players_player_position);
            maillot.setImageDrawable(writeOnDrawable(players[0].getNumber()));
            gridview.addView(vi);

            for (int i = 1; i < players.length; i++) {
                // The comparison uses the raw position strings, so the same heading is added again
                // if a position recurs after a different one.
                if (players[i].getPosition().equals(players[i - 1].getPosition())) {
                    vi = LayoutInflater.from(mContext).inflate(
                            R.layout.team_players_player_view, null);
                    TextView nom1 = (TextView) vi.findViewById(R.id.team_players_player_name);
                    nom1.setText(players[i].getPlayerName());
                    ImageView perso1 = (ImageView) vi.findViewById(R.id.team_players_player_image);
                    perso1.setImageResource(R.drawable.player);
                    ImageView maillot1 = (ImageView) vi
                            .findViewById(R.id.team_players_player_position);
                    maillot1.setImageDrawable(writeOnDrawable(players[i].getNumber()));
                    gridview.addView(vi);
                } else {
                    text = new TextView(mContext);
                    int positionId = getResources().getIdentifier(
                            players[i].getPosition().replace(" ", ""), "string",
                            mContext.getPackageName());
                    if (positionId != 0) {
                        text.setText(positionId);
                    } else {
                        text.setText("Unknown");
                    }
                    text.setPadding(5, 0, 0, 0);
                    text.setBackgroundColor(Color.rgb(75, 111, 147));
                    text.setTextColor(Color.WHITE);
                    gridview.addView(text);

                    vi = LayoutInflater.from(mContext).inflate(R.layout.team_players_player_view,
                            null);
                    TextView nom1 = (TextView) vi.findViewById(R.id.team_players_player_name);
                    nom1.setText(players[i].getPlayerName());
                    ImageView perso1 = (ImageView) vi.findViewById(R.id.team_players_player_image);
                    perso1.setImageResource(R.drawable.player);
                    ImageView maillot1 = (ImageView) vi
                            .findViewById(R.id.team_players_player_position);
                    maillot1.setImageDrawable(writeOnDrawable(players[i].getNumber()));
                    gridview.addView(vi);
                }
            }
        } else {
            // A null or empty list, as after a failed fetch or parse, replaces the container's
            // contents with a centred error message that fills it.
            gridview.removeAllViews();
            TextView erreur = new TextView(mContext);
            erreur.setText(R.string.error_occured);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            erreur.setLayoutParams(param);
            erreur.setTextColor(Color.BLACK);
            erreur.setTextSize(18);
            erreur.setGravity(Gravity.CENTER);
            gridview.addView(erreur);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("currentTeam", currentTeam);
        outState.putString("currentTeamName", currentTeamName);
        outState.putString("currentLeague", currentLeague);
    }

    /**
     * Convert the text to a BitmapDrawable shirt
     * 
     * @param text
     *            the player number
     * @return BitmapDrawable a shirt with the player number on
     */
    public BitmapDrawable writeOnDrawable(String text) {
        // Five team ids each pick their own shirt drawable and text color; any other id uses the
        // default shirt with dark grey text.
        int drawableId = R.drawable.maillot;
        int color = Color.rgb(41, 41, 41);
        if (currentTeam.equals("1297")) {
            drawableId = R.drawable.maillot_far;
            color = Color.WHITE;
        } else if (currentTeam.equals("63")) {
            drawableId = R.drawable.maillot_fcb;
            color = Color.rgb(245, 209, 12);
        } else if (currentTeam.equals("71")) {
            drawableId = R.drawable.maillot_rm;
            color = Color.BLACK;
        } else if (currentTeam.equals("445")) {
            drawableId = R.drawable.maillot_rca;
            color = Color.BLACK;
        } else if (currentTeam.equals("864")) {
            drawableId = R.drawable.maillot_wac;
            color = Color.rgb(190, 149, 40);
        }

        // decodeResource gives an immutable bitmap, so copy with mutable set to true makes one a
        // Canvas can draw on; each call decodes afresh, so every shirt gets its own bitmap.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(
                Bitmap.Config.ARGB_4444, true);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        p.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        Canvas can = new Canvas(bm);
        p.setTextSize(24);
        // With Align.CENTER the x value is the horizontal centre of the text and y is its
        // baseline, so on a 100 by 120 shirt the number is centred at x 50 and sits on y 60, just
        // above the middle.
        can.drawText(text, bm.getWidth() / 2, bm.getHeight() / 2, p);
        BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
        return bd;
    }

}
