/*
 * Shows the teams of one league in a list, with a sidebar that holds the other leagues and the
 * saved favorite teams, and opens a team screen when a row is tapped. onCreate reads the league id
 * and background from the Intent, fills the shared biblio list through one of the remplirListe
 * methods, binds it with AfficherListe, then builds the league table and the favorites. Picking
 * another league in the sidebar changes currentLeague and positionactuel, and then
 * refreshListeLeague and refreshView rebuild the sidebar, background and team list from those two
 * fields. Team screens are started with request code 1, and a RESULT_OK reply that carries a
 * league id goes through the same refresh path.
 */
package ma.bridezo.android.botolates;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bridezo.beans.League;
import bridezo.beans.Team;
import bridezo.helpers.html.ConnectivityHelper;

import java.util.ArrayList;
import java.util.List;

import org.zeroxlab.widget.AnimationLayout;

/**
 * Implements AnimationLayout.Listener so the sidebar layout can report opening, closing and
 * touches on the content back to this activity.
 */
public class Teamsactivity extends Activity implements AnimationLayout.Listener {

	/**
	 * Index into leagueResources of the league shown, not a league id. refreshListeLeague reads
	 * the header from it and refreshView picks backgrounds by it, so it must be kept in step with
	 * currentLeague.
	 */
	int positionactuel = 0;
	ImageView imgactuel;
	TextView txtactuel;
	protected AnimationLayout mLayout;
	public static final String TAG = "Demo";
	protected ListView leaguesList;
	protected ListView favoriteList;
	/**
	 * League id held as a decimal string. It is compared with string literals and passed to
	 * Integer.parseInt, so it must be non-null and numeric.
	 */
	String currentLeague;
	/**
	 * leagueResources without the current league, rebuilt by refreshListeLeague. Sidebar click
	 * positions index this list.
	 */
	private List<League> leagues;
	/**
	 * Fixed table of seven leagues, built once in onCreate. Its order fixes the positionactuel
	 * values, for example 0 for 9406 and 3 for 9289.
	 */
	private List<League> leagueResources;
	private List<Team> favoriteTeams;
	SharedPreferences prefs;
	String favspain;
	String favmaroc;
	TextView titreFavoris;
	LinearLayout teamsview;
	ListView listTeams;
	/**
	 * Rows of the main team list. Each remplirListe method clears and refills this same object,
	 * and the adapter made by AfficherListe reads from it.
	 */
	List<Team> biblio = new ArrayList<Team>();
	/**
	 * Drawable resource id of the teams background. It is first taken from the Intent, with
	 * R.drawable.background as the default, is later replaced by refreshView, and is forwarded to
	 * team screens.
	 */
	int back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teams);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// If this extra is missing, the value is null and the equals checks below throw.
		currentLeague = getIntent().getStringExtra("currentLeague");
		// The id is kept in back so it can be passed on to the team screens opened from this list.
		back = getIntent().getIntExtra("back", R.drawable.background);
		
		mLayout = (AnimationLayout) findViewById(R.id.animation_layout3);
        mLayout.setListener(this);
        
        teamsview = (LinearLayout) findViewById(R.id.teams_view);
        teamsview.setBackgroundResource(back);
        
        listTeams = (ListView) findViewById(R.id.listTeams);
        
        TextView title = (TextView) findViewById(R.id.titrewindow2);
		title.setText(getResources().getString(R.string.teams));
        
        // One filler runs for each of six known ids. Any other id, such as 9218, leaves biblio
        // empty, so the team list shows no rows.
        if (currentLeague.equals("9289")) {
			remplirListeEspagne();
		}
		else if (currentLeague.equals("9406")) {
			remplirListeMaroc();
		}
		else if (currentLeague.equals("9352")) {
			remplirListeItalie();
		}
		else if (currentLeague.equals("9193")) {
			remplirListeEngland();
		}
		else if (currentLeague.equals("9208")) {
			remplirListeAllemagne();
		}
		else if (currentLeague.equals("9162")) {
			remplirListeFrance();
		}
        
        // The list must be filled before it is bound, so the adapter sees the teams at once.
        AfficherListe();
        
        titreFavoris = (TextView) findViewById(R.id.titreFavoris3);
        
        // The table must exist before the position search and refreshListeLeague, because both
        // index it.
        leagueResources = new ArrayList<League>();
		leagueResources.add(new League(9406, getString(R.string.league_9406), R.drawable.league_9406));
		leagueResources.add(new League(9162, getString(R.string.league_9162), R.drawable.league_9162));
		leagueResources.add(new League(9193, getString(R.string.league_9193), R.drawable.league_9193));
		leagueResources.add(new League(9289, getString(R.string.league_9289), R.drawable.league_9289));
		leagueResources.add(new League(9352, getString(R.string.league_9352), R.drawable.league_9352));
		leagueResources.add(new League(9208, getString(R.string.league_9208), R.drawable.league_9208));
		leagueResources.add(new League(9218, getString(R.string.league_9218), R.drawable.league_9218));
		
		// Finds the table index of the current league. If nothing matches, positionactuel keeps
		// its default of 0 and the header shows the first entry.
		for (int i=0; i<leagueResources.size();i++) {
			if (leagueResources.get(i).getLeagueId() == Integer.parseInt(currentLeague)) {
				positionactuel = i;
				break;
			}
		}
		
		// Runs after the search so the header uses the positionactuel just found.
		refreshListeLeague();
        
        // Reads the saved favorites; titreFavoris must already be looked up, since this method
        // hides or shows it.
        actualiserFavoris();
	}
	
	/**
	 * Makes a new adapter over biblio and a new click handler on each call, so after a refill the
	 * list shows the new contents. A tap needs a network connection; without one, only a toast
	 * appears.
	 */
	public void AfficherListe() {
		adapter adap = new adapter(this, biblio);
		listTeams.setAdapter(adap);
		listTeams.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ConnectivityHelper.checkInternetConnection(Teamsactivity.this)) {
					// The five ids listed here open FavoriteTab and every other team opens
					// TeamsTab. Both get the same extras and request code 1, whose reply
					// onActivityResult handles.
					if (biblio.get(position).getTeamId().equals("63") || biblio.get(position).getTeamId().equals("71") || biblio.get(position).getTeamId().equals("1297") || biblio.get(position).getTeamId().equals("864") || biblio.get(position).getTeamId().equals("445")) {
						Intent intent = new Intent(Teamsactivity.this, FavoriteTab.class);
						intent.putExtra("currentTeam", biblio.get(position).getTeamId());
						intent.putExtra("currentLeague", currentLeague);
						intent.putExtra("currentTeamName", biblio.get(position).getTeamName());
						intent.putExtra("back", back);
						Teamsactivity.this.startActivityForResult(intent,1);
					}
					else {
						Intent intent = new Intent(Teamsactivity.this, TeamsTab.class);
						intent.putExtra("currentTeam", biblio.get(position).getTeamId());
						intent.putExtra("currentLeague", currentLeague);
						intent.putExtra("currentTeamName", biblio.get(position).getTeamName());
						intent.putExtra("back", back);
						Teamsactivity.this.startActivityForResult(intent,1);
					}
				}
				else {
					Toast toast = Toast.makeText(Teamsactivity.this, R.string.check_internet_connection, Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
	}
	
	/**
	 * Clears biblio and adds a fixed set of teams in display order. Each Team gets an id string
	 * and a display name, and the id also names its logo drawable, team_ followed by the id.
	 */
	public void remplirListeEspagne() {
		biblio.clear();
		// The variable i is reused: a new Team is assigned after each add so the next setters do
		// not change an entry already in the list.
		Team i  = new Team(); i.setTeamId("61");i.setTeamName("Athletic Biblao");biblio.add(i);i =new Team();
		i.setTeamId("62");i.setTeamName("Atletico de Madrid");biblio.add(i);i =new Team();
		i.setTeamId("65");i.setTeamName("Celta de Vigo");biblio.add(i);i =new Team();
		i.setTeamId("942");i.setTeamName("Elche CF");biblio.add(i);i =new Team();
		i.setTeamId("63");i.setTeamName("FC Barcelona");biblio.add(i);i =new Team();
		i.setTeamId("933");i.setTeamName("Getafe CF");biblio.add(i);i =new Team();
		i.setTeamId("3648");i.setTeamName("Granada CF"); biblio.add(i);
		i =new Team();i.setTeamId("944");i.setTeamName("Levante");biblio.add(i);i =new Team();
		i.setTeamId("68");i.setTeamName("Malaga CF");biblio.add(i);i =new Team();
		i.setTeamId("70");i.setTeamName("Osasuna");biblio.add(i);i =new Team();
		i.setTeamId("74");i.setTeamName("Rayo Vallecano");biblio.add(i);i =new Team();
		i.setTeamId("67");i.setTeamName("RCD Espanyol");biblio.add(i);i =new Team();
		i.setTeamId("64");i.setTeamName("Real Betis");biblio.add(i);i =new Team();
		i.setTeamId("71");i.setTeamName("Real Madrid CF");biblio.add(i);i =new Team();
		i.setTeamId("72");i.setTeamName("Real Sociedad");biblio.add(i);i =new Team();
		i.setTeamId("78");i.setTeamName("Real Valladolid");biblio.add(i);i =new Team();
		i.setTeamId("76");i.setTeamName("Sevilla FC");biblio.add(i);i =new Team();
		i.setTeamId("77");i.setTeamName("Valencia");biblio.add(i);i =new Team();
		i.setTeamId("79");i.setTeamName("Villarreal CF");biblio.add(i);i =new Team();
		i.setTeamId("930");i.setTeamName("UD Almeria");biblio.add(i);
	}

	/**
	 * Same pattern as remplirListeEspagne, run when currentLeague is 9406; ids 1297, 445 and 864
	 * here are among those that open FavoriteTab.
	 */
	public void remplirListeMaroc() {
		biblio.clear();
		Team i =new Team();
		i.setTeamId("1296");i.setTeamName("AS Sale");biblio.add(i);
		i =new Team();i.setTeamId("8002");i.setTeamName("Chabab Rif Al Hoceima");biblio.add(i);i =new Team();
		i.setTeamId("6142");i.setTeamName("Difaa Hassani El Jadidi");biblio.add(i);i =new Team();
		i.setTeamId("1297");i.setTeamName("FAR Rabat");biblio.add(i);i =new Team();
		i.setTeamId("6187");i.setTeamName("Fath Union Sport de Rabat");biblio.add(i);i =new Team();
		i.setTeamId("1167");i.setTeamName("Hassania Union Sport Agadir");biblio.add(i);i =new Team();
		i.setTeamId("1291");i.setTeamName("Kawkab Athletic Club Marrakech");biblio.add(i);i =new Team();
		i.setTeamId("1293");i.setTeamName("Kenitra AC");biblio.add(i);i =new Team();
		i.setTeamId("1168");i.setTeamName("Maghreb de Fes");biblio.add(i);i =new Team();
		i.setTeamId("6178");i.setTeamName("Moghreb Tetouan"); biblio.add(i);
		i =new Team();i.setTeamId("1288");i.setTeamName("Olympique Club De Khouribga");biblio.add(i);i =new Team();
		i.setTeamId("5777");i.setTeamName("Olympic Club de Safi");biblio.add(i);i =new Team();
		i.setTeamId("445");i.setTeamName("Raja Club Athletic");biblio.add(i);i =new Team();
		i.setTeamId("6186");i.setTeamName("Renaissance de Berkane");biblio.add(i);i =new Team();
		i.setTeamId("6172");i.setTeamName("Widad de Fes");biblio.add(i);i =new Team();
		i.setTeamId("864");i.setTeamName("Wydad Athletic Club");biblio.add(i);
	}
	
	/**
	 * Same pattern as remplirListeEspagne, run when currentLeague is 9352.
	 */
	public void remplirListeItalie() {
		biblio.clear();
		Team i  = new Team(); i.setTeamId("21");i.setTeamName("AC Milan");biblio.add(i);i =new Team();
		i.setTeamId("39");i.setTeamName("AS Roma");biblio.add(i);i =new Team();
		i.setTeamId("22");i.setTeamName("Atalanta");biblio.add(i);i =new Team();
		i.setTeamId("23");i.setTeamName("Bologna");biblio.add(i);i =new Team();
		i.setTeamId("977");i.setTeamName("Cagliari");biblio.add(i);i =new Team();
		i.setTeamId("998");i.setTeamName("Catania");biblio.add(i);i =new Team();
		i.setTeamId("26");i.setTeamName("Chievo Verona");biblio.add(i);i =new Team();
		i.setTeamId("1177");i.setTeamName("Fiorentina"); biblio.add(i);
		i =new Team();i.setTeamId("985");i.setTeamName("Genoa");biblio.add(i);i =new Team();
		i.setTeamId("976");i.setTeamName("Hellas Verona");biblio.add(i);i =new Team();
		i.setTeamId("29");i.setTeamName("Internazionale");biblio.add(i);i =new Team();
		i.setTeamId("31");i.setTeamName("Juventus");biblio.add(i);i =new Team();
		i.setTeamId("969");i.setTeamName("Livorno");biblio.add(i);i =new Team();
		i.setTeamId("964");i.setTeamName("Napoli");biblio.add(i);i =new Team();
		i.setTeamId("35");i.setTeamName("Parma");biblio.add(i);i =new Team();
		i.setTeamId("952");i.setTeamName("Sampdoria");biblio.add(i);i =new Team();
		i.setTeamId("9420");i.setTeamName("Sassuolo");biblio.add(i);i =new Team();
		i.setTeamId("32");i.setTeamName("SS Lazio");biblio.add(i);i =new Team();
		i.setTeamId("40");i.setTeamName("Torino FC");biblio.add(i);i =new Team();
		i.setTeamId("41");i.setTeamName("Udinese");biblio.add(i);
	}
	
	/**
	 * Same pattern as remplirListeEspagne, run when currentLeague is 9193.
	 */
	public void remplirListeEngland() {
		biblio.clear();
		Team i  = new Team(); i.setTeamId("1");i.setTeamName("Arsenal FC");biblio.add(i);i =new Team();
		i.setTeamId("2");i.setTeamName("Aston Villa");biblio.add(i);i =new Team();
		i.setTeamId("3200");i.setTeamName("Cardiff City");biblio.add(i);i =new Team();
		i.setTeamId("7");i.setTeamName("Chelsea FC");biblio.add(i);i =new Team();
		i.setTeamId("607");i.setTeamName("Crystal Palace FC");biblio.add(i);i =new Team();
		i.setTeamId("8");i.setTeamName("Everton FC");biblio.add(i);i =new Team();
		i.setTeamId("9");i.setTeamName("Fulham FC"); biblio.add(i);
		i =new Team();i.setTeamId("782");i.setTeamName("Hull City");biblio.add(i);i =new Team();
		i.setTeamId("11");i.setTeamName("Liverpool");biblio.add(i);i =new Team();
		i.setTeamId("12");i.setTeamName("Manchester City");biblio.add(i);i =new Team();
		i.setTeamId("13");i.setTeamName("Manchester United");biblio.add(i);i =new Team();
		i.setTeamId("15");i.setTeamName("Newcastle United FC");biblio.add(i);i =new Team();
		i.setTeamId("600");i.setTeamName("Norwich City");biblio.add(i);i =new Team();
		i.setTeamId("16");i.setTeamName("Southampton FC");biblio.add(i);i =new Team();
		i.setTeamId("609");i.setTeamName("Stoke City FC");biblio.add(i);i =new Team();
		i.setTeamId("17");i.setTeamName("Sunderland");biblio.add(i);i =new Team();
		i.setTeamId("795");i.setTeamName("Swansea City AFC");biblio.add(i);i =new Team();
		i.setTeamId("18");i.setTeamName("Tottenham Hotspur");biblio.add(i);i =new Team();
		i.setTeamId("19");i.setTeamName("West Bromwich Albion FC");biblio.add(i);i =new Team();
		i.setTeamId("20");i.setTeamName("West Ham United");biblio.add(i);
	}
	
	/**
	 * Same pattern as remplirListeEspagne, run when currentLeague is 9162.
	 */
	public void remplirListeFrance() {
		biblio.clear();
		Team i  = new Team(); i.setTeamId("98");i.setTeamName("AC Ajaccio");biblio.add(i);i =new Team();
		i.setTeamId("1879");i.setTeamName("AS Nancy Lorraine");biblio.add(i);i =new Team();
		i.setTeamId("100");i.setTeamName("Bastia");biblio.add(i);i =new Team();
		i.setTeamId("15561");i.setTeamName("Evian Thonon Gaillard FC");biblio.add(i);i =new Team();
		i.setTeamId("101");i.setTeamName("FC Girondins de Bordeaux");biblio.add(i);i =new Team();
		i.setTeamId("115");i.setTeamName("FC Sochaux");biblio.add(i);i =new Team();
		i.setTeamId("102");i.setTeamName("Guingamp"); biblio.add(i);
		i =new Team();i.setTeamId("105");i.setTeamName("Lille OSC");biblio.add(i);i =new Team();
		i.setTeamId("1870");i.setTeamName("Lorient");biblio.add(i);i =new Team();
		i.setTeamId("109");i.setTeamName("Montpellier HSC");biblio.add(i);i =new Team();
		i.setTeamId("110");i.setTeamName("Nantes");biblio.add(i);i =new Team();
		i.setTeamId("111");i.setTeamName("Nice");biblio.add(i);i =new Team();
		i.setTeamId("107");i.setTeamName("Olympique de Marseille");biblio.add(i);i =new Team();
		i.setTeamId("106");i.setTeamName("Olympique Lyonnais");biblio.add(i);i =new Team();
		i.setTeamId("112");i.setTeamName("Paris Saint-Germain");biblio.add(i);i =new Team();
		i.setTeamId("1570");i.setTeamName("Saint Etienne");biblio.add(i);i =new Team();
		i.setTeamId("1867");i.setTeamName("Stade Reims");biblio.add(i);i =new Team();
		i.setTeamId("113");i.setTeamName("Stade Rennes");biblio.add(i);i =new Team();
		i.setTeamId("772");i.setTeamName("Toulouse FC");biblio.add(i);i =new Team();
		i.setTeamId("1846");i.setTeamName("Valenciennes");biblio.add(i);
	}
	
	/**
	 * Same pattern as remplirListeEspagne, run when currentLeague is 9208.
	 */
	public void remplirListeAllemagne() {
		biblio.clear();
		Team i  = new Team(); i.setTeamId("82");i.setTeamName("Bayer 04 Leverkusen");biblio.add(i);i =new Team();
		i.setTeamId("83");i.setTeamName("Bayern Munich");biblio.add(i);i =new Team();
		i.setTeamId("85");i.setTeamName("Borussia Mönchengladbach");biblio.add(i);i =new Team();
		i.setTeamId("84");i.setTeamName("BV Borussia Dortmund");biblio.add(i);i =new Team();
		i.setTeamId("597");i.setTeamName("Eintracht Frankfurt");biblio.add(i);i =new Team();
		i.setTeamId("3169");i.setTeamName("FC Augsburg");biblio.add(i);i =new Team();
		i.setTeamId("92");i.setTeamName("FC Nuremberg");biblio.add(i);i =new Team();
		i.setTeamId("825");i.setTeamName("FSV Mainz 05"); biblio.add(i);
		i =new Team();i.setTeamId("88");i.setTeamName("Hamburger SV");biblio.add(i);i =new Team();
		i.setTeamId("89");i.setTeamName("Hannover 96");biblio.add(i);i =new Team();
		i.setTeamId("596");i.setTeamName("SC Freiburg");biblio.add(i);i =new Team();
		i.setTeamId("93");i.setTeamName("Schalke 04");biblio.add(i);i =new Team();
		i.setTeamId("96");i.setTeamName("SV Werder Bremen");biblio.add(i);i =new Team();
		i.setTeamId("827");i.setTeamName("TSG Hoffenheim");biblio.add(i);i =new Team();
		i.setTeamId("94");i.setTeamName("VfB Stuttgart");biblio.add(i);i =new Team();
		i.setTeamId("97");i.setTeamName("VfL Wolfsburg");biblio.add(i);i =new Team();
		i.setTeamId("91");i.setTeamName("Hertha Berlin");biblio.add(i);i =new Team();
		i.setTeamId("824");i.setTeamName("Eintr. Braunschweig ");biblio.add(i);
	}
	
	@Override
    public void onBackPressed() {
		// A first back press only closes an open sidebar; the screen is left on a later press.
		if (mLayout.isOpening()) {
			mLayout.closeSidebar();
		}
		else {
			Intent returnIntent = new Intent(Teamsactivity.this, MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the front and
			// removes the activities above it. The extra tells MainActivity which league to show.
			returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			returnIntent.putExtra("currentLeague", currentLeague);
			Teamsactivity.this.startActivity(returnIntent);
			finish();
		}
    }

    /**
     * Only writes a debug log entry and changes no state.
     */
    @Override
    public void onSidebarOpened() {
        Log.d(TAG, "opened");
    }

    @Override
    public void onSidebarClosed() {
        // Only writes a debug log entry and changes no state.
        Log.d(TAG, "opened");
    }

    @Override
    public boolean onContentTouchedWhenOpening() {
        // if sidebar is opening and user touches mContentView,
        // this function will be called.
        // return true will cause event consuming and
        // content view will not receive this event.
        Log.d(TAG, "going to close sidebar");
        mLayout.closeSidebar();
        return true;
    }
    
    
    /**
     * Rebuilds the sidebar from currentLeague and positionactuel: the filtered league list, the
     * header for the current league, and new touch and click handlers. Both fields must already
     * hold the new league when this runs.
     */
    public void refreshListeLeague() {
    	leagues = new ArrayList<League>();
		for (int i=0; i<leagueResources.size();i++) {
			// Compares integer ids. For example, currentLeague 9289 leaves six entries, with 9406
			// first.
			if (leagueResources.get(i).getLeagueId() != Integer.parseInt(currentLeague)) {
				leagues.add(leagueResources.get(i));
			}
		}
    	
    	
    	txtactuel = (TextView) findViewById(R.id.nom_league_actuelle3);
		imgactuel = (ImageView) findViewById(R.id.image_league_actuelle3);
		imgactuel.setAdjustViewBounds(true);
		imgactuel.setScaleType(ImageView.ScaleType.FIT_XY);
		// The header uses the full table, so a wrong positionactuel shows the wrong league even
		// when currentLeague is right.
		imgactuel.setImageResource(leagueResources.get(positionactuel).getLeagueDrawableLogo());
		txtactuel.setText(leagueResources.get(positionactuel).getLeagueName());
		
		leaguesList = (ListView) findViewById(R.id.leagues_list3);
    	leaguesList.setAdapter(new LeagueCustomAdapter(this, leagues));
    	// block scrolling of the league list
    	leaguesList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_MOVE stops the list from scrolling. Other actions return false,
                // so taps still reach the item click handler.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
                }
        });
		leaguesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the filtered leagues list, not leagueResources. The matching id is
				// looked up again to recover the position in the full list that positionactuel
				// needs.
				for (int i =0; i<leagueResources.size(); i++) {
					if (leagueResources.get(i).getLeagueId() == leagues.get(position).getLeagueId()) {
						positionactuel = i;
						// The id is turned back into a string because the rest of the activity
						// compares and parses currentLeague as text.
						currentLeague = leagueResources.get(i).getLeagueId() + "";
						// League 9218 has no team list here, so control goes back to MainActivity
						// with that id and this activity finishes.
						if (currentLeague.equals("9218")) {
							Intent returnIntent = new Intent(Teamsactivity.this, MainActivity.class);
							returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							returnIntent.putExtra("currentLeague", currentLeague);
							Teamsactivity.this.startActivity(returnIntent);
							finish();
						}
						else {
							// Sidebar first, then background and teams. Both calls depend on the
							// positionactuel and currentLeague just set.
							refreshListeLeague();
							refreshView();
						}
						
						// Runs in both branches, including right after finish() has been called.
						if (mLayout.isOpening()) {
							mLayout.closeSidebar();
						}
						break;
					}
				}
			}
			
		});
		
    }
    
    /**
     * Binds League entries to home_league_view rows. A recycled row reuses the ViewHolder stored
     * in its tag, so findViewById runs only when a row is first inflated.
     */
    protected class LeagueCustomAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<League> biblio;
		Context mContext;

		public LeagueCustomAdapter(Context context, List<League> theBook) {
			this.inflater = LayoutInflater.from(context);
			biblio = theBook;
			mContext = context;
		}

		@Override
		public int getCount() {
			return biblio.size();
		}

		@Override
		public Object getItem(int position) {
			return biblio.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, not league ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.home_league_view, null);
				holder.name = (TextView) convertView.findViewById(R.id.home_league_name);
				holder.logo = (ImageView) convertView.findViewById(R.id.home_league_logo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.logo.setAdjustViewBounds(true);
			holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.logo.setImageResource(biblio.get(position).getLeagueDrawableLogo());
			holder.name.setText(biblio.get(position).getLeagueName());
			return convertView;
		}

		private class ViewHolder {
			TextView name;
			ImageView logo;
		}
	}
    
    /**
     * Uses the same row layout as the league adapter but binds Team entries. actualiserFavoris
     * uses it for the favorites list.
     */
    protected class TeamCustomAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<Team> biblio;
		Context mContext;

		public TeamCustomAdapter(Context context, List<Team> theBook) {
			this.inflater = LayoutInflater.from(context);
			biblio = theBook;
			mContext = context;
		}

		@Override
		public int getCount() {
			return biblio.size();
		}

		@Override
		public Object getItem(int position) {
			return biblio.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.home_league_view, null);
				holder.name = (TextView) convertView.findViewById(R.id.home_league_name);
				holder.logo = (ImageView) convertView.findViewById(R.id.home_league_logo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.logo.setAdjustViewBounds(true);
			holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
			// The logo is looked up by a resource name built from the team id. For example, id 445
			// gives the drawable named team_445 in this package.
			holder.logo.setImageResource(mContext.getResources().getIdentifier("team_"+biblio.get(position).getTeamId(), "drawable", mContext.getPackageName()));
			holder.name.setText(biblio.get(position).getTeamName());
			return convertView;
		}

		private class ViewHolder {
			TextView name;
			ImageView logo;
		}
	}
    
    /**
     * Chooses the background from positionactuel and the saved favorite, refills biblio for
     * currentLeague, then rebinds the list and applies the background.
     */
    public void refreshView() {
    	
    	// Position 0 holds 9406 and position 3 holds 9289 in leagueResources. Only these two
    	// positions read a saved favorite, from the keys maroc and spain, and a matching name
    	// picks that team's background. Every other case gets R.drawable.background.
    	if (positionactuel == 0) {
			favmaroc = prefs.getString("maroc", "");
			if (favmaroc.equals("Raja Club Athletic")) {
				back=R.drawable.background_rca2;
			}
			else if (favmaroc.equals("Wydad Athletic Club")) {
				back=R.drawable.background_wac2;
			}
			else if (favmaroc.equals("FAR Rabat")) {
				back=R.drawable.background_far2;
			}
			else {
				back=R.drawable.background;
			}
		}
		else if (positionactuel == 3){
			favspain = prefs.getString("spain", "");
			if (favspain.equals("FC Barcelona")) {
				back=R.drawable.background_fcb2;
			}
			else if (favspain.equals("Real Madrid CF")) {
				back=R.drawable.background_rm2;
			}
			else {
				back=R.drawable.background;
			}
		}
    	else {
    		back=R.drawable.background;
    	}
    	
    	// Same dispatch as in onCreate. An unknown id leaves biblio with whatever it held before.
    	if (currentLeague.equals("9289")) {
			remplirListeEspagne();
		}
		else if (currentLeague.equals("9406")) {
			remplirListeMaroc();
		}
		else if (currentLeague.equals("9352")) {
			remplirListeItalie();
		}
		else if (currentLeague.equals("9193")) {
			remplirListeEngland();
		}
		else if (currentLeague.equals("9208")) {
			remplirListeAllemagne();
		}
		else if (currentLeague.equals("9162")) {
			remplirListeFrance();
		}
    	
    	// Rebinding makes the list show the refilled biblio, and the new background is applied
    	// after that.
    	AfficherListe();
    	teamsview.setBackgroundResource(back);
    }
    
    /**
     * Builds favoriteTeams from the preference keys maroc and spain. Each key holds one string, so
     * each key adds at most one team, and the list ends with zero to two entries.
     */
    public void actualiserFavoris() {
    	favspain = prefs.getString("spain", "");
    	favmaroc = prefs.getString("maroc", "");
    	
    	favoriteTeams = new ArrayList<Team>();
    	if (favmaroc.equals("Raja Club Athletic")) {
    		// The third argument is what getLeague returns; the click handler below sends it as
    		// currentLeague.
    		favoriteTeams.add(new Team("445", getString(R.string.team_445), "9406"));		
		}
    	
    	if (favmaroc.equals("Wydad Athletic Club")) {
    		favoriteTeams.add(new Team("864", getString(R.string.team_864), "9406"));		
		}
    	
    	if (favmaroc.equals("FAR Rabat")) {
    		favoriteTeams.add(new Team("1297", getString(R.string.team_1297), "9406"));		
		}
    	
    	if (favspain.equals("FC Barcelona")) {
    		favoriteTeams.add(new Team("63", getString(R.string.team_63), "9289"));
		}
    	
    	if (favspain.equals("Real Madrid CF")) {
    		favoriteTeams.add(new Team("71", getString(R.string.team_71), "9289"));
		}
    	
    	// With no favorites, the title is hidden and an empty adapter is still set, but no click
    	// handler is attached.
    	if (favoriteTeams.size() == 0) {
    		titreFavoris.setVisibility(View.GONE);
    		favoriteList = (ListView) findViewById(R.id.favorites_list3);
    		favoriteList.setAdapter(new TeamCustomAdapter(this, favoriteTeams));
    	}
    	else {
    		titreFavoris.setVisibility(View.VISIBLE);
    		favoriteList = (ListView) findViewById(R.id.favorites_list3);
    		favoriteList.setAdapter(new TeamCustomAdapter(this, favoriteTeams));
    		favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				// Closes the sidebar before the team screen starts, so it is closed on return.
    				if (mLayout.isOpening()) {
    					mLayout.closeSidebar();
    				}
    				Intent intent = new Intent(Teamsactivity.this, FavoriteTab.class);
    				// Concatenating with an empty string makes the extra a String.
    				intent.putExtra("currentTeam", ""+favoriteTeams.get(position).getTeamId());
    				intent.putExtra("currentLeague", favoriteTeams.get(position).getLeague());
    				intent.putExtra("currentTeamName", favoriteTeams.get(position).getTeamName());
    				// The background is chosen by comparing the displayed name, which comes from a
    				// string resource, with literals. A name that matches none of them sends no
    				// back extra.
    				if (favoriteTeams.get(position).getTeamName().equals("Raja Club Athletic")) {
    					intent.putExtra("back", R.drawable.background_rca2);
    				}
    				else if (favoriteTeams.get(position).getTeamName().equals("Wydad Athletic Club")) {
    					intent.putExtra("back", R.drawable.background_wac2);
    				}
    				else if (favoriteTeams.get(position).getTeamName().equals("FAR Rabat")) {
    					intent.putExtra("back", R.drawable.background_far2);
    				}
    				else if (favoriteTeams.get(position).getTeamName().equals("FC Barcelona")) {
    					intent.putExtra("back", R.drawable.background_fcb2);
    				}
    				else if (favoriteTeams.get(position).getTeamName().equals("Real Madrid CF")) {
    					intent.putExtra("back", R.drawable.background_rm2);
    				}
    				Teamsactivity.this.startActivityForResult(intent,1);
    			}
    		});
    	}
    }
    
    public void onClickContentButton(View view) {
        // Opens the sidebar if it is closed and closes it if it is open.
        mLayout.toggleSidebar();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK is handled, and that reply must carry a currentLeague
		// extra.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// currentLeague is replaced even if the loop below finds no matching league. In
				// that case positionactuel and the screen stay as they were.
				currentLeague = data.getExtras().getString("currentLeague");
				for (int i=0; i< leagueResources.size(); i++) {
					if (leagueResources.get(i).getLeagueId() == Integer.parseInt(currentLeague)) {
						positionactuel = i;
						refreshListeLeague();
						refreshView();
						break;
					}
				}
			}
			
		}
	}
    
    /**
     * Binds team rows with the itemteam layout. It gets the activity's biblio, so refilling that
     * list changes what this adapter shows once it is rebound.
     */
    public class adapter extends BaseAdapter { // Classe permettant d'afficher la
	    						   // liste des équipes dans l'activity
		LayoutInflater inflater;
		List<Team> biblio;
		Context mContext;

		public adapter(Context context, List<Team> theBook) {
			this.inflater = LayoutInflater.from(context);
			biblio = theBook;
			mContext = context;
		}

		@Override
		public int getCount() {
			return biblio.size();
		}

		@Override
		public Object getItem(int position) {
			return biblio.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("HandlerLeak")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.itemteam, null);
				holder.nomTeam = (TextView) convertView
						.findViewById(R.id.nomTeam);
				holder.logoTeam = (ImageView) convertView
						.findViewById(R.id.logoTeam);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nomTeam.setText(biblio.get(position).getTeamName());
			
			holder.logoTeam.setAdjustViewBounds(true);
			holder.logoTeam.setScaleType(ImageView.ScaleType.FIT_XY);
			// Same name-based logo lookup as in TeamCustomAdapter, for example team_63 for id 63.
			holder.logoTeam.setImageResource(mContext.getResources().getIdentifier("team_"+biblio.get(position).getTeamId(), "drawable", mContext.getPackageName()));

			return convertView;
		}

		private class ViewHolder {
			TextView nomTeam;
			ImageView logoTeam;
		}
	}
    
    /**
     * The View argument is ignored; this only runs refreshView with the current league and
     * position.
     */
    public void refresh(View v) {
		refreshView();
	}

}
