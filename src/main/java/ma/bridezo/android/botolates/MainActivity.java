/*
 * Runs the app's home screen, which shows one current league out of a fixed list of seven, plus a
 * sliding sidebar with the other leagues and the user's saved favorite teams. The shared state is
 * the index positionactuel. onCreate, onNewIntent, onActivityResult and sidebar taps set it, and
 * then refreshListeLeague and refreshView redraw the header, sidebar and buttons from it.
 * Favorites are stored in the default SharedPreferences under "maroc" and "spain". They are chosen
 * or removed through managed dialogs, and they restyle the screen when the current league matches.
 * When the "push" preference is on, each favorite change re-registers the device and both
 * favorites with the app server, using GCM and a background task.
 */
package ma.bridezo.android.botolates;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bridezo.beans.League;
import bridezo.beans.Team;
import bridezo.helpers.html.ConnectivityHelper;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.zeroxlab.widget.AnimationLayout;

/**
 * The activity is its own AnimationLayout listener, so sidebar open/close events and touches on
 * the content while the sidebar is open come back to the callbacks below.
 */
public class MainActivity extends Activity implements AnimationLayout.Listener { 
	
	/**
	 * Log tag used by the sidebar callbacks.
	 */
	public static final String TAG = "Demo";
	/**
	 * Sidebar entries: every league in leagueResources except the one at positionactuel, rebuilt
	 * by refreshListeLeague each time the current league changes.
	 */
	private List<League> leagues;	
	/**
	 * All seven leagues in a fixed order. refreshView treats positions 0, 3 and 6 specially, so
	 * reordering or inserting entries changes which league offers favorites and which one disables
	 * the teams button.
	 */
	private List<League> leagueResources;
	/**
	 * Favorite teams shown in the sidebar, rebuilt from preferences by actualiserFavoris; the
	 * sidebar click listener indexes into this list by row position.
	 */
	private List<Team> favoriteTeams;
	protected ListView leaguesList;
	protected ListView favoriteList;
	protected AnimationLayout mLayout;
	/**
	 * back2 is the drawable id sent as the "back" extra to every screen opened from the home
	 * buttons. refreshView resets both fields on each redraw, so they always follow the current
	 * league and favorite.
	 */
	int back = R.drawable.background;
	int back2 = R.drawable.background;
	ImageView imgactuel;
	TextView txtactuel;
	ImageView leagueactuel;
	/**
	 * Index into leagueResources of the league on screen. It stays 0 when neither the stored
	 * default league name nor an intent extra matches an entry.
	 */
	int positionactuel = 0;
	TextView titreFavoris;
	Button favorites;
	Button teams;
	Button results;
	Button ranking;
	RelativeLayout mainview;
	List<Team> listeFav;
	List<Team> listeRemoveFav;
	/**
	 * Set to this activity near the end of onCreate. The toast handlers and the registration calls
	 * started from the dialogs read it, and they only run after a user action, by which point it
	 * is set.
	 */
	Context context;
	/**
	 * Default shared preferences. The keys used here are "push", "defaultleague", "maroc" and
	 * "spain"; the value "aucun" means no favorite is stored.
	 */
	SharedPreferences prefs;
	/**
	 * Current favorite names loaded from preferences. Registration tasks read these fields when
	 * they run on the background thread, not when they are created, so the fields must hold the
	 * new values before a task starts.
	 */
	String favspain;
	String favmaroc;
	String defaultleague;
	/**
	 * Whether push registration is active. It is read from preferences at start-up and replaced by
	 * the flag the settings screen returns.
	 */
	boolean push;
	
	/**
	 * Static reference to the base context, assigned at the start of onCreate so other classes can
	 * reach a context.
	 */
	public static Context mContext;
	
