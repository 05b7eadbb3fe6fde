/*
 * Shows one team's news, details and results in three swipeable tabs. A slide-out sidebar lists
 * the other leagues and the favourite teams saved in shared preferences. onCreate reads the
 * current league, team and name from the launching intent, builds the pager, then fills the
 * sidebar with refreshListeLeague and actualiserFavoris. Choosing a favourite or receiving an
 * activity result updates the shared current* fields and back, then replaces the pager adapter so
 * every tab fragment is rebuilt with the new values. Choosing another league hands off to
 * MainActivity, and pressing back returns the current selection to the caller.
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

public class FavoriteTab extends FragmentActivity  implements AnimationLayout.Listener {
	
	  ViewPager pager;
	  TabPageIndicator indicator;
	  
	  
	  SharedPreferences prefs;
	  /**
	   * Holds a league id as decimal text. It goes through Integer.parseInt and is compared with
	   * League ids, so it must be numeric; null or non-numeric text makes the parse throw.
	   */
	  String currentLeague;
		String currentTeam;
		String currentTeamName;
		Context mContext;
		/**
		 * Index into leagueResources of the league shown at the top of the sidebar. refreshView
		 * picks backgrounds from it, and only indices 0 and 3 get special treatment.
		 */
		int positionactuel=0;
		String favmaroc,favspain;
		private List<League> leagues,leagueResources;
		private List<Team> favoriteTeams;
		ImageView imgactuel,leagueactuel;
		TextView txtactuel,titreFavoris;
		FragmentStatePagerAdapter adapter;
		/**
		 * The tab titles. Their count sets the pager's page count, so the pager has three pages.
		 */
		String[] CONTENT;
	public static final String TAG = "Demo";
	
	protected ListView favoriteList,leaguesList;

	protected AnimationLayout mLayout;
	/**
	 * Drawable resource id for the pager background. It comes from the "back" extra, or
	 * R.drawable.background when that extra is absent, and is also passed to the news and results
	 * fragments.
	 */
	int back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_tabs);
		TextView message_erreur=(TextView) findViewById(R.id.message_erreur);
		message_erreur.setVisibility(View.GONE);
		// The title order must match the position mapping in getItem: 0 is news, 1 is team
		// details, 2 is results.
		CONTENT=new String[]{getResources().getString(R.string.news), getResources().getString(R.string.team), getResources().getString(R.string.results)};
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		back=getIntent().getIntExtra("back", R.drawable.background);
		mLayout = (AnimationLayout)findViewById(R.id.animation_layout2);

		mLayout.setListener(this);

		mContext = getBaseContext();
		currentLeague=getIntent().getStringExtra("currentLeague");
		currentTeam=getIntent().getStringExtra("currentTeam");
		currentTeamName=getIntent().getStringExtra("currentTeamName");
		TextView title=(TextView) findViewById(R.id.titrewindow);
		title.setText(getResources().getString(R.string.team_details));
	
		titreFavoris=(TextView) findViewById(R.id.titreFavoris2);
		
		// The order of this fixed master list matters, because refreshView tests indices 0 and 3
		// and the sidebar keeps this order.
		leagueResources = new ArrayList<League>();
		leagueResources.add(new League(9406, getString(R.string.league_9406), R.drawable.league_9406));
		leagueResources.add(new League(9162, getString(R.string.league_9162), R.drawable.league_9162));
		leagueResources.add(new League(9193, getString(R.string.league_9193), R.drawable.league_9193));
		leagueResources.add(new League(9289, getString(R.string.league_9289), R.drawable.league_9289));
		leagueResources.add(new League(9352, getString(R.string.league_9352), R.drawable.league_9352));
		leagueResources.add(new League(9208, getString(R.string.league_9208), R.drawable.league_9208));
		leagueResources.add(new League(9218, getString(R.string.league_9218), R.drawable.league_9218));
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(adapter);
        pager.setBackgroundResource(back);
        // With three pages and a limit of 2, every tab stays alive once created, so swiping
        // between tabs does not recreate fragments.
        pager.setOffscreenPageLimit(2);
        
        indicator = (TabPageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(pager);
		// refreshListeLeague parses currentLeague, so it must run after the intent extras are
		// read. actualiserFavoris needs titreFavoris, which is looked up above.
		refreshListeLeague();
		actualiserFavoris();
		
	}

	
	/**
	 * Click handler for a view; it opens or closes the sidebar.
	 */
	public void onClickContentButton(View v) {
		mLayout.toggleSidebar();
	}
	
	@Override
	public void onBackPressed() {
		// While the sidebar is open, back only closes it. A later press returns the result and
		// finishes.
		if(mLayout.isOpening()) {
			mLayout.closeSidebar();
		}
		else {
			
			// The current* fields may have changed through favourite picks or activity results, so
			// the caller receives the latest selection.
			Intent intent = new Intent();
			intent.putExtra("currentTeam", currentTeam);
			intent.putExtra("currentLeague", currentLeague);
			intent.putExtra("currentTeamName", currentTeamName);
			setResult(RESULT_OK, intent);
	        super.finish();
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
	@Override
	public boolean onContentTouchedWhenOpening() {
		// A touch on the content while the sidebar is open closes it, and returning true consumes
		// that touch.
		Log.d(TAG, "going to close sidebar");
		mLayout.closeSidebar();
		return true;
	}

	/**
	 * Finds the index of currentLeague and lists every other league below it. For example,
	 * currentLeague "9289" sets positionactuel to 3, and leagues gets the other six in their
	 * original order. If no id matches, positionactuel keeps its previous value.
	 */
	public void refreshListeLeague() {
		leagues = new ArrayList<League>();
		for (int i = 0; i < leagueResources.size(); i++) {
			if (leagueResources.get(i).getLeagueId() == Integer.parseInt(currentLeague)) {
				positionactuel=i;
			}
		}
		for (int i = 0; i < leagueResources.size(); i++) {
			if (i != positionactuel) {
				leagues.add(leagueResources.get(i));
			}
		}
		txtactuel=(TextView) findViewById(R.id.nom_league_actuelle2);
		imgactuel=(ImageView) findViewById(R.id.image_league_actuelle2);
		
		imgactuel.setAdjustViewBounds(true);
		
		imgactuel.setScaleType(ImageView.ScaleType.FIT_XY);
		imgactuel.setImageResource(leagueResources.get(positionactuel).getLeagueDrawableLogo());
		
		txtactuel.setText(leagueResources.get(positionactuel).getLeagueName());
		leaguesList = (ListView) findViewById(R.id.leagues_list2);
		
		leaguesList.setAdapter(new LeagueCustomAdapter(this,leagues));
		
		// consume move events so the league list does not scroll
		leaguesList.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            // Only ACTION_MOVE is consumed, so drags are blocked, but down and up still reach
	            // the list and item clicks keep working.
	            return (event.getAction() == MotionEvent.ACTION_MOVE);
	        }
	    });
		
		leaguesList.setOnItemClickListener(
				new AdapterView.OnItemClickListener()
				{
					public void onItemClick(AdapterView<?> parent, View v, int position, long id)
					{
						// Rows in leagues skip the current league, so a row position is mapped
						// back to its leagueResources index by id. For example, with the current
						// league at index 0, row 0 is index 1.
						for (int i = 0; i < leagueResources.size(); i++) {
							if (leagueResources.get(i).getLeagueId() == leagues.get(position).getLeagueId()) {
								positionactuel=i;
								currentLeague=""+leagueResources.get(i).getLeagueId();
								if(mLayout.isOpening()) {
									mLayout.closeSidebar();
								}
                                Intent themeIntent = new Intent(FavoriteTab.this,
                                        MainActivity.class);
                                // CLEAR_TOP brings an existing MainActivity to the front and
                                // removes the activities above it. finish() also removes this
                                // activity.
                                themeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                themeIntent.putExtra("currentLeague", currentLeague);
                                startActivity(themeIntent);
                                finish();
									
                                break;
							}
						}
					}
				}
				);
	}
	
	/**
	 * Picks the background from the saved favourite: the "maroc" preference at position 0, the
	 * "spain" preference at position 3, the default otherwise. It then replaces the pager adapter.
	 * This overwrites any back value set just before the call.
	 */
	public void refreshView(){
		if (positionactuel==0) {
			
			favmaroc=prefs.getString("maroc","");
				
				if(favmaroc.equals("Raja Club Athletic")){
					back=R.drawable.background_rca2;

				}else if (favmaroc.equals("Wydad Athletic Club")) {
					back=R.drawable.background_wac2;
					
				}else if (favmaroc.equals("FAR Rabat")) {
					back=R.drawable.background_far2;
					
				}else {
					back=R.drawable.background;
				}
		}else if (positionactuel==3) {
			favspain=prefs.getString("spain","");
			if(favspain.equals("FC Barcelona")){
				back=R.drawable.background_fcb2;

			}else if (favspain.equals("Real Madrid CF")) {
				back=R.drawable.background_rm2;
				
			}else {
				back=R.drawable.background;
			}
			
		}else {
			back=R.drawable.background;
		}
		// Setting a new adapter, instead of only notifying the old one, makes the pager drop its
		// pages and call getItem again, so the fragments receive the updated current* fields and
		// back.
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		adapter.notifyDataSetChanged();
        pager.setAdapter(adapter);
        pager.setBackgroundResource(back);

        
        // The indicator is bound to the pager again so its tabs follow the new adapter.
        indicator.setViewPager(pager);
        indicator.notifyDataSetChanged();
        indicator.invalidate();
	}
	
	/**
	 * Builds the favourites from the two preferences. Each key holds one string, so it adds at
	 * most one team, and the list has zero to two entries. Each Team gets a team id, a localized
	 * name and a league id as text.
	 */
	public void actualiserFavoris(){
		
		favspain=prefs.getString("spain","");
		favmaroc=prefs.getString("maroc","");
		
		favoriteTeams=new ArrayList<Team>();
			if(favmaroc.equals("Raja Club Athletic")){
				favoriteTeams.add(new Team("445",getString(R.string.team_445),"9406"));
			}
			if(favmaroc.equals("Wydad Athletic Club")){
				favoriteTeams.add(new Team("864",getString(R.string.team_864),"9406"));
			}
			if(favmaroc.equals("FAR Rabat")){
				favoriteTeams.add(new Team("1297",getString(R.string.team_1297),"9406"));
			}
			
			if(favspain.equals("FC Barcelona")){
				favoriteTeams.add(new Team("63",getString(R.string.team_63),"9289"));
			}
			if(favspain.equals("Real Madrid CF")){
				favoriteTeams.add(new Team("71",getString(R.string.team_71),"9289"));
			}
			
			
		  
		   // With no favourites, the title is hidden and the list gets an empty adapter with no
		   // click listener.
		   if(favoriteTeams.size()==0){
			   titreFavoris.setVisibility(View.GONE);
			   
		
				favoriteList = (ListView) findViewById(R.id.favorites_list2);
				favoriteList.setAdapter(new TeamCustomAdapter(this, favoriteTeams));
			}
			else {
				titreFavoris.setVisibility(View.VISIBLE);
				favoriteList = (ListView) findViewById(R.id.favorites_list2);
				favoriteList.setAdapter(new TeamCustomAdapter(this, favoriteTeams));
				favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
					
						// The sidebar closes even when offline, so a tap always dismisses it.
						if(mLayout.isOpening()) {
							mLayout.closeSidebar();
						}
						if (ConnectivityHelper.checkInternetConnection(FavoriteTab.this)) {
							// The selection is applied only when a connection is present.
							// Otherwise a toast is shown and the current* fields stay unchanged.
							currentTeamName = favoriteTeams.get(position).getTeamName();
							
							currentLeague = favoriteTeams.get(position).getLeague();
							currentTeam = favoriteTeams.get(position).getTeamId();
							
							// The background is chosen from the team name, and a name that matches
							// none leaves back unchanged. refreshView below sets back again from
							// the preferences and the league position.
							if (currentTeamName.equals("Raja Club Athletic")) {
								back=R.drawable.background_rca2;
							} else if(currentTeamName.equals("Wydad Athletic Club")){
								back=R.drawable.background_wac2;
							
							  
							}else if(currentTeamName.equals("FAR Rabat")){
								back=R.drawable.background_far2;
							
							}else if(currentTeamName.equals("FC Barcelona")){
								back=R.drawable.background_fcb2;
							
							}else if(currentTeamName.equals("Real Madrid CF")){
								back=R.drawable.background_rm2;
							
							}

							// refreshListeLeague runs first so that positionactuel matches the new
							// league before refreshView picks a background from it.
							refreshListeLeague();
							refreshView();
							} else {
								Toast toast = Toast.makeText(mContext, R.string.check_internet_connection,
										Toast.LENGTH_LONG);
								toast.show();
							}
						

						
					}
				});
			
			}
		}
	/**
	 * Maps each tab position to a new fragment. Each fragment gets the current* fields and back as
	 * they are when getItem runs, not when the adapter is created.
	 */
	class GoogleMusicAdapter extends FragmentStatePagerAdapter {
	       
  
		public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }       
  

		@Override
        public Fragment getItem(int position) {
			// Position 1 is details and 2 is results; any other position gets news. Only news and
			// results receive the background id.
			if(position==1){
				return TeamDetailFragment.newInstance(currentTeam, currentTeamName, currentLeague,FavoriteTab.this);
			}else if(position==2){
				return TeamResultsFragment.newInstance(currentTeam, currentLeague,FavoriteTab.this,back);
				
			}else{
	        
	            return TeamNewsFragment.newInstance(currentTeam, currentLeague,FavoriteTab.this,back);
			}
        }
        

		@Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside CONTENT for any position.
            return CONTENT[position % CONTENT.length];
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

   
     }
	
