/*
 * Shows an upcoming match in two pager tabs (the opponent's details and the last game between the
 * teams), with a sliding sidebar listing the other leagues and the user's favourite teams.
 * onCreate reads the league, team and opponent ids from the launching intent and fills a fixed
 * league table. It then calls refreshListeLeague and actualiserFavoris, which depend on that
 * table, on prefs and on currentLeague being set first. Choosing a league restarts MainActivity
 * with the new league id. Choosing a favourite returns that team to the caller through setResult,
 * and both choices finish this activity.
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

/**
 * Receives the sidebar's open, close and touch callbacks from AnimationLayout through the listener
 * set in onCreate.
 */
public class NextMatchTab extends FragmentActivity implements AnimationLayout.Listener
{

	/**
	 * Fixed, ordered table of every supported league; positionactuel indexes into it.
	 */
	private List<League> leagueResources;
	
	ImageView leagueactuel;
	
	protected ListView favoriteList;
	/**
	 * Rebuilt by actualiserFavoris; the favourites click handler indexes it by list row.
	 */
	private List<Team> favoriteTeams;
	
	protected ListView leaguesList;
	/**
	 * leagueResources without the current league, so sidebar row positions index this list, not
	 * leagueResources.
	 */
	private List<League> leagues;
	
	
	Context mContext;
	/**
	 * League id as a decimal string; refreshListeLeague parses it, so it must hold an integer.
	 */
	String currentLeague;
	String currentTeam;
	String opponentTeam;
	String opponentTeamName;
	
	protected AnimationLayout mLayout;
	public static final String TAG = "Demo";


	FragmentStatePagerAdapter adapter;
	
	ViewPager pager;
	
	/**
	 * Tab titles; their count is also the pager's page count.
	 */
	String[] CONTENT;
	
	/**
	 * Background drawable id, R.drawable.background when the intent has no "back" extra; applied
	 * to the pager and passed to LastMatchFragment.
	 */
	int back;

	TextView titreFavoris;
	
	SharedPreferences prefs; 
	String favspain;
	String favmaroc;
	