    Bitmap bitmapview;
    String regId;
    /**
     * Server registration task in flight, or null once it has finished; onDestroy cancels it only
     * while it is still set.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;
    
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);		
		
		mContext = getBaseContext(); 
        // checkNotNull throws with a localized configuration message when a required setting is
        // null, which stops start-up before any GCM call is made.
        checkNotNull("http://app-server.example/index.php/api", "SERVER_URL");
        checkNotNull("YOUR_SENDER_ID", "SENDER_ID");
		// Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice(this);
        // Make sure the manifest permissions was properly set 
        GCMRegistrar.checkManifest(this);
        // The layout must be in place before the findViewById lookups below, or they would return
        // null.
        setContentView(R.layout.main);
        
    	// Preferences are read before the league list is built because the default-league choice
    	// below compares against the stored name.
    	prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	push = prefs.getBoolean("push", true);
    	defaultleague = prefs.getString("defaultleague", getString(R.string.league_9406));
    	    	
		mLayout = (AnimationLayout) findViewById(R.id.animation_layout);
		mLayout.setListener(this);
		mLayout.setDrawingCacheEnabled(true);	
		mainview = (RelativeLayout) findViewById(R.id.main_view);
		titreFavoris = (TextView) findViewById(R.id.titreFavoris);
		
		ranking = (Button) findViewById(R.id.ranking_button);
		// Each of the three buttons below checks connectivity first. When online, it opens its
		// screen with the current league id as a string extra and back2 as the background;
		// otherwise it shows a long toast. The id is read at click time, so it follows any later
		// league change.
		ranking.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(ConnectivityHelper.checkInternetConnection(MainActivity.this)){
					Intent intent = new Intent(MainActivity.this, RankingTabs.class);
					// Concatenating with "" turns the int league id into the string form the
					// target screens read, e.g. 9406 becomes "9406".
					intent.putExtra("currentLeague", "" + leagueResources.get(positionactuel).getLeagueId()); 
					intent.putExtra("back", back2);
					startActivity(intent);
				}
				else{
	        		Toast toast = Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_LONG);
	        		toast.show();
	        	}				
			}
		});	 
		
		results = (Button) findViewById(R.id.results_button);
		results.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(ConnectivityHelper.checkInternetConnection(MainActivity.this)){
					Intent intent = new Intent(MainActivity.this, ResultsTab.class);
					intent.putExtra("currentLeague", "" + leagueResources.get(positionactuel).getLeagueId()); 
					intent.putExtra("back", back2);
					startActivity(intent);
				}
				else{
	        		Toast toast = Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_LONG);
	        		toast.show();
	        	}
			}
		});	
		
		teams = (Button) findViewById(R.id.teams_button);
		teams.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(ConnectivityHelper.checkInternetConnection(MainActivity.this)){
					Intent intent = new Intent(MainActivity.this, Teamsactivity.class);
					intent.putExtra("currentLeague", "" + leagueResources.get(positionactuel).getLeagueId()); 
					intent.putExtra("back", back2);
					startActivity(intent);
				}
				else{
	        		Toast toast = Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_LONG);
	        		toast.show();
	        	}
			}
		});		
		
		// The favorites button only gets its listener in refreshView, because its action depends
		// on the current league and the stored favorite.
		favorites = (Button) findViewById(R.id.favorites_button);
			
		leagueResources = new ArrayList<League>();		
		leagueResources.add(new League(9406,getString(R.string.league_9406),R.drawable.league_9406));
		leagueResources.add(new League(9162,getString(R.string.league_9162),R.drawable.league_9162));
		leagueResources.add(new League(9193,getString(R.string.league_9193),R.drawable.league_9193));
		leagueResources.add(new League(9289,getString(R.string.league_9289),R.drawable.league_9289));
		leagueResources.add(new League(9352,getString(R.string.league_9352),R.drawable.league_9352));
		leagueResources.add(new League(9208,getString(R.string.league_9208),R.drawable.league_9208));
		leagueResources.add(new League(9218,getString(R.string.league_9218),R.drawable.league_9218));
		
		// Selects the stored default league by comparing display names. If no name matches, the
		// index stays 0; if several matched, the last one would win.
		for(int i = 0; i<leagueResources.size(); i++)
		{
    		if(leagueResources.get(i).getLeagueName().equals(defaultleague))
    		{
    			positionactuel = i;
    		}
    	}
		
		// A league id passed in the launching intent overrides the default league. The string is
		// parsed as an int and compared with each id; for example, the extra "9289" selects index
		// 3, the fourth entry added above.
		final String currentLeague = getIntent().getStringExtra("currentLeague");
		// Change la ligue en fonction de la ligue passee dans l'intent
		if(currentLeague != null) 
		{
			if(currentLeague.length()>0)
			{
				for(int i = 0; i<leagueResources.size(); i++)
				{
	        		if(leagueResources.get(i).getLeagueId()==Integer.parseInt(currentLeague))
	        		{
	        			positionactuel = i;
	        		}
	        	}
			}
		}
		
		// The order matters. refreshListeLeague draws the header and sidebar and calls
		// refreshView, actualiserFavoris then loads favspain and favmaroc, and the final
		// refreshView applies the favorite-dependent styling with those values.
		refreshListeLeague();
		actualiserFavoris();	
		refreshView();
		
		context = this;
		// Only when push is on: listen for display broadcasts, and make sure the device is
		// registered both with GCM and with the app server.
		if (push) {
			registerReceiver(mHandleMessageReceiver,
					new IntentFilter("bridezo.botolates.DISPLAY_MESSAGE"));
			regId = GCMRegistrar.getRegistrationId(this);
			
			// An empty registration id means this device has not completed GCM registration yet,
			// so a fresh registration is requested.
			if (regId.equals("")) {
				// Automatically registers application on startup.
				GCMRegistrar.register(this, "YOUR_SENDER_ID");
			} else {
				// Device is already registered on GCM, check server.
				if (GCMRegistrar.isRegisteredOnServer(this)) {
					System.out.println("already registred");
				} else {
					// Try to register again, but not in the UI thread.
					// The task is cancelled in onDestroy().
					final Context context = this;
					// Server registration runs off the UI thread and sends regId with both
					// favorites. If the server refuses, the device is unregistered from GCM, so
					// the next start sees an empty id and registers again from scratch.
					mRegisterTask = new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							boolean registered = ServerUtilities.register(
									context, regId, favspain, favmaroc);
							// Registration with the app server failed, so
							// unregister the device from GCM.
							if (!registered) {
								GCMRegistrar.unregister(context);
							}
							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							// Clearing the field marks the task as finished so onDestroy does not
							// cancel it.
							mRegisterTask = null;
						}
	
					};
					
					mRegisterTask.execute(null, null, null);				
				}
			}		
		}
	} 
		
	/**
	 * Click handler referenced from the layout; opens or closes the sidebar.
	 */
	public void onClickContentButton(View v) { 
		mLayout.toggleSidebar(); 
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open sidebar. Otherwise it kills the whole process instead of just
		// finishing this activity.
		if (mLayout.isOpening()) mLayout.closeSidebar(); else 
		{
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		}
	}

	@Override
	public void onSidebarOpened() {
		Log.d(TAG, "opened"); 
	}

	@Override
	public void onSidebarClosed() {
		Log.d(TAG, "opened"); 
	}
	
