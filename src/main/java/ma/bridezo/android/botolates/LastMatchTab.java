/*
 * Shows one finished match as a two-page swipeable view, a match page and a goals page, beside a
 * slide-out sidebar that lists leagues and favourite clubs. onCreate reads the match id, league,
 * team names and score from the launching Intent. It then builds the pager, whose fragments
 * receive those values and the background drawable id, and fills the sidebar through
 * refreshListeLeague and actualiserFavoris. Picking another league restarts MainActivity with that
 * league and closes this screen. Picking a favourite hands its team, league and background back to
 * the caller through setResult. The adapters and listeners share state only through the activity
 * fields, which they read when they run.
 */
package ma.bridezo.android.botolates;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bridezo.beans.League;
import bridezo.beans.Team;
import bridezo.helpers.html.ConnectivityHelper;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.zeroxlab.widget.AnimationLayout;

public class LastMatchTab extends FragmentActivity implements AnimationLayout.Listener{
	public static final String TAG = "Demo";
	TabPageIndicator indicator;
	/**
	 * Tab titles, filled in onCreate from string resources; the pager adapter uses its length as
	 * the page count.
	 */
	String[] CONTENT ;
	ViewPager pager;
	FragmentStatePagerAdapter  adapter;
	String matchid;
	String currentTeamName;
	String opponentTeamName;
	String currentLeague;
	String score;
	protected AnimationLayout mLayout; 
	ImageView imgactuel;
	TextView txtactuel;
	String favspain;
	String favmaroc;
	ImageView leagueactuel;
	/**
	 * Every entry of leagueResources except the one at positionactuel, in the same order; it backs
	 * the sidebar league list.
	 */
	private List<League> leagues;
	/**
	 * The full fixed list of seven leagues; index positions here are what positionactuel and
	 * refreshView refer to.
	 */
	private List<League> leagueResources;
	protected ListView leaguesList;
	protected ListView favoriteList;
	private List<Team> favoriteTeams;
	TextView titreFavoris;
	/**
	 * Drawable id passed to both fragments and used as the pager background; it defaults to
	 * R.drawable.background when the Intent has no "back" extra.
	 */
	int back;
	Context mContext;
	String opponentTeam;
	SharedPreferences prefs;
	String currentTeam;
	/**
	 * Index into leagueResources of the league being shown; it stays 0 when no id matches.
	 */
	int positionactuel=0;
	
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.simple_tabs);
	        TextView erreur = (TextView) this.findViewById(R.id.message_erreur);
	        erreur.setVisibility(View.GONE);
	        // CONTENT must be set before the adapter is attached, because getCount and
	        // getPageTitle read it as soon as the pager binds.
	        CONTENT = new String[] { getResources().getString(R.string.lastgame), getResources().getString(R.string.goals) };
	        prefs = PreferenceManager.getDefaultSharedPreferences(this);
	        back = getIntent().getIntExtra("back",        R.drawable.background); 
	        mLayout = (AnimationLayout) findViewById(R.id.animation_layout2);
	        mLayout.setListener(this);
	        adapter =    new GoogleMusicAdapter(getSupportFragmentManager());
	        pager = (ViewPager)findViewById(R.id.pager);
	        pager.setAdapter(adapter);  
	        pager.setBackgroundResource(back);
	        indicator = (TabPageIndicator)findViewById(R.id.indicator);
	        indicator.setViewPager(pager);
	        
	        // The base context is kept so that listeners can make Toasts and run connectivity
	        // checks without holding the inner-class reference.
	        mContext = getBaseContext();
	        matchid = getIntent().getStringExtra("matchid");
	        currentLeague = getIntent().getStringExtra("currentLeague");
	        currentTeamName = getIntent().getStringExtra("currentTeamName");
	        opponentTeamName = getIntent().getStringExtra("opponentTeamName");
	        score = getIntent().getStringExtra("score");
	        // Team names are cut at the first hyphen only when it is not the first character, so
	        // "Home-B" becomes "Home" while "-X" and names without a hyphen stay unchanged.
	        if (currentTeamName.indexOf("-") > 0)
	        	currentTeamName =  currentTeamName.substring(0, currentTeamName.indexOf("-"));
	        if (opponentTeamName.indexOf("-") > 0)
	        	opponentTeamName =   opponentTeamName.substring(0, opponentTeamName.indexOf("-"));
	        
	        TextView titrewindow = (TextView)findViewById(R.id.titrewindow);
	        titrewindow.setText(getResources().getString(R.string.last_match));
	        titreFavoris =   (TextView)findViewById(R.id.titreFavoris2);    
	        leagueResources = new ArrayList<League>();
	        leagueResources.add(new League(9406,getString(R.string.league_9406),R.drawable.league_9406));
	        leagueResources.add(new League(9162,getString(R.string.league_9162),R.drawable.league_9162));
	        leagueResources.add(new League(9193,getString(R.string.league_9193),R.drawable.league_9193));
	        leagueResources.add(new League(9289,getString(R.string.league_9289),R.drawable.league_9289));
	        leagueResources.add(new League(9352,getString(R.string.league_9352),R.drawable.league_9352));
	        leagueResources.add(new League(9208,getString(R.string.league_9208),R.drawable.league_9208));
	        leagueResources.add(new League(9218,getString(R.string.league_9218),R.drawable.league_9218));
	
	        // refreshListeLeague parses currentLeague with Integer.parseInt, so the Intent must
	        // carry a numeric "currentLeague" string or a NumberFormatException ends onCreate.
	        refreshListeLeague();	         
	        actualiserFavoris();
	     
	    }
	 
	

    @Override
	public void onBackPressed() {
		  // Back first closes an open sidebar and only finishes the activity when the sidebar is
		  // already closed.
		  if (mLayout.isOpening()) {
			   
			   mLayout.closeSidebar(); 
		   } else {
			   finish();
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
	 public void onClickContentButton(View v) {
	   mLayout.toggleSidebar();
	   
   } 

	 @Override
	 public boolean onContentTouchedWhenOpening() {
	   Log.d(TAG, "going to close sidebar");
	   mLayout.closeSidebar();
	   return true;
	 }
	
	 /**
	  * Locates the current league by id, then rebuilds the filtered list without it. For example,
	  * with currentLeague "9289" the loop sets positionactuel to 3, and leagues receives indexes
	  * 0, 1, 2, 4, 5 and 6. The header block then shows the logo and name of entry 3.
	  */
	 public void refreshListeLeague() {
		 leagues = new ArrayList<League>();
		 // No break is used, so if an id were listed twice the last match would win; with no match
		 // the previous positionactuel is kept.
		 for (int i=0;i<leagueResources.size();i++) {
			 if (leagueResources.get(i).getLeagueId() == Integer.parseInt(currentLeague))
				 positionactuel=i;
		 }
		 for (int i=0;i<leagueResources.size();i++) {
			 if (i != positionactuel)
				 leagues.add(leagueResources.get(i)); 
		 }
		 
	// Bloc actuel  
		
		txtactuel =   (TextView)findViewById(R.id.nom_league_actuelle2);
		imgactuel =   (ImageView)findViewById(R.id.image_league_actuelle2);
		imgactuel.setAdjustViewBounds(true);
		imgactuel.setScaleType(ImageView.ScaleType.FIT_XY);
		imgactuel.setImageResource(leagueResources.get(positionactuel).getLeagueDrawableLogo());
		txtactuel.setText(leagueResources.get(positionactuel).getLeagueName());
		leaguesList= (ListView)findViewById(R.id.leagues_list2);  
		leaguesList.setAdapter(new LeagueCustomAdapter(this,leagues));
		leaguesList.setOnTouchListener(new View.OnTouchListener() {
			
	            // Swallow move events so the league list does not scroll
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	            	
	            	// Only ACTION_MOVE is consumed, so drags cannot scroll the list while down and
	            	// up events still reach it and item clicks keep working.
	            	int action = event.getAction();
	                	
	                    if (action == MotionEvent.ACTION_MOVE) {
	                        return true;
	                    }
	                
	                return false;
	            }
	        });

		leaguesList.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
			           // Taking the example above, with index 3 current, tapping list position 3
			           // means leagues[3], the id 9352, so i stops at 4.
			           for (int i=0;i<leagueResources.size();i++) {
			        	   // position indexes the filtered leagues list, not leagueResources, so the
			        	   // match is made by comparing league ids.
			        	   if (   leagueResources.get(i).getLeagueId() == leagues.get(position).getLeagueId()) {
			        		   positionactuel = i;
			        		   currentLeague =   leagueResources.get(i).getLeagueId()+"";
			        
			        		   // The sidebar is redrawn before leaving so the header reflects the
			        		   // new league during the transition.
			        		   refreshListeLeague();
			           
			        		   if (mLayout.isOpening()) {
						   
			        			   mLayout.closeSidebar(); 
			        		   }
			        		   // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the
			        		   // front and drops activities above it, and the new league travels
			        		   // in the "currentLeague" extra.
			        		   Intent returnIntent = new Intent(LastMatchTab.this,MainActivity.class);
			        		   returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        		   returnIntent.putExtra("currentLeague",currentLeague);
			        		   startActivity(returnIntent);
			        		   LastMatchTab.this.finish();    
			        		   break;
			        	   }
			           }
					}
					
				});
	 } 

		/**
		 * Chooses a background drawable from the stored favourite club. Index 0 of leagueResources
		 * (id 9406) reads the "maroc" preference and index 3 (id 9289) reads the "spain" one. Any
		 * other league, or an unknown or empty preference, falls back to R.drawable.background.
		 * Only back is set, and the view is not redrawn.
		 */
		public void refreshView() {
			if (positionactuel == 0) {
				favmaroc =   prefs.getString("maroc", "");
				if (favmaroc.equals("Raja Club Athletic"))
			        back =     R.drawable.background_rca2; 	
				else
				if (favmaroc.equals("Wydad Athletic Club"))
					back =   R.drawable.background_wac2; 	
				else
				if (favmaroc.equals("FAR Rabat"))
				    back =   R.drawable.background_far2; 	
				else
				    back =   R.drawable.background ;
			}  else 
				if (positionactuel ==3) {
				  favspain = prefs.getString("spain", "");
				  if (favspain.equals("FC Barcelona"))
	            	   back =   R.drawable.background_fcb2;
	              else
	            	   if (favspain.equals("Real Madrid CF"))
			           back =   R.drawable.background_rm2;
	            	   else
	            		   back =   R.drawable.background ; 
				}
				else 
					back =   R.drawable.background ; 
		
		}
	 
	 /**
	  * Builds the favourites from the "maroc" and "spain" preferences. Each string can equal at
	  * most one of the compared names, so the list holds zero, one or two teams, with the 9406
	  * entry first.
	  */
	 public void actualiserFavoris() {
		 favspain = prefs.getString("spain", "");
		 favmaroc = prefs.getString("maroc", "");
		 favoriteTeams = new ArrayList<Team>();
	
		 if (favmaroc.equals("Raja Club Athletic"))
		     favoriteTeams.add(new Team("445",getString(R.string.team_445),"9406"));
		 if (favmaroc.equals("Wydad Athletic Club"))
			 favoriteTeams.add(new Team("864",getString(R.string.team_864),"9406")); 
		 if (favmaroc.equals("FAR Rabat") )
		 	 favoriteTeams.add(new Team("1297",getString(R.string.team_1297),"9406"));  
		 	
		 if (favspain.equals("FC Barcelona") )
	 	     favoriteTeams.add(new Team("63",getString(R.string.team_63),"9289"));  
		
		 if (favspain.equals("Real Madrid CF")  )
	 	     favoriteTeams.add(new Team("71",getString(R.string.team_71),"9289"));  
		
		
		 // With no favourites the title is hidden and the list gets an empty adapter with no click
		 // listener, which clears any rows a previous call left behind.
		 if (favoriteTeams.size() == 0) {
	        	titreFavoris.setVisibility(View.GONE);
	        	favoriteList= (ListView)findViewById(R.id.favorites_list2);  
	        	favoriteList.setAdapter(new TeamCustomAdapter(this,favoriteTeams));
			} else {
		       titreFavoris.setVisibility(View.VISIBLE);;
			   favoriteList= (ListView)findViewById(R.id.favorites_list2);  
			   favoriteList.setAdapter(new TeamCustomAdapter(this,favoriteTeams));
			   favoriteList.setOnItemClickListener(     
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								
								if (mLayout.isOpening()) {
									   
									   mLayout.closeSidebar(); 
								   }
								
						        // Without a connection the activity stays open and only a Toast is
						        // shown.
						        if (ConnectivityHelper.checkInternetConnection(mContext)) {
									  Intent intent = new Intent();
									  // The result carries the team id, its league id string and
									  // its name. A "back" extra is added only for the five
									  // compared names, so a caller reading it must supply its own
									  // default.
									  intent.putExtra("currentTeam",favoriteTeams.get(position).getTeamId()+"");
									  intent.putExtra("currentLeague",favoriteTeams.get(position).getLeague());
									  intent.putExtra("currentTeamName",favoriteTeams.get(position).getTeamName());
									  if (favoriteTeams.get(position).getTeamName().equals("Raja Club Athletic")) 
							        	    intent.putExtra("back",        R.drawable.background_rca2);
							        	else 
							              if (favoriteTeams.get(position).getTeamName().equals("Wydad Athletic Club")) 
							        	    intent.putExtra("back",        R.drawable.background_wac2);
							        	    else
							              if (favoriteTeams.get(position).getTeamName().equals("FAR Rabat")) 
							        	    intent.putExtra("back",        R.drawable.background_far2);
							        	    else
							              if (favoriteTeams.get(position).getTeamName().equals("FC Barcelona")) 
							        	    intent.putExtra("back",        R.drawable.background_fcb2);
							        	    else
							              if (favoriteTeams.get(position).getTeamName().equals("Real Madrid CF")) 
							        	    intent.putExtra("back",        R.drawable.background_rm2);
									  
									 // The result goes to whichever activity started this one for
									 // a result; otherwise it is discarded and finish still closes
									 // the screen.
									 setResult(RESULT_OK, intent);
									 finish();
					        	 } else {
			        	    		Toast toast = Toast.makeText(mContext, R.string.check_internet_connection, Toast.LENGTH_LONG);
									toast.show(); 
			        	    	}
									
							}       
			        	
			        	});    
		
		 }
		 
	 } 

	  /**
	   * Request code that onActivityResult matches to recognise results coming back from the
	   * standalone YouTube player.
	   */
	  private static final int REQ_START_STANDALONE_PLAYER = 1;

	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (requestCode == REQ_START_STANDALONE_PLAYER) {
	      // Only failures are handled; on RESULT_OK nothing happens here.
	      if (resultCode != RESULT_OK) {
	        YouTubeInitializationResult errorReason =
	            YouTubeStandalonePlayer.getReturnedInitializationResult(data);
	        // Recoverable initialisation errors, which the user can resolve, get the library's own
	        // dialog, while all others only get a Toast.
	        if (errorReason.isUserRecoverableError()) {
	          errorReason.getErrorDialog(this, 0).show();
	        } else {
	        	 Toast toast = Toast.makeText(this, "Erreur lors de la lecture de la vidéo", Toast.LENGTH_LONG);
	        	 toast.show();
	        }
	      }
	    }
	  }
	
	 /**
	  * Supplies the two pages, match then goals, with each fragment built from the activity fields
	  * at the time getItem runs.
	  */
	 class GoogleMusicAdapter extends FragmentStatePagerAdapter {
	        public GoogleMusicAdapter(FragmentManager fm) {
	            super(fm); 
	        }
	 
	        @Override
	        public Fragment getItem(int position) {
	             // Any position other than 0 yields the goals fragment, which is safe because
	             // getCount limits positions to 0 and 1.
	             return position == 0 ? MatchFragment.newInstance(matchid,LastMatchTab.this,back) 
	            		              : ButsFragment.newInstance(currentTeamName,opponentTeamName,score,LastMatchTab.this,back);
	        	
	        }
	 
	        @Override
	        public CharSequence getPageTitle(int position) {
	              // The modulo keeps the index inside CONTENT even for positions beyond its
	              // length.
	              return CONTENT[position % CONTENT.length];
	            }
	 
	        @Override
	        public int getCount() {
	            return CONTENT.length;
	        }
	    }

	 /**
	  * Replaces the adapter instead of reusing it so that the fragments are created again and read
	  * the current back and match fields. The indicator is then rebound to the pager and redrawn.
	  */
	 public void refresh(View v) {
			adapter =    new GoogleMusicAdapter(getSupportFragmentManager());
			adapter.notifyDataSetChanged();
	        pager.setAdapter(adapter);  
	        pager.setBackgroundResource(back);
	        indicator.setViewPager(pager);
	        indicator.notifyDataSetChanged();
			indicator.invalidate();
		}

	 
		 /**
		  * Sidebar list adapter for leagues that shows each league's logo and name, and reuses row
		  * views through a ViewHolder stored in the view tag.
		  */
		 protected class LeagueCustomAdapter extends BaseAdapter {
		    	
		    	LayoutInflater inflater  ;
		    	List<League> biblio;
		    	Context mContext;
		    
		    	public LeagueCustomAdapter(Context context, List<League> biblio)
		    	{
		    	 inflater  = LayoutInflater.from(context);
		    	 this.biblio = biblio;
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
		    	 // Ids are just the row positions, so they are not stable across data changes.
		    	 return position;
		    	}

		    	@Override
		    	public View getView(int position, View convertView, ViewGroup parent) {
		    		ViewHolder holder;
		    	    // A new row is inflated only when no recycled view is offered; otherwise its
		    	    // holder comes back from the tag, which avoids repeated findViewById calls.
		    	    if (convertView==null) {
		    	      holder = new ViewHolder();
		    	
		    	      convertView = inflater.inflate(R.layout.home_league_view, null);
		    	   
		    	      holder.name    = (TextView) convertView.findViewById(R.id.home_league_name);
		    	      holder.logo   =   (ImageView) convertView.findViewById(R.id.home_league_logo);
		    	     
		    	      convertView.setTag(holder);
		    	    } else holder = (ViewHolder)convertView.getTag();
		    	 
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
		  * Favourite-team list adapter; it shares the league row layout and the ViewHolder pattern
		  * with LeagueCustomAdapter but resolves logos by resource name.
		  */
		 protected class TeamCustomAdapter extends BaseAdapter {
		    	
		    	LayoutInflater inflater  ;
		    	List<Team> biblio;
		    	Context mContext;
		    
		    	public TeamCustomAdapter(Context context, List<Team> biblio)
		    	{
		    	 inflater  = LayoutInflater.from(context);
		    	 this.biblio = biblio;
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
		    	    if (convertView==null) {
		    	      holder = new ViewHolder();
		    	
		    	      convertView = inflater.inflate(R.layout.home_league_view, null);
		    	   
		    	      holder.name    = (TextView) convertView.findViewById(R.id.home_league_name);
		    	      holder.logo   =   (ImageView) convertView.findViewById(R.id.home_league_logo);
		    	     
		    	      convertView.setTag(holder);
		    	    } else holder = (ViewHolder)convertView.getTag();
		    	 
		    	    holder.logo.setAdjustViewBounds(true);
		    	    holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
		    	    // Team logos are looked up by drawable name "team_<id>"
		    	    holder.logo.setImageResource(     mContext.getResources().getIdentifier("team_"+biblio.get(position).getTeamId(), "drawable", mContext.getPackageName()));
		 
		    	    holder.name.setText(biblio.get(position).getTeamName());
		    	     
		    	 return convertView;
		    	}
		    	
		    	private class ViewHolder {
		    		 
		    	    TextView name;
		    	    ImageView logo;
		    	 
		    	  }
		    }
}