/**
 * Shows one League per row using the home_league_view layout, with the name and the logo resource
 * taken from the League.
 */
protected class LeagueCustomAdapter extends BaseAdapter {
        
        private class ViewHolder {
        	TextView name ;
            ImageView logo ;
            
        }
        
        
        LayoutInflater inflater;
        List<League> biblio;
        Context mContext;
 
        public LeagueCustomAdapter(Context context,List<League> biblio){   	
            inflater=LayoutInflater.from(context); 
            this.biblio = biblio;
            mContext = context;
           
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
        
       // A row is inflated only when no recycled view is offered. The holder is stored as the
       // view's tag, so recycled rows skip the findViewById lookups.
       if (convertView == null) { 
           
           holder = new ViewHolder();

           convertView = inflater.inflate(R.layout.home_league_view, null);
           holder.name = (TextView) convertView.findViewById(R.id.home_league_name);
           holder.logo = (ImageView) convertView.findViewById(R.id.home_league_logo);
           convertView.setTag(holder);
       }
       else {

           holder = (ViewHolder) convertView.getTag();
       }
       
       // The logo scaling is set on every bind, because recycled and new rows take the same path
       // here.
       holder.logo.setAdjustViewBounds(true);
       holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
       holder.logo.setImageResource( biblio.get(position).getLeagueDrawableLogo() );
       holder.name.setText(biblio.get(position).getLeagueName());
    
    
    return convertView;
   }
  }

 /**
  * Shows favourite Team rows using the same row layout and view ids as the league list.
  */
 protected class TeamCustomAdapter extends BaseAdapter {
        
        private class ViewHolder {
        	TextView name ;
            ImageView logo ;
            
        }
        
        
        LayoutInflater inflater;
        List<Team> biblio;
        Context mContext;
 
        public TeamCustomAdapter(Context context,List<Team> biblio){   	
            inflater=LayoutInflater.from(context); 
            this.biblio = biblio;
            mContext = context;
           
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

           // Reuses the league row layout, so team rows look the same as league rows.
           convertView = inflater.inflate(R.layout.home_league_view, null);
           holder.name = (TextView) convertView.findViewById(R.id.home_league_name);
           holder.logo = (ImageView) convertView.findViewById(R.id.home_league_logo);
           convertView.setTag(holder);
       }
       else {

           holder = (ViewHolder) convertView.getTag();
       }
       
       holder.logo.setAdjustViewBounds(true);
       holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
       // team logos are looked up by the drawable name "team_<id>"
       holder.logo.setImageResource(  mContext.getResources().getIdentifier(
    		    "team_"+biblio.get(position).getTeamId(), "drawable",  mContext.getPackageName()) );
       holder.name.setText(biblio.get(position).getTeamName());
     
    
    return convertView;
   }
  }