	/**
	 * Any touch on the content while the sidebar is opening closes it; returning true consumes the
	 * touch so the content underneath does not react.
	 */
	@Override
	public boolean onContentTouchedWhenOpening() { 
		Log.d(TAG, "going to close sidebar");
		mLayout.closeSidebar();
		return true; 
	}

	/**
	 * Rebuilds the sidebar league list without the current league, updates the header logo and
	 * name, rewires the list listeners, and ends by calling refreshView so the buttons match the
	 * new league.
	 */
	public void refreshListeLeague()
	{
		leagues= new ArrayList<League>();		
		for(int i = 0; i<leagueResources.size(); i++)
		{
    		if(i!=positionactuel)
    		{
    			leagues.add(leagueResources.get(i));
    		}
    	}
		txtactuel = (TextView) findViewById(R.id.nom_league_actuelle);
		imgactuel = (ImageView) findViewById(R.id.image_league_actuelle);
		imgactuel.setAdjustViewBounds(true);
		imgactuel.setScaleType(ImageView.ScaleType.FIT_XY);
		imgactuel.setImageResource(leagueResources.get(positionactuel).getLeagueDrawableLogo());
		txtactuel.setText(leagueResources.get(positionactuel).getLeagueName());
		
		leaguesList = (ListView) findViewById(R.id.leagues_list);
		leaguesList.setAdapter(new LeagueCustomAdapter(this, leagues));
		leaguesList.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        // Consumes only move events, so the sidebar league list cannot scroll; down and up
		        // events still pass through, so taps still reach the item click listener.
		        return (event.getAction() == MotionEvent.ACTION_MOVE);
		    }
		});
		// Maps the tapped sidebar row back to its index in leagueResources by league id, because
		// leagues leaves out the current entry. For example, with index 0 current, tapping row 0
		// selects leagueResources index 1. The loop breaks right after refreshListeLeague replaces
		// this list and its listener.
		leaguesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
			for(int i = 0; i<leagueResources.size(); i++)
			{
        		if(leagueResources.get(i).getLeagueId()==leagues.get(position).getLeagueId())
        		{
        			positionactuel = i;
        			refreshListeLeague();
        			if (mLayout.isOpening()) mLayout.closeSidebar();
        			break;
        		}
        	}
			}
	    });
		refreshView();
	}

	/**
	 * Applies the logo, backgrounds and button behavior for the current league. Indices 0 and 3
	 * depend on a stored favorite, and every other index falls back to plain drawables.
	 */
	public void refreshView()
	{
		ImageView leagueactuel = (ImageView) findViewById(R.id.league_logo);
        // The logo drawable is found by name at runtime; for example, league id 9406 gives
        // "league_9406_flip". getIdentifier returns 0 when no drawable has that name.
        int idLeague = getResources().getIdentifier("league_" + leagueResources.get(positionactuel).getLeagueId() + "_flip",
            "drawable", getPackageName());
        leagueactuel.setImageResource(idLeague);

 		// Index 0 is the league whose favorite is stored under "maroc". A stored name matching one
 		// of three known teams selects themed drawables and a favorites action that opens that
 		// team directly. Any other value, including "aucun", makes the button open dialog 0 so the
 		// user can choose one.
 		if(positionactuel==0)
    	{
			favorites.setEnabled(true);
			favmaroc = prefs.getString("maroc", "aucun");
			
			if(favmaroc.equals("Raja Club Athletic"))
			{
				back = R.drawable.background_rca;
				back2 = R.drawable.background_rca2;
				mainview.setBackgroundResource(R.drawable.background_rca);
				favorites.setBackgroundResource(R.drawable.favorites_rca);
				teams.setBackgroundResource(R.drawable.teams_rca);
				results.setBackgroundResource(R.drawable.results_rca);
				ranking.setBackgroundResource(R.drawable.ranking_rca);
				favorites.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(ConnectivityHelper.checkInternetConnection(MainActivity.this)){
							Intent intent = new Intent(MainActivity.this, FavoriteTab.class);
							// The team id and name travel as string extras. Request code 1 lets
							// onActivityResult switch league when the favorite screen returns.
							intent.putExtra("currentTeam", "" + 445); 
							intent.putExtra("currentLeague", "" + leagueResources.get(positionactuel).getLeagueId()); 
							intent.putExtra("currentTeamName", "Raja Club Athletic"); 
							intent.putExtra("back", back2);
							startActivityForResult(intent,1);
						}
						else{
			        		Toast toast = Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_LONG);
			        		toast.show();
			        	}
						
					}
				});	 	
			} else if(favmaroc.equals("Wydad Athletic Club"))
			{
				back = R.drawable.background_wac;
				back2 = R.drawable.background_wac2;
				mainview.setBackgroundResource(R.drawable.background_wac);
				favorites.setBackgroundResource(R.drawable.favorites_wac);
				teams.setBackgroundResource(R.drawable.teams_wac);
				results.setBackgroundResource(R.drawable.results_wac);
				ranking.setBackgroundResource(R.drawable.ranking_wac);
				favorites.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(ConnectivityHelper.checkInternetConnection(MainActivity.this)){
							Intent intent = new Intent(MainActivity.this, FavoriteTab.class);
							intent.putExtra("currentTeam", "" + 864); 
							intent.putExtra("currentLeague", "" + leagueResources.get(positionactuel).getLeagueId()); 
							intent.putExtra("currentTeamName", "Wydad Athletic Club"); 
							intent.putExtra("back", back2);
							startActivityForResult(intent,1);
						}
						else{
			        		Toast toast = Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_LONG);
			        		toast.show();
			        	}
						
					}
				});	
			} else if(favmaroc.equals("FAR Rabat"))		
			{
				back = R.drawable.background_far;
				back2 = R.drawable.background_far2;
				mainview.setBackgroundResource(R.drawable.background_far);
				favorites.setBackgroundResource(R.drawable.favorites_far);
				teams.setBackgroundResource(R.drawable.teams_far);
				results.setBackgroundResource(R.drawable.results_far);
				ranking.setBackgroundResource(R.drawable.ranking_far);
				favorites.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(ConnectivityHelper.checkInternetConnection(MainActivity.this)){
							Intent intent = new Intent(MainActivity.this, FavoriteTab.class);
							intent.putExtra("currentTeam", "" + 1297); 
							intent.putExtra("currentLeague", "" + leagueResources.get(positionactuel).getLeagueId()); 
							intent.putExtra("currentTeamName", "FAR Rabat"); 
							intent.putExtra("back", back2);
							startActivityForResult(intent,1);
						}
						else{
			        		Toast toast = Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_LONG);
			        		toast.show();
			        	}
						
					}
				});	
			} else
			{		
				back = R.drawable.background;
				back2 = R.drawable.background;
				mainview.setBackgroundResource(R.drawable.background);
				teams.setBackgroundResource(R.drawable.teams);
				results.setBackgroundResource(R.drawable.results);
				ranking.setBackgroundResource(R.drawable.ranking);
				favorites.setBackgroundResource(R.drawable.favorites);	
				
				favorites.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(0);					
					}
				});	
			}						
    	} else if(positionactuel==3)
    	{
    		 favorites.setEnabled(true);
    		 favspain = prefs.getString("spain", "aucun");    		 
    		 
    		 if(favspain.equals("FC Barcelona"))
     		{
     			back = R.drawable.background_fcb;
     			back2 = R.drawable.background_fcb2;
     			mainview.setBackgroundResource(R.drawable.background_fcb);
     			teams.setBackgroundResource(R.drawable.teams_fcb);
     			results.setBackgroundResource(R.drawable.results_fcb);
     			ranking.setBackgroundResource(R.drawable.ranking_fcb);
     			favorites.setBackgroundResource(R.drawable.favorites_fcb);
     			favorites.setOnClickListener(new View.OnClickListener() {

     				@Override
     				public void onClick(View v) {
     					if(ConnectivityHelper.checkInternetConnection(MainActivity.this)){
     						Intent intent = new Intent(MainActivity.this, FavoriteTab.class);
     						intent.putExtra("currentTeam", "" + 63); 
     						intent.putExtra("currentLeague", "" + leagueResources.get(positionactuel).getLeagueId()); 
     						intent.putExtra("currentTeamName", "FC Barcelona"); 
     						intent.putExtra("back", back2);
     						startActivityForResult(intent,1);
     					}
     					else{
     		        		Toast toast = Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_LONG);
     		        		toast.show();
     		        	}
     					
     				}
     			});	 	
     		} else if(favspain.equals("Real Madrid CF"))
     		{
     			back = R.drawable.background_rm;
     			back2 = R.drawable.background_rm2;
     			mainview.setBackgroundResource(R.drawable.background_rm);
     			teams.setBackgroundResource(R.drawable.teams_rm);
     			results.setBackgroundResource(R.drawable.results_rm);
     			ranking.setBackgroundResource(R.drawable.ranking_rm);
     			favorites.setBackgroundResource(R.drawable.favorites_rm);
     			favorites.setOnClickListener(new View.OnClickListener() {

     				@Override
     				public void onClick(View v) {
     					if(ConnectivityHelper.checkInternetConnection(MainActivity.this)){
     						Intent intent = new Intent(MainActivity.this, FavoriteTab.class);
     						intent.putExtra("currentTeam", "" + 71); 
     						intent.putExtra("currentLeague", "" + leagueResources.get(positionactuel).getLeagueId()); 
     						intent.putExtra("currentTeamName", "Real Madrid CF"); 
     						intent.putExtra("back", back2);
     						startActivityForResult(intent,1);
     					}
     					else{
     		        		Toast toast = Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_LONG);
     		        		toast.show();
     		        	}
     					
     				}
     			});	     			
     		} else 
    		 {
    			back = R.drawable.background;
    			back2 = R.drawable.background;
    			mainview.setBackgroundResource(R.drawable.background);
    			teams.setBackgroundResource(R.drawable.teams);
    			results.setBackgroundResource(R.drawable.results);
    			ranking.setBackgroundResource(R.drawable.ranking);
    			favorites.setBackgroundResource(R.drawable.favorites);
    			
    			favorites.setOnClickListener(new View.OnClickListener() {

    				@Override
    				public void onClick(View v) {
    					showDialog(1);					
    				}
    			});
    		} 		 
    	} else
    	{
    		back = R.drawable.background;
			back2 = R.drawable.background;
			mainview.setBackgroundResource(R.drawable.background);
			favorites.setBackgroundResource(R.drawable.favorites2);
			teams.setBackgroundResource(R.drawable.teams);
			results.setBackgroundResource(R.drawable.results);
			ranking.setBackgroundResource(R.drawable.ranking);
			favorites.setEnabled(false);
    	}
		
 		// Index 6 also disables the teams button. Every other index re-enables it, undoing a
 		// disable left over from an earlier redraw.
 		if(positionactuel==6)
    	{
 			teams.setEnabled(false);
 			teams.setBackgroundResource(R.drawable.teams2);
    	} else
    	{
    		teams.setEnabled(true);
    	}
 		
	}
    
    /**
     * Builds the managed dialogs: 0 and 1 choose a favorite for league indices 0 and 3, and 2
     * removes a saved favorite. Each path calls removeDialog instead of dismiss, so the cached
     * dialog is dropped and the next showDialog rebuilds its list from the current preferences.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
    	Dialog dialog = null;
        switch(id)
        {
            case 0: // CHOIX FAV TEAM
            {
            	// These team ids and league id strings match the ones in actualiserFavoris and
            	// refreshView. The ids also select each row's "team_<id>" logo in adapterFav.
            	listeFav = new ArrayList<Team>();
            	listeFav.add(new Team("1297", getString(R.string.team_1297),"9406")); 
            	listeFav.add(new Team("445", getString(R.string.team_445),"9406"));                    	    
            	listeFav.add(new Team("864", getString(R.string.team_864),"9406")); 
            	            	
            	final adapterFav adapterfav = new adapterFav(this, listeFav);

            	LinearLayout layoutFav = (LinearLayout)((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.favoris, null);  

                ListView listviewFav = (ListView) layoutFav.findViewById(R.id.listefav);
                listviewFav.setAdapter(adapterfav);
                listviewFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                    	// The chosen name is saved synchronously with commit. The styling and the
                    	// sidebar favorites are refreshed before re-registration, so the task
                    	// sends the new value.
                    	favmaroc = listeFav.get(position).getTeamName();

        				SharedPreferences.Editor editor = prefs.edit();
        				editor.putString("maroc", favmaroc);
        				editor.commit();
                    	
                        removeDialog(0);
                        refreshView();
                        actualiserFavoris();
            			if (push) {
                        	// With no GCM id yet, only GCM registration is requested. Otherwise
                        	// the app server is updated with both favorites on a background task,
                        	// and a failed call unregisters the device from GCM.
                        	regId = GCMRegistrar.getRegistrationId(context);
                			if (regId.equals("")) {
                				GCMRegistrar.register(context, "YOUR_SENDER_ID");
                			} else {
                				mRegisterTask = new AsyncTask<Void, Void, Void>() {
            						@Override
            						protected Void doInBackground(Void... params) {
            							boolean registered = ServerUtilities.register(context, regId, favspain, favmaroc);
            							// Registration with the app server failed, so
            							// unregister the device from GCM.
            							if (!registered) {
            								GCMRegistrar.unregister(context);
            							}
            							return null;
            						}
            	
            						@Override
            						protected void onPostExecute(Void result) {
            							mRegisterTask = null;
            						}
            	
            					};
            					
            					mRegisterTask.execute(null, null, null);      
                	
                			}
						}
                    }
                });

                dialog = new AlertDialog.Builder(this)
                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeDialog(0);
                    }

                })
                .setTitle(R.string.setteamfav)
                .setView(layoutFav)
                .create();
                break;
            }
            case 1: // CHOIX FAV TEAM
            {
            	listeFav = new ArrayList<Team>();
                listeFav.add(new Team("63", getString(R.string.team_63),"9289")); 
                listeFav.add(new Team("71", getString(R.string.team_71),"9289"));  	
                
            	final adapterFav adapterfav = new adapterFav(this, listeFav);

            	LinearLayout layoutFav = (LinearLayout)((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.favoris, null);  

                ListView listviewFav = (ListView) layoutFav.findViewById(R.id.listefav);
                listviewFav.setAdapter(adapterfav);
                listviewFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                    	// Same flow as dialog 0, writing the "spain" preference instead.
                    	favspain = listeFav.get(position).getTeamName();

        				SharedPreferences.Editor editor = prefs.edit();
        				editor.putString("spain", favspain);
        				editor.commit();
                    	
                        removeDialog(1);
                        refreshView();
                        actualiserFavoris();
            			if (push) {
                        	regId = GCMRegistrar.getRegistrationId(context);
                			if (regId.equals("")) {
                				GCMRegistrar.register(context, "YOUR_SENDER_ID");
                			} else {
                				mRegisterTask = new AsyncTask<Void, Void, Void>() {
            						@Override
            						protected Void doInBackground(Void... params) {
            							boolean registered = ServerUtilities.register(context, regId, favspain, favmaroc);
            							// Registration with the app server failed, so
            							// unregister the device from GCM.
            							if (!registered) {
            								GCMRegistrar.unregister(context);
            							}
            							return null;
            						}
            	
            						@Override
            						protected void onPostExecute(Void result) {
            							mRegisterTask = null;
            						}
            	
            					};
            					
            					mRegisterTask.execute(null, null, null);      
                	
                			}
						}
                    }
                });

                dialog = new AlertDialog.Builder(this)
                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeDialog(1);
                    }

                })
                .setTitle(R.string.setteamfav)
                .setView(layoutFav)
                .create();
                break;
            }	
            case 2: 
            {
            	// Lists at most two entries, one per preference, and each only when the stored
            	// name matches a known team.
            	listeRemoveFav = new ArrayList<Team>();
            	favspain = prefs.getString("spain", "aucun");
				 favmaroc = prefs.getString("maroc", "aucun");
				 
				 if(favmaroc.equals("Raja Club Athletic"))
				 {
					 listeRemoveFav.add(new Team("445", getString(R.string.team_445),"9406")); 
				 }
				 if(favmaroc.equals("Wydad Athletic Club"))
				 {
					 listeRemoveFav.add(new Team("864", getString(R.string.team_864),"9406")); 
				 }
				 if(favmaroc.equals("FAR Rabat"))
				 {
					 listeRemoveFav.add(new Team("1297", getString(R.string.team_1297),"9406")); 
				 }
				 if(favspain.equals("FC Barcelona"))
				 {
					 listeRemoveFav.add(new Team("63", getString(R.string.team_63),"9289")); 
				 }
				 if(favspain.equals("Real Madrid CF"))
				 {
					 listeRemoveFav.add(new Team("71", getString(R.string.team_71),"9289")); 
				 }                  	         	            	
            	final adapterFav adapterremovefav = new adapterFav(this, listeRemoveFav);

            	LinearLayout layoutRemoveFav = (LinearLayout)((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.removefavoris, null);  

                ListView listviewRemoveFav = (ListView) layoutRemoveFav.findViewById(R.id.listeremovefav);
                listviewRemoveFav.setAdapter(adapterremovefav);
                listviewRemoveFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                    	// The tapped team's name decides which preference is reset to "aucun".
                    	// actualiserFavoris then reloads favspain and favmaroc, so the
                    	// registration task below sends the cleared value.
                    	String texteFav = listeRemoveFav.get(position).getTeamName();
                    	
                    	if(texteFav.equals("FC Barcelona") || texteFav.equals("Real Madrid CF"))
                    	{
                    		SharedPreferences.Editor editor = prefs.edit();
            				editor.putString("spain", "aucun");
            				editor.commit();
            				actualiserFavoris();
            				refreshView();
                			if (push) {
                            	regId = GCMRegistrar.getRegistrationId(context);
                    			if (regId.equals("")) {
                    				GCMRegistrar.register(context, "YOUR_SENDER_ID");
                    			} else {
                    				mRegisterTask = new AsyncTask<Void, Void, Void>() {
                						@Override
                						protected Void doInBackground(Void... params) {
                							boolean registered = ServerUtilities.register(context, regId, favspain, favmaroc);
                							// Registration with the app server failed, so
                							// unregister the device from GCM.
                							if (!registered) {
                								GCMRegistrar.unregister(context);
                							}
                							return null;
                						}
                	
                						@Override
                						protected void onPostExecute(Void result) {
                							mRegisterTask = null;
                						}
                	
                					};
                					
                					mRegisterTask.execute(null, null, null);      
                	
                    			}
    						}
                    	} else if(texteFav.equals("FAR Rabat") || texteFav.equals("Raja Club Athletic") || texteFav.equals("Wydad Athletic Club"))
                    	{
                    		SharedPreferences.Editor editor = prefs.edit();
            				editor.putString("maroc", "aucun");
            				editor.commit();
            				actualiserFavoris();
            				refreshView();
                			if (push) {
                            	regId = GCMRegistrar.getRegistrationId(context);
                    			if (regId.equals("")) {
                    				GCMRegistrar.register(context, "YOUR_SENDER_ID");
                    			} else {
                    				mRegisterTask = new AsyncTask<Void, Void, Void>() {
                						@Override
                						protected Void doInBackground(Void... params) {
                							boolean registered = ServerUtilities.register(context, regId, favspain, favmaroc);
                							// Registration with the app server failed, so
                							// unregister the device from GCM.
                							if (!registered) {
                								GCMRegistrar.unregister(context);
                							}
                							return null;
                						}
                	
                						@Override
                						protected void onPostExecute(Void result) {
                							mRegisterTask = null;
                						}
                	
                					};
                					
                					mRegisterTask.execute(null, null, null);      
                	
                    			}
    						}
                    	}
                        // Removal always drops the dialog, so the next showDialog(2) rebuilds its
                        // list without the removed team.
                        removeDialog(2);
                    }
                });

                dialog = new AlertDialog.Builder(this)
                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeDialog(2);
                    }

                })
                .setTitle(R.string.removeteamfav)
                .setView(layoutRemoveFav)
                .create();
                break;
            }
                
        }
        return dialog;
    }

    // ADAPTER FAV
    class adapterFav extends BaseAdapter 
    {
	    LayoutInflater inflater;
	    List<Team> biblio;
	    
	    public adapterFav(Context context, List<Team> biblio) {
	    	inflater = LayoutInflater.from(context);
	    	this.biblio = biblio;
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
		    // The row position doubles as the item id.
		    return position;
	    }
	
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderFav holder;
		if (convertView == null) 
		{	
			holder = new ViewHolderFav();
			convertView = inflater.inflate(R.layout.itemteam, null);	
			holder.labelfav = (TextView) convertView.findViewById(R.id.nomTeam);
			holder.iconefav = (ImageView) convertView.findViewById(R.id.logoTeam);
			convertView.setTag(holder);				
		} else
		{
			holder = (ViewHolderFav) convertView.getTag();
		}		
		
		holder.labelfav.setText(biblio.get(position).getTeamName());
        // The logo is resolved by name from the team id; for example, "445" gives "team_445".
        int idTeam= getResources().getIdentifier("team_" + biblio.get(position).getTeamId(),
            "drawable", getPackageName());
		holder.iconefav.setImageResource(idTeam);
		return convertView;
	}
	
	class ViewHolderFav 
	{
		TextView labelfav;
		ImageView iconefav;
		}
    }

    /**
     * Reloads both favorites from preferences into the fields the other methods read, rebuilds the
     * sidebar favorites list, and hides its title when the list is empty. A click listener is
     * attached only when there is at least one entry.
     */
    public void actualiserFavoris()
    {
    	favspain = prefs.getString("spain", "aucun");
		 favmaroc = prefs.getString("maroc", "aucun");
		 
		 favoriteTeams= new ArrayList<Team>();		
    	 if(favmaroc.equals("Raja Club Athletic"))
		 {
    		favoriteTeams.add(new Team("445", getString(R.string.team_445),"9406")); 
		 }
		 if(favmaroc.equals("Wydad Athletic Club"))
		 {
			favoriteTeams.add(new Team("864", getString(R.string.team_864),"9406")); 
		 }
		 if(favmaroc.equals("FAR Rabat"))
		 {
			favoriteTeams.add(new Team("1297", getString(R.string.team_1297),"9406")); 
		 }
		 if(favspain.equals("FC Barcelona"))
		 {
			favoriteTeams.add(new Team("63", getString(R.string.team_63),"9289")); 
		 }
		 if(favspain.equals("Real Madrid CF"))
		 {
			favoriteTeams.add(new Team("71", getString(R.string.team_71),"9289")); 
		 }    
		 
		 if(favoriteTeams.size()==0)
		 {			
			titreFavoris.setVisibility(View.GONE);
			favoriteList = (ListView) findViewById(R.id.favorites_list);
			favoriteList.setAdapter(new TeamCustomAdapter(this, favoriteTeams));
			
		} else
		{
			titreFavoris.setVisibility(View.VISIBLE);		
			favoriteList = (ListView) findViewById(R.id.favorites_list);
			favoriteList.setAdapter(new TeamCustomAdapter(this, favoriteTeams));
			// Opens the tapped favorite's screen with a background chosen by team name. Names
			// outside the five known ones do nothing.
			favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mLayout.isOpening()) mLayout.closeSidebar();
					if(ConnectivityHelper.checkInternetConnection(MainActivity.this)){
						if(favoriteTeams.get(position).getTeamName().equals("Raja Club Athletic"))
		                {	                    	
	                    	Intent intent = new Intent(MainActivity.this, FavoriteTab.class);
							intent.putExtra("currentTeam", "" + favoriteTeams.get(position).getTeamId()); 
							// The league extra comes from the team's own league field, not from
							// positionactuel, so a favorite opens in its own league whichever
							// league is current.
							intent.putExtra("currentLeague", favoriteTeams.get(position).getLeague()); 
							intent.putExtra("currentTeamName", favoriteTeams.get(position).getTeamName()); 
							intent.putExtra("back", R.drawable.background_rca2);
							startActivityForResult(intent,1);
	                    }
						else if(favoriteTeams.get(position).getTeamName().equals("Wydad Athletic Club"))
		                {	                    	
	                    	Intent intent = new Intent(MainActivity.this, FavoriteTab.class);
							intent.putExtra("currentTeam", "" + favoriteTeams.get(position).getTeamId()); 
							intent.putExtra("currentLeague", favoriteTeams.get(position).getLeague());
							intent.putExtra("currentTeamName", favoriteTeams.get(position).getTeamName()); 
							intent.putExtra("back", R.drawable.background_wac2);
							startActivityForResult(intent,1);
	                    }
						else if(favoriteTeams.get(position).getTeamName().equals("FAR Rabat"))
		                {	                    	
	                    	Intent intent = new Intent(MainActivity.this, FavoriteTab.class);
							intent.putExtra("currentTeam", "" + favoriteTeams.get(position).getTeamId()); 
							intent.putExtra("currentLeague", favoriteTeams.get(position).getLeague()); 
							intent.putExtra("currentTeamName", favoriteTeams.get(position).getTeamName()); 
							intent.putExtra("back", R.drawable.background_far2);
							startActivityForResult(intent,1);
	                    }
						else if(favoriteTeams.get(position).getTeamName().equals("FC Barcelona"))
		                {	                    	
	                    	Intent intent = new Intent(MainActivity.this, FavoriteTab.class);
							intent.putExtra("currentTeam", "" + favoriteTeams.get(position).getTeamId()); 
							intent.putExtra("currentLeague", favoriteTeams.get(position).getLeague()); 
							intent.putExtra("currentTeamName", favoriteTeams.get(position).getTeamName()); 
							intent.putExtra("back", R.drawable.background_fcb2);
							startActivityForResult(intent,1);
	                    }
		                else if(favoriteTeams.get(position).getTeamName().equals("Real Madrid CF"))
		                {	                    	
		                	Intent intent = new Intent(MainActivity.this, FavoriteTab.class);
							intent.putExtra("currentTeam", "" + favoriteTeams.get(position).getTeamId());
							intent.putExtra("currentLeague", favoriteTeams.get(position).getLeague());
							intent.putExtra("currentTeamName", favoriteTeams.get(position).getTeamName());
							intent.putExtra("back", R.drawable.background_rm2);
							startActivityForResult(intent,1);
		                }
					}
					else{
		        		Toast toast = Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_LONG);
		        		toast.show();
		        	}					
				}
		    });
		}  
	}

    /**
     * Sidebar league rows: the logo is stretched to fill its view and shown next to the league
     * name, with recycled holders.
     */
    protected class LeagueCustomAdapter extends BaseAdapter {

        LayoutInflater inflater;
        List<League> biblio;
        Context mContext;

        public LeagueCustomAdapter(Context context, List<League> biblio) {
            inflater = LayoutInflater.from(context);
            this.biblio = biblio;
            this.mContext = context;
        }

        public int getCount() {
            return biblio.size();
        }

        public Object getItem(int position) {
            return biblio.get(position);
        }        

        public long getItemId(int position) {
            return position;
        }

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
            ImageView logo;
            TextView name;
        }
    }
    
    /**
     * Sidebar favorite rows reuse the league row layout. Each logo is the "team_<id>" drawable
     * looked up through the context given to the adapter.
     */
    protected class TeamCustomAdapter extends BaseAdapter {

        LayoutInflater inflater;
        List<Team> biblio;
        Context mContext;

        public TeamCustomAdapter(Context context, List<Team> biblio) {
            inflater = LayoutInflater.from(context);
            this.biblio = biblio;
            this.mContext = context;
        }

        public int getCount() {
            return biblio.size();
        }

        public Object getItem(int position) {
            return biblio.get(position);
        }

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
            int idTeam= mContext.getResources().getIdentifier("team_" + biblio.get(position).getTeamId(),
                "drawable", mContext.getPackageName());
			holder.logo.setImageResource(idTeam);
            holder.name.setText(biblio.get(position).getTeamName());
            return convertView;
        }

        private class ViewHolder {
            ImageView logo;
            TextView name;
        }
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Installs the inflater factory that restyles the menu item views as they are created.
		setMenuBackground();
		return true;
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	Intent intent;
        switch (item.getItemId()) {
        case R.id.about:
        	intent = new Intent(this, AboutApplicationActivity.class);
			startActivity(intent);
            return true;
        case R.id.settings:
        	intent = new Intent(this, SettingActivity.class);
			// Request code 2 lets onActivityResult pick up the push flag from settings.
			startActivityForResult(intent, 2);
            return true;
        case R.id.delete_favorites:
        	// Dialog 2 is shown only when at least one favorite is set. Both fields are loaded by
        	// actualiserFavoris during onCreate, so they hold stored values here.
        	if(favspain.equals("aucun")&&favmaroc.equals("aucun"))
            {
            	//do nothing
            } else
            {
            	showDialog(2);
            }			
            return true;	
        case R.id.write_us:
        	goWriteUs();
			return true;  
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Cancels a registration still in flight and unregisters the receiver. unregisterReceiver
     * throws IllegalArgumentException for a receiver that was never registered, which happens when
     * push was off in onCreate; the catch handles that case.
     */
    @Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		try {
			unregisterReceiver(mHandleMessageReceiver);
		} catch (IllegalArgumentException e) {
			// The receiver is only registered when push was enabled in onCreate
		}
		super.onDestroy();
	}

    /**
     * Throws NullPointerException with a localized configuration message that names the missing
     * setting.
     */
    private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(
					getString(R.string.error_config, name));
		}
	}

    /**
     * Receives broadcasts for the display-message action registered in onCreate and prints their
     * "message" extra.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String newMessage = intent.getExtras().getString("message");
			System.out.println(newMessage);
		}
	};
	
	/**
	 * A new intent delivered to the running activity switches to the league id in its
	 * "currentLeague" extra and redraws. setIntent keeps later getIntent calls consistent with it.
	 */
	@Override
	public void onNewIntent(Intent intent)
	{			
		System.out.println("OnNewIntent");
		setIntent(intent);
		String currentLeague = intent.getStringExtra("currentLeague");
		for(int i = 0; i<leagueResources.size(); i++)
		{
    		// Each league whose id equals the parsed extra sets the index. With no match, the
    		// previous league stays current.
    		if(leagueResources.get(i).getLeagueId()==Integer.parseInt(currentLeague))
    		{
    			positionactuel = i;
    		}
    	}
		
		refreshListeLeague();
		refreshView();
	}
	
	/**
	 * Request 1, the favorite team screen, returns on success a league id to switch to. Request 2,
	 * settings, returns the new push flag.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) 
		{		   		
			if (resultCode == Activity.RESULT_OK) 
			{
				// The returned league id is a string and is parsed the same way as the intent
				// extras in onCreate.
				String currentLeague = data.getExtras().getString("currentLeague"); 
				
				for(int i = 0; i<leagueResources.size(); i++)
				{
	        		if(leagueResources.get(i).getLeagueId()==Integer.parseInt(currentLeague))
	        		{
	        			positionactuel = i;
	        		}
	        	}
				
				refreshListeLeague();
				refreshView();
			} 
        } else if (requestCode == 2)
        {
        	if (resultCode == Activity.RESULT_OK) 
			{
        		// Defaults to true when the result carries no push flag. The new value only
        		// affects later favorite changes, because the receiver and start-up registration
        		// were already handled in onCreate.
        		push = data.getExtras().getBoolean("push", true);	        		
			}
        }
	}
	
	/**
	 * Opens a chooser to send an email with the address, a localized subject and an empty body
	 * prefilled. The message/rfc822 type limits the offered apps to ones that handle email.
	 */
	private void goWriteUs() 
	{
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String []{"contact@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.write_us_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT , "");
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent , getString(R.string.go_write_us)));
	}
	
	/**
	 * Restyles the options menu items to a white background with black text by installing a
	 * factory on the activity's layout inflater.
	 */
	protected void setMenuBackground(){        
		getLayoutInflater().setFactory( new LayoutInflater.Factory() {   
			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs){   
				// Only the framework's internal icon menu item view is intercepted. Returning null
				// for every other name lets normal inflation create those views.
				if ( name.equalsIgnoreCase( "com.android.internal.view.menu.IconMenuItemView" ) ) {
						try { // Ask our inflater to create the view   
							LayoutInflater f = getLayoutInflater();   			
                            final View view = f.createView( name, null, attrs );
                            // Kind of apply our own background 
							new Handler().post(new Runnable() {
								public void run () {                                           
									view.setBackgroundColor( Color.WHITE );
									((TextView) view).setTextColor( Color.BLACK );
									}   
								} );                           
							// If creation fails with either caught exception, control falls
							// through to return null and the default inflation path creates the
							// view.
							return view;   
						} catch ( InflateException e ) {  				
							} catch ( ClassNotFoundException e ) {   				
							}   
						}    	
				return null;   
				}   
			} ); 
		}
	
}
