/*
 * Shows one team's details and results in two swipeable tabs, with a sliding sidebar that lists
 * leagues and favorite teams. onCreate reads the team and league ids from the launching intent,
 * builds a fixed league list and fills both sidebar lists. Picking another league goes back to
 * MainActivity. Picking a favorite opens FavoriteTab for a result, and when that result returns
 * the current league index and background id are worked out again. Back (with the sidebar closed)
 * hands the current team and league to the caller. refresh(View) rebuilds the pager so the pages
 * are created again from the current fields.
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

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.zeroxlab.widget.AnimationLayout;

public class TeamsTab extends FragmentActivity implements AnimationLayout.Listener  {
	public static final String TAG = "Demo";
    ViewPager pager;
    Context mContext;
    /**
     * The two tab titles; its length is the page count, and the order matches the pages built by
     * getItem.
     */
    String[] CONTENT;
    FragmentStatePagerAdapter adapter;
    private List<League> leagueResources;
    private List<League> leagues;
    private List<Team> favoriteTeams;
	protected AnimationLayout mLayout;
    protected ListView leaguesList;
    protected ListView favoriteList;
    /**
     * Index into leagueResources of the league shown in the sidebar header; it keeps its old value
     * (first 0) when no league id matches.
     */
    int positionactuel=0;
    TextView txtactuel;
    TextView titreFavoris;
    TabPageIndicator indicator;
    ImageView imgactuel;
    /**
     * The current league, team and team name as strings from the intent; currentLeague must hold a
     * number, because refreshListeLeague and onActivityResult parse it with Integer.parseInt.
     */
    String currentLeague;
    String currentTeam;
    String currentTeamName;
    /**
     * Cached values of the "spain" and "maroc" preferences, or an empty string when unset.
     */
    String favspain ;
    String favmaroc ;
    /**
     * Drawable resource id for the pager background, chosen by refreshView and passed to the
     * results page.
     */
    int back;
	SharedPreferences prefs ;
	ImageView leagueactuel;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_tabs);
        TextView error =(TextView)findViewById(R.id.message_erreur);
        error.setVisibility(View.GONE);
        CONTENT=new String[]{getResources().getString(R.string.team),getResources().getString(R.string.results)};
		prefs =PreferenceManager.getDefaultSharedPreferences(this);
		// When the caller sends no "back" extra, the plain background is used.
		back=getIntent().getIntExtra("back",R.drawable.background);
		/** sidebar animation */
		mLayout = (AnimationLayout) findViewById(R.id.animation_layout2); 
        mLayout.setListener(this);
        /** pages */
        adapter = new GoogleMusicAdapter(getSupportFragmentManager());
        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(adapter);
    	pager.setBackgroundResource(back);
        indicator = (TabPageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        mContext=this.getBaseContext();
        currentLeague=getIntent().getStringExtra("currentLeague");
        currentTeam=getIntent().getStringExtra("currentTeam");
        currentTeamName=getIntent().getStringExtra("currentTeamName");
        TextView titre=(TextView)findViewById(R.id.titrewindow);
        titre.setText(getResources().getString(R.string.team_details));
        titreFavoris=(TextView)findViewById(R.id.titreFavoris2);
        // The list order fixes the indexes that refreshView tests: index 0 is league 9406 and
        // index 3 is league 9289, the same league ids the favorite teams carry.
        this.leagueResources = new ArrayList<League>(); 
        leagueResources.add(new League(9406,getString(R.string.league_9406),R.drawable.league_9406));
    	leagueResources.add(new League(9162,getString(R.string.league_9162),R.drawable.league_9162));
    	leagueResources.add(new League(9193,getString(R.string.league_9193),R.drawable.league_9193));
    	leagueResources.add(new League(9289,getString(R.string.league_9289),R.drawable.league_9289));
    	leagueResources.add(new League(9352,getString(R.string.league_9352),R.drawable.league_9352));
    	leagueResources.add(new League(9208,getString(R.string.league_9208),R.drawable.league_9208));
    	leagueResources.add(new League(9218,getString(R.string.league_9218),R.drawable.league_9218));
        // refreshListeLeague must run after currentLeague is read, and actualiserFavoris after
        // titreFavoris is found, since each uses those fields.
        refreshListeLeague();
        actualiserFavoris();
    }
    
    /**
     * Takes a View so it can serve as a click callback; each call flips the sidebar between open
     * and closed.
     */
    public void onClickContentButton(View view) {
		mLayout.toggleSidebar();
	}
    
    @Override
    public void onBackPressed() {
        // The first back press only closes an open sidebar; a later one returns the selection.
        if (mLayout.isOpening()) {
            mLayout.closeSidebar();
        } else {
        	  Intent intent = new Intent();
        	  intent.putExtra("currentTeam", currentTeam);
        	  intent.putExtra("currentLeague", currentLeague);
        	  intent.putExtra("currentTeamName", currentTeamName);
        	  // The caller gets RESULT_OK with the current team, league and name, so it can
        	  // restore the same selection.
        	  setResult(RESULT_OK, intent);     
        	  finish();
        }
    }

    public void onSidebarOpened() {
       Log.d(TAG, "opened");
    }

    public void onSidebarClosed() {
    	Log.d(TAG, "opened");
    }

	@Override
	public boolean onContentTouchedWhenOpening() {
		Log.d(TAG, "going to close sidebar");
		mLayout.closeSidebar();
		return true;
	}
	
    /**
     * Finds the index of currentLeague, shows that league in the header and lists every other
     * league below it. For example, "9289" gives positionactuel 3, and the list gets indexes 0, 1,
     * 2, 4, 5 and 6.
     */
    public void refreshListeLeague() {
    	leagues = new ArrayList<League>(); 
    	int i;
    	for (i = 0; i < leagueResources.size() ; i++)
    		if (leagueResources.get(i).getLeagueId() == Integer.parseInt(currentLeague)) positionactuel = i; 
    	for (i = 0; i < leagueResources.size() ; i++)
    		if (i!= positionactuel) {
    			leagues.add(leagueResources.get(i));
    		}
    	txtactuel=(TextView)findViewById(R.id.nom_league_actuelle2);
    	imgactuel=(ImageView)findViewById(R.id.image_league_actuelle2);
    	imgactuel.setAdjustViewBounds(true);
    	imgactuel.setScaleType(ImageView.ScaleType.FIT_XY);
		imgactuel.setImageResource(leagueResources.get(positionactuel).getLeagueDrawableLogo());
    	txtactuel.setText(leagueResources.get(positionactuel).getLeagueName());
    	leaguesList = (ListView) findViewById(R.id.leagues_list2);
    	leaguesList.setAdapter(new LeagueCustomAdapter(this, leagues));
		// Returning true only for ACTION_MOVE consumes drag events while taps still reach the item
		// click listener.
		leaguesList.setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return (event.getAction() == MotionEvent.ACTION_MOVE);
					}
				}
			);
		leaguesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			@Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {       		
				  // The tapped position counts only the filtered list, which leaves out the
				  // current league, so it is mapped back to its index in leagueResources by league
				  // id.
				  for (int i = 0; i < leagueResources.size() ; i++ )
					  if (leagueResources.get(i).getLeagueId() == leagues.get(position).getLeagueId()) {
						  positionactuel = i;
						  currentLeague = leagueResources.get(i).getLeagueId()+"";
						  // Updates the header before leaving, although the activity finishes
						  // right after.
						  refreshListeLeague();
						  if (mLayout.isOpening()) {
							  mLayout.closeSidebar();
						  }
						  // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task,
						  // the activities above it are closed and it gets the new league id.
						  Intent returnIntent = new Intent(TeamsTab.this, MainActivity.class);
						  returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					      returnIntent.putExtra("currentLeague", currentLeague);
						  TeamsTab.this.startActivity(returnIntent);
					      TeamsTab.this.finish();
					      // Stops at the first league whose id matches.
					      break;
					  }
			}
		});
    }
    
    /**
     * Picks the background id from the saved favorite for the current league: only index 0
     * (preference "maroc") and index 3 (preference "spain") have team backgrounds, and any other
     * case gets the plain one. It only sets back; the pager shows it after refresh(View).
     */
    public void refreshView() {
		if (positionactuel==0) {
			this.favmaroc= prefs.getString("maroc", "");
			if (favmaroc.equals("Raja Club Athletic")) back=R.drawable.background_rca2;
			else if (favmaroc.equals("Wydad Athletic Club")) back=R.drawable.background_wac2;
			else if (favmaroc.equals("FAR Rabat")) back=R.drawable.background_far2;
			else back=R.drawable.background;
		}
		else if (positionactuel==3){
			this.favspain=prefs.getString("spain", "");
			if (favspain.equals("FC Barcelona")) back=R.drawable.background_fcb2; 
			else if (favspain.equals("Real Madrid CF")) back=R.drawable.background_rm2; 
			else back=R.drawable.background;
		}
		else back=R.drawable.background;
	} 
   
    /**
     * Builds the favorites from two preferences, with at most one team from each, so the list has
     * zero to two entries. Each Team gets its id, its localized name and its league id as strings.
     */
    public void actualiserFavoris() {
    	favspain=prefs.getString("spain", "");
    	favmaroc= prefs.getString("maroc", "");
    	favoriteTeams = new ArrayList<Team>(); 
    	if (favmaroc.equals("Raja Club Athletic")) favoriteTeams.add(new Team("445",getString(R.string.team_445),"9406"));
    	if (favmaroc.equals("Wydad Athletic Club")) favoriteTeams.add(new Team("864",getString(R.string.team_864),"9406"));
     	if (favmaroc.equals("FAR Rabat")) favoriteTeams.add(new Team("1297",getString(R.string.team_1297),"9406"));
     	if (favspain.equals("FC Barcelona")) favoriteTeams.add(new Team("63",getString(R.string.team_63),"9289"));
     	if (favspain.equals("Real Madrid CF")) favoriteTeams.add(new Team("71",getString(R.string.team_71),"9289"));
     	// With no favorites the heading is hidden, and the list gets an empty adapter and no click
     	// listener.
     	if (favoriteTeams.size()==0) {
     		this.titreFavoris.setVisibility(View.GONE);
     		favoriteList=(ListView)findViewById(R.id.favorites_list2);
         	favoriteList.setAdapter(new TeamCustomAdapter(this, favoriteTeams));
     	}
     	else {
     		this.titreFavoris.setVisibility(View.VISIBLE);
     		favoriteList=(ListView)findViewById(R.id.favorites_list2);
         	favoriteList.setAdapter(new TeamCustomAdapter(this, favoriteTeams));
     		favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
     			@Override
                 public void onItemClick(AdapterView<?> a, View v, int position, long id) {          		
   		    	   if (mLayout.isOpening())
	    	    		  mLayout.closeSidebar();
    		       // The favorite opens only with a connection; otherwise a long toast asks the
    		       // user to check it.
    		       if (ConnectivityHelper.checkInternetConnection(mContext)) {
    				  Intent intent = new Intent(TeamsTab.this, FavoriteTab.class);
			    	  intent.putExtra("currentTeam", favoriteTeams.get(position).getTeamId()+"");
			          intent.putExtra("currentLeague", favoriteTeams.get(position).getLeague());
			       	  intent.putExtra("currentTeamName", favoriteTeams.get(position).getTeamName());
			       	  // The team's display name is compared with the preset names to choose a
			       	  // background; if none matches, no "back" extra is added.
			       	  if (favoriteTeams.get(position).getTeamName().equals("Raja Club Athletic")) intent.putExtra("back", R.drawable.background_rca2);
			       	  else if (favoriteTeams.get(position).getTeamName().equals("Wydad Athletic Club")) intent.putExtra("back", R.drawable.background_wac2);
			       	  else if (favoriteTeams.get(position).getTeamName().equals("FAR Rabat")) intent.putExtra("back", R.drawable.background_far2);
			       	  else if (favoriteTeams.get(position).getTeamName().equals("FC Barcelona")) intent.putExtra("back", R.drawable.background_fcb2);
			       	  else if (favoriteTeams.get(position).getTeamName().equals("Real Madrid CF")) intent.putExtra("back", R.drawable.background_rm2);
			    	  // The request code is 1, but onActivityResult does not check it.
			    	  startActivityForResult(intent,1);
    		       } else 	{
    		    	   Toast toast=Toast.makeText(mContext, R.string.check_internet_connection, Toast.LENGTH_LONG);
    					toast.show();
    		       	}
     			}
     		});
        	  
     	}
     }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
    // The returned league id sets positionactuel; then the sidebar is rebuilt and the background
    // id chosen again for that league.
    currentLeague=data.getExtras().getString("currentLeague");
    for (int i = 0; i < leagueResources.size() ; i++ )
		if (leagueResources.get(i).getLeagueId() == Integer.parseInt(currentLeague)) {
			  positionactuel = i;
		}
    refreshListeLeague();
    refreshView();
    
    }
   
    /**
     * Page 0 is the team detail fragment and every other page is the results fragment. Both get
     * this activity as their context, and only the results page gets the background id.
     */
    class GoogleMusicAdapter extends FragmentStatePagerAdapter {
        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        
        	if (position==0)
				return TeamDetailFragment.newInstance(currentTeam,currentTeamName,currentLeague,TeamsTab.this);	
			else
				return TeamResultsFragment.newInstance(currentTeam,currentLeague,TeamsTab.this,back);			
			
        }
        

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the title index inside CONTENT.
            return CONTENT[position % CONTENT.length];
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }
    
    /**
     * A new adapter makes FragmentStatePagerAdapter call getItem again, so both pages are built
     * from the current team, league and background. The indicator is then bound to the pager again
     * and redrawn.
     */
    public void refresh(View view){
    	adapter= new GoogleMusicAdapter(getSupportFragmentManager()); 
		adapter.notifyDataSetChanged();
		pager.setAdapter(adapter);
		pager.setBackgroundResource(back);
        indicator.setViewPager(pager);
        indicator.notifyDataSetChanged();
        indicator.invalidate();
    }
    
    /**
     * Sidebar league rows: a ViewHolder stored in each row's tag lets recycled rows skip
     * findViewById.
     */
    protected class LeagueCustomAdapter extends BaseAdapter {

		LayoutInflater inflater;
		List<League> biblio;
		Context mContext;
		
		public LeagueCustomAdapter(Context context, List<League> biblio) {
			this.inflater = LayoutInflater.from(context);
			this.biblio = biblio;
			this.mContext = context;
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

		private class ViewHolder {
	        TextView name;
	        ImageView logo;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A row is inflated only when the list offers no recycled view.
			if (convertView == null) {
		            holder = new ViewHolder();
		            convertView = inflater.inflate(R.layout.home_league_view, null);
		            holder.name = (TextView)convertView.findViewById(R.id.home_league_name);
		            holder.logo = (ImageView)convertView.findViewById(R.id.home_league_logo);
		            convertView.setTag(holder);
		    } else {
		            holder = (ViewHolder) convertView.getTag();
		    }
			holder.logo.setAdjustViewBounds(true);
			holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.logo.setImageResource(biblio.get(position).getLeagueDrawableLogo());
		    // League name
		    holder.name.setText(biblio.get(position).getLeagueName());		    	
			return convertView;
		}
	}
    
     /**
      * Favorite team rows in the same layout as league rows. The logo is looked up by resource
      * name "team_" plus the team id: id 445 becomes drawable "team_445", and getIdentifier gives
      * 0 when no such drawable exists.
      */
     protected class TeamCustomAdapter extends BaseAdapter {
   		LayoutInflater inflater;
   		List<Team> biblio;
   		Context mContext;

   		public TeamCustomAdapter(Context context, List<Team> biblio) {
   			this.inflater = LayoutInflater.from(context);
   			this.biblio = biblio;
   			this.mContext = context;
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

   		private class ViewHolder {
   	        TextView name;
   	        ImageView logo;
   		}
   		
   		@Override
   		public View getView(final int position, View convertView, ViewGroup parent) {
   			final ViewHolder holder;
   			if (convertView == null) {
   			         holder = new ViewHolder();
   			         convertView = inflater.inflate(R.layout.home_league_view, null);
   			         holder.name = (TextView)convertView.findViewById(R.id.home_league_name);
   			         holder.logo = (ImageView)convertView.findViewById(R.id.home_league_logo);
   			         convertView.setTag(holder);
   			  } else {
   			          holder = (ViewHolder) convertView.getTag();
   			  }
   				holder.logo.setAdjustViewBounds(true);
   				holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
   				holder.logo.setImageResource(mContext.getResources().getIdentifier("team_"+biblio.get(position).getTeamId(), 
				    	  "drawable", mContext.getPackageName()));
   			 // Team name
   		     holder.name.setText(biblio.get(position).getTeamName());		    	
   			return convertView;
   		}
   	}
}