/**
 * Applies a selection returned by a started activity, but only when the result is RESULT_OK and
 * its extras contain currentLeague.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    
    if(resultCode == RESULT_OK)
    {
        if(data.getExtras().containsKey("currentLeague"))
        {
            currentTeamName  = data.getStringExtra("currentTeamName");
            currentLeague  = data.getStringExtra("currentLeague");
            currentTeam  = data.getStringExtra("currentTeam");
			// The first matching league sets positionactuel and refreshes the sidebar and pager
			// once. If none matches, nothing is refreshed inside the loop.
			for (int i = 0; i < leagueResources.size(); i++) {
				if (leagueResources.get(i).getLeagueId() == Integer.parseInt(currentLeague)) {
					positionactuel=i;
					refreshListeLeague();
					refreshView();
					break;
			}
			}
			// This runs after refreshView, so a recognised team name replaces the preference-based
			// background. An unrecognised name keeps the background refreshView chose.
			if (currentTeamName.equals("Raja Club Athletic")) {
				back=R.drawable.background_rca2;
			} else if(currentTeamName.equals("Wydad Athletic Club")){
				back=R.drawable.background_wac2;
			
			  
			}else if(currentTeamName.equals("FAR Rabat")){
				back=R.drawable.background_far2;
			
			}else if(currentTeamName.equals("FC Barcelona")){
				back=R.drawable.background_fcb2;
			
			}else if(currentTeamName.equals("Real Madrid CF")){
				back=R.drawable.background_rm2;
			
			}
			// The pager is rebuilt a second time so the fragments and background use the final
			// back value.
			adapter = new GoogleMusicAdapter(getSupportFragmentManager());
			adapter.notifyDataSetChanged();
	        pager.setAdapter(adapter);
	        pager.setBackgroundResource(back);

	        
	        indicator.setViewPager(pager);
	        indicator.notifyDataSetChanged();
	        indicator.invalidate();
        }
       }
    
}

/**
 * Rebuilds the pager from the current fields and background without touching the sidebar. The View
 * parameter lets it serve as a click handler.
 */
public void refresh(View v) {
	adapter = new GoogleMusicAdapter(getSupportFragmentManager());
	adapter.notifyDataSetChanged();
    pager.setAdapter(adapter);
    pager.setBackgroundResource(back);

    
    indicator.setViewPager(pager);
    indicator.notifyDataSetChanged();
    indicator.invalidate();
	
}
}