	TextView txtactuel;
	ImageView imgactuel;
	/**
	 * Index in leagueResources of the current league; it stays 0 when no id matches, so the first
	 * league is then shown as current.
	 */
	int positionactuel=0;
	
	
	TabPageIndicator indicator;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_tabs);
		
		TextView msg_err = (TextView) findViewById(R.id.message_erreur);
		// The error message stays hidden on this screen.
		msg_err.setVisibility(View.GONE);
		
		// Title order must match GoogleMusicAdapter.getItem: page 0 is the opponent, page 1 the
		// last game.
		CONTENT = new String[] { getResources().getString(R.string.adversary), getResources().getString(R.string.lastgame) };

		
		//Recuperer la variable prefs de sharedPrefernces
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		

		back = getIntent().getIntExtra("back", R.drawable.background);
		
		mLayout = (AnimationLayout) findViewById(R.id.animation_layout2);
		mLayout.setListener(this);
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);	
		pager.setBackgroundResource(back);

		indicator = (TabPageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		
		// Used later for the connectivity check and the toast in the favourites handler.
		mContext =this.getBaseContext();
		currentLeague=getIntent().getStringExtra("currentLeague");
		currentTeam=getIntent().getStringExtra("currentTeam");
		opponentTeam = getIntent().getStringExtra("opponentTeam");
		opponentTeamName = getIntent().getStringExtra("opponentTeamName");

		
		
		TextView title = (TextView)findViewById(R.id.titrewindow);
		title.setText(getResources().getString(R.string.next_match));

		titreFavoris = (TextView) findViewById(R.id.titreFavoris2);
		
		leagueResources = new ArrayList<League>();
		leagueResources.add(new League(9406,getString(R.string.league_9406),R.drawable.league_9406));
		leagueResources.add(new League(9162,getString(R.string.league_9162),R.drawable.league_9162));
		leagueResources.add(new League(9193,getString(R.string.league_9193),R.drawable.league_9193));
		leagueResources.add(new League(9289,getString(R.string.league_9289),R.drawable.league_9289));
		leagueResources.add(new League(9352,getString(R.string.league_9352),R.drawable.league_9352));
		leagueResources.add(new League(9208,getString(R.string.league_9208),R.drawable.league_9208));
		leagueResources.add(new League(9218,getString(R.string.league_9218),R.drawable.league_9218));

		
		// Runs after leagueResources is filled and currentLeague is read, because both calls
		// depend on them.
		refreshListeLeague();
		actualiserFavoris();
		
		
	}

	public void onClickContentButton(View v)
	{
		mLayout.toggleSidebar();
	}

	@Override
	public void onBackPressed()
	{
		// Back closes an open sidebar first and only leaves the screen when it is already closed.
		if (mLayout.isOpening())
		{
			mLayout.closeSidebar();
		}
		else
		{
			this.finish();
		}
	}

	public void onSidebarOpened()
	{
		Log.d(TAG, "opened");
	}

	public void onSidebarClosed()
	{
		Log.d(TAG, "opened");
	}

	public boolean onContentTouchedWhenOpening()
	{
		// Returning true consumes the touch, so a tap on the content while the sidebar is open
		// only closes it.
		Log.d(TAG, "going to close sidebar");
		mLayout.closeSidebar();
		return true;
	}

	public void refreshListeLeague() {
		
		
		leagues = new ArrayList<League>();

		
		
		// With currentLeague "9289", the match is at index 3, so positionactuel becomes 3.
		for (int i=0;i<leagueResources.size();i++)
		{
			if (leagueResources.get(i).getLeagueId()==Integer.parseInt(currentLeague))
			{
				positionactuel=i;
			}
		}

		
		// With positionactuel 3, leagues holds indices 0, 1, 2, 4, 5 and 6, six entries.
		for (int i=0;i<leagueResources.size();i++)
		{
			if (i!=positionactuel)
			{
				leagues.add(leagueResources.get(i));
			}
		}
		
		
		txtactuel = (TextView)findViewById(R.id.nom_league_actuelle2);
		imgactuel = (ImageView)findViewById(R.id.image_league_actuelle2);
		imgactuel.setAdjustViewBounds(true);
		imgactuel.setScaleType(ImageView.ScaleType.FIT_XY);
		imgactuel.setImageResource(leagueResources.get(positionactuel).getLeagueDrawableLogo());
		txtactuel.setText(leagueResources.get(positionactuel).getLeagueName());

		
		leaguesList = (ListView) findViewById(R.id.leagues_list2);
		leaguesList.setAdapter(new LeagueCustomAdapter(this,leagues));
		
		// Swallow move events so the list does not scroll
		leaguesList.setOnTouchListener(new View.OnTouchListener()
		{
			// Only move events are consumed, so taps still reach the item click listener.
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_MOVE)
				{
					return true;
				}
				return false;
			}
		}); 
		
		leaguesList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// Maps the row back to its leagueResources index by id, because leagues skips the
				// current league; with index 3 current, row 3 is index 4.
				for (int i=0;i<leagueResources.size();i++)
				 {
					 if (leagueResources.get(i).getLeagueId()==leagues.get(position).getLeagueId())
					 {
						 positionactuel=i;
						 currentLeague=""+leagueResources.get(i).getLeagueId();
						 refreshListeLeague();
						 
						if (mLayout.isOpening())
							mLayout.closeSidebar();
						
						// CLEAR_TOP removes activities above an existing MainActivity; the new
						// league id travels in the extra and this activity then finishes.
						Intent returnIntent = new Intent(NextMatchTab.this,MainActivity.class);
		 		    	returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 		    	returnIntent.putExtra("currentLeague", currentLeague);
		 		    	startActivity(returnIntent); 
		 		    	finish();

						
						
						break;
					 }
				 }
			}
			
			
		});
	}
	
	/**
	 * Chooses a background for the current league from the saved favourite: index 0 uses the
	 * "maroc" preference, index 3 uses "spain", and any other index uses the default. It only
	 * updates back; refresh applies it to the pager. For example, index 3 with "spain" set to
	 * "Real Madrid CF" gives background_rm2.
	 */
	public void refreshView()
	{
		//définir background
		
		//Recuperer nos préférence par defaut
        if (positionactuel==0)
        {
		//MAROC
			favmaroc=prefs.getString("maroc", "");
		
		if (favmaroc.equals("Raja Club Athletic")) {
			back = R.drawable.background_rca2;
		} else {
			if (favmaroc.equals("Wydad Athletic Club")) {
				back = R.drawable.background_wac2;
			} else {
				if (favmaroc.equals("FAR Rabat")) {
					back = R.drawable.background_far2;
				} else {
					back = R.drawable.background;
				}
			}
		}
		} else
		{
			if (positionactuel==3)
			{
				favspain=prefs.getString("spain", "");

			if (favspain.equals("FC Barcelona")) {
				back = R.drawable.background_fcb2;
			} else {
				if (favspain.equals("Real Madrid CF")) {
					back = R.drawable.background_rm2;
				} else {
					back = R.drawable.background;
				}
			}
			} else
			{
				back=R.drawable.background;
			}
		}
	}
	
	/**
	 * Builds the favourites from two preferences that each hold one team name, so the list has
	 * zero to two entries: at most one Moroccan team (league "9406") and one Spanish team (league
	 * "9289").
	 */
	public void actualiserFavoris() 
    {
		//Recuperer nos préférence par defaut
		favspain=prefs.getString("spain", "");
		favmaroc=prefs.getString("maroc", "");
 		favoriteTeams = new ArrayList<Team>();

		if (favmaroc.equals("Raja Club Athletic"))
		{
			favoriteTeams.add(new Team("445", getString(R.string.team_445), "9406"));
		} 
		
		if (favmaroc.equals("Wydad Athletic Club"))
		{
			favoriteTeams.add(new Team("864", getString(R.string.team_864),"9406"));
		}
		
		if (favmaroc.equals("FAR Rabat"))
		{
			favoriteTeams.add(new Team("1297", getString(R.string.team_1297),"9406"));
		}
		
		if (favspain.equals("FC Barcelona"))
		{
			favoriteTeams.add(new Team("63", getString(R.string.team_63),"9289"));
		} 
		
		if (favspain.equals("Real Madrid CF"))
		{
			favoriteTeams.add(new Team("71", getString(R.string.team_71),"9289"));
		}
		
		
 		// With no favourites the header is hidden and an empty adapter is still set, but no click
 		// listener is attached.
 		if (favoriteTeams.size()==0)
 		{
 			titreFavoris.setVisibility(View.GONE);
 			favoriteList = (ListView) findViewById(R.id.favorites_list2);
 			favoriteList.setAdapter(new TeamCustomAdapter(this,favoriteTeams));

 		} else {

 			//Afficher l'intitulé favoris
 			titreFavoris.setVisibility(View.VISIBLE);
 			favoriteList = (ListView) findViewById(R.id.favorites_list2);
 			favoriteList.setAdapter(new TeamCustomAdapter(this,favoriteTeams));
 			
 			favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
 			{
 				public void onItemClick(AdapterView<?> parent, View view,int position, long id)
 				{
 					if (mLayout.isOpening())
 						mLayout.closeSidebar();

 					//Faire rédiriger vers un autre tab
 					if(ConnectivityHelper.checkInternetConnection(mContext))
 			 		{
						// The intent has no target component; it only carries the team id, league
						// and name back to the activity that started this one.
						Intent intent = new Intent(); 
 						intent.putExtra("currentTeam",""+favoriteTeams.get(position).getTeamId());
 			     		intent.putExtra("currentLeague",favoriteTeams.get(position).getLeague());
 			     		intent.putExtra("currentTeamName",favoriteTeams.get(position).getTeamName());
 			     		
 			     		// Team names come from getString, so these matches depend on the text of
 			     		// the string resources; a name matching none of the five adds no "back"
 			     		// extra.
 			     		if (favoriteTeams.get(position).getTeamName().equals("Raja Club Athletic")) {
							intent.putExtra("back", R.drawable.background_rca2);
 			     		} else {
 			     			if (favoriteTeams.get(position).getTeamName().equals("Wydad Athletic Club")) {
								intent.putExtra("back", R.drawable.background_wac2);
 			     			} else {
 			     				if (favoriteTeams.get(position).getTeamName().equals("FAR Rabat")) {
 			     					intent.putExtra("back", R.drawable.background_far2);
 			     				} else {
 			     					if (favoriteTeams.get(position).getTeamName().equals("FC Barcelona")) {
 			     						intent.putExtra("back", R.drawable.background_fcb2);
 			     					} else {
 		     							if (favoriteTeams.get(position).getTeamName().equals("Real Madrid CF")) {
 		     								intent.putExtra("back", R.drawable.background_rm2); }} } }
 			     		}
 			     		
 				     	// Set result and finish this Activity
 					    setResult(RESULT_OK, intent);
 						finish();
 						
 			     	}
 			     	else
 			     	{
 			     		// Without a connection the screen stays open and only the toast is shown.
 			     		Toast toast = Toast.makeText(mContext, R.string.check_internet_connection, Toast.LENGTH_LONG);
 			    		toast.show();
 			     	}
 				}
 			});
		} 		
	} 

	/**
	 * Builds a new adapter so both pages are recreated from the current field values, then
	 * reapplies back as the background and rebinds the tab indicator to the pager.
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

	/**
	 * Two-page adapter whose fragments read this activity's fields at the moment they are created.
	 */
	class GoogleMusicAdapter extends FragmentStatePagerAdapter
	{
		public GoogleMusicAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// Page 0 shows the opponent; every other position shows the last match.
			if (position==0)
				return TeamDetailFragment.newInstance(opponentTeam,opponentTeamName,currentLeague, NextMatchTab.this);
			else
				return LastMatchFragment.newInstance(currentTeam,opponentTeam, NextMatchTab.this,back);

			
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount()
		{
			return CONTENT.length;
		}
	}

	/**
	 * League rows for the sidebar, reusing each row's views through a ViewHolder stored as the
	 * row's tag.
	 */
	protected class LeagueCustomAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context mContext;
		List<League> biblio = null;

		public LeagueCustomAdapter(Context context, List<League> teams) {
			this.inflater = LayoutInflater.from(context);

			this.biblio = teams;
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

			// A new row is inflated only when there is no recycled view; otherwise the holder
			// saved in its tag is reused.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.home_league_view, null);

				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.home_league_name);
				holder.logo = (ImageView) convertView.findViewById(R.id.home_league_logo);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}


			holder.logo.setAdjustViewBounds(true);
			holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.logo.setImageResource(biblio.get(position).getLeagueDrawableLogo());
			holder.name.setText(biblio.get(position).getLeagueName());
	
			return convertView;

		}



	private class ViewHolder
	{
		TextView name;
		ImageView logo;

	}
}

	/**
	 * Favourite-team rows; they use the same row layout and holder pattern as the league rows.
	 */
	protected class TeamCustomAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context mContext;
		List<Team> biblio = null;

		public TeamCustomAdapter(Context context, List<Team> teams) {
			this.inflater = LayoutInflater.from(context);

			this.biblio = teams;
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

			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.home_league_view, null);

				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.home_league_name);
				holder.logo = (ImageView) convertView.findViewById(R.id.home_league_logo);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}


			holder.logo.setAdjustViewBounds(true);
			holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
			// The logo is looked up by name, so team id "63" resolves to drawable team_63;
			// getIdentifier returns 0 when no such drawable exists.
			holder.logo.setImageResource(mContext.getResources().getIdentifier("team_" + biblio.get(position).getTeamId(), "drawable", mContext.getPackageName()));
			holder.name.setText(biblio.get(position).getTeamName());
	
			return convertView;

		}



	private class ViewHolder
	{
		TextView name;
		ImageView logo;

	}
}
	
}
