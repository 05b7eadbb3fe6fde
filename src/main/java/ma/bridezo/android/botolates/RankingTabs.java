/*
 * Shows a two-tab pager of standings (or winners) and scorers for one league, with a sliding
 * sidebar that lists the other leagues and the user's favorite teams. The league is held both as
 * the id string currentLeague and as positionactuel, its index in leagueResources.
 * refreshListeLeague rebuilds the sidebar from these fields. refreshView picks a background and
 * tab titles, then swaps in a new GoogleMusicAdapter so the pager rebuilds its fragments. League
 * picks in the sidebar, results coming back through onActivityResult, and the back button all work
 * through these shared fields.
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

public class RankingTabs extends FragmentActivity implements AnimationLayout.Listener {

	// First we declare the titles we want in our tabs. This is an array of
	// strings
	String[] CONTENT;

	FragmentStatePagerAdapter adapter;
	ViewPager pager;
	TabPageIndicator indicator;
	Context mContext;
	SharedPreferences prefs;
	TextView titreFavoris;
	public static final String TAG = "Demo";
	protected AnimationLayout mLayout;
	private List<Team> favoriteTeams;
	/**
	 * Fixed catalogue of seven leagues filled in onCreate; its insertion order sets the indices
	 * that positionactuel and refreshView rely on.
	 */
	private List<League> leagueResources;

	protected ListView leaguesList;
	protected ListView favoriteList;
	/**
	 * The sidebar list: leagueResources minus the current league, rebuilt on every
	 * refreshListeLeague call.
	 */
	private List<League> leagues;

	ImageView imgactuel;

	/**
	 * League id as a decimal string, e.g. "9289"; it is parsed with Integer.parseInt when matched
	 * against leagueResources, so it must stay numeric.
	 */
	String currentLeague;
	String favspain, favmaroc;
	TextView txtactuel;
	/**
	 * Drawable id for the pager background, also handed to the first-tab fragment.
	 */
	int back;

	/**
	 * Index into leagueResources of the league on display; keeps its old value when no entry
	 * matches currentLeague.
	 */
	int positionactuel = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.simple_tabs);
		((TextView) findViewById(R.id.message_erreur)).setVisibility(View.GONE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The launching intent must carry a "currentLeague" extra, since equals is called on it
		// right away.
		currentLeague = this.getIntent().getStringExtra("currentLeague");
		back = getIntent().getIntExtra("back", R.drawable.background);
		// Tab titles depend on the league: for "9218" the first tab is winners, otherwise ranking;
		// the second is always scorers. getCount and getPageTitle read this array, so it must be
		// set before the adapter is attached.
		if (currentLeague.equals("9218")) {
			CONTENT = new String[] { this.getResources().getString(R.string.winners), this.getResources().getString(R.string.scorers) };
		} else {
			CONTENT = new String[] { this.getResources().getString(R.string.ranking), this.getResources().getString(R.string.scorers) };
		}

		mLayout = (AnimationLayout) findViewById(R.id.animation_layout2);

		mLayout.setListener(this);

		// CONTENT and currentLeague are already set here, which getItem and getCount need.
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		pager.setBackgroundResource(back);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);

		// The indicator is bound only after the pager has its adapter, so it can read the tab
		// titles.
		indicator.setViewPager(pager);
		mContext = getBaseContext();

		TextView title = (TextView) findViewById(R.id.titrewindow);
		title.setText(getResources().getString(R.string.ranking));
		
		titreFavoris = (TextView) findViewById(R.id.titreFavoris2);
		leagueResources = new ArrayList<League>();


		
		// Chargement
		leagueResources.add(new League(9406, getString(R.string.league_9406), R.drawable.league_9406));
		leagueResources.add(new League(9162, getString(R.string.league_9162), R.drawable.league_9162));
		leagueResources.add(new League(9193, getString(R.string.league_9193), R.drawable.league_9193));
		leagueResources.add(new League(9289, getString(R.string.league_9289), R.drawable.league_9289));
		leagueResources.add(new League(9352, getString(R.string.league_9352), R.drawable.league_9352));
		leagueResources.add(new League(9208, getString(R.string.league_9208), R.drawable.league_9208));
		leagueResources.add(new League(9218, getString(R.string.league_9218), R.drawable.league_9218));
		
		// Runs after leagueResources is filled, because it searches that list for currentLeague.
		refreshListeLeague();


		actualiserFavoris();
	}

	public void onClickContentButton(View view) {
		mLayout.toggleSidebar();

	}

	@Override
	public void onBackPressed() {
		// The back key first closes an open sidebar; only when it is closed does it return to
		// MainActivity, passing the current league and clearing the activities above it.
		if (mLayout.isOpening()) {
			mLayout.closeSidebar();
		} else {
			Intent returnIntent = new Intent(this, MainActivity.class);
			returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			returnIntent.putExtra("currentLeague", currentLeague);
			startActivity(returnIntent);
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

	/**
	 * A touch on the content while the sidebar is open closes it; returning true consumes the
	 * touch.
	 */
	@Override
	public boolean onContentTouchedWhenOpening() {
		Log.d(TAG, "going to close sidebar");

		mLayout.closeSidebar();

		return true;
	}

	/**
	 * Rebuilds the sidebar from currentLeague: the first loop finds its index (for "9289", index
	 * 3), the second copies the other six leagues in order into leagues, then the header shows the
	 * current league's logo and name and a new adapter is set on the list.
	 */
	public void refreshListeLeague() {

		leagues = new ArrayList<League>();

		for (int i = 0; i < leagueResources.size(); i++) {
			if (leagueResources.get(i).getLeagueId() == Integer.parseInt(currentLeague)) {
				positionactuel = i;
			}
		}

		for (int i = 0; i < leagueResources.size(); i++) {
			if (i != positionactuel) {
				leagues.add(leagueResources.get(i));
			}
		}
		txtactuel = (TextView) findViewById(R.id.nom_league_actuelle2);
		imgactuel = (ImageView) findViewById(R.id.image_league_actuelle2);
		imgactuel.setAdjustViewBounds(true);
		imgactuel.setScaleType(ImageView.ScaleType.FIT_XY);
		imgactuel.setImageResource(leagueResources.get(positionactuel).getLeagueDrawableLogo());
		txtactuel.setText(leagueResources.get(positionactuel).getLeagueName());

		leaguesList = (ListView) findViewById(R.id.leagues_list2);

		leaguesList.setAdapter(new LeagueCustomAdapter(this, leagues));

		// Consume move events so the list itself does not scroll
		leaguesList.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				return (action == MotionEvent.ACTION_MOVE);
			}
		});

		// The clicked position refers to the filtered leagues list, so it is mapped back to a
		// leagueResources index by id. currentLeague is updated before refreshListeLeague because
		// that method recomputes positionactuel from it; refreshView then rebuilds the pager for
		// the new league.
		leaguesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < leagueResources.size(); i++) {
					if (leagueResources.get(i).getLeagueId() == leagues.get(position).getLeagueId()) {
						positionactuel = i;
						currentLeague = leagueResources.get(i).getLeagueId() + "";
						refreshListeLeague();
						if (mLayout.isOpening())
							mLayout.closeSidebar();
						refreshView();
						break;
					}
				}
			}
		});

	}

	/**
	 * Picks the background from saved preferences for two positions only: index 0 (league 9406)
	 * looks at the "maroc" key and index 3 (league 9289) at "spain". A matching club name gives
	 * its own drawable; anything else, including the empty default, gives the plain background. It
	 * then resets currentLeague and CONTENT from positionactuel and swaps in a new adapter.
	 */
	public void refreshView() {

		if (positionactuel == 0) {
			favmaroc = prefs.getString("maroc", "");
			if (favmaroc.equals("Raja Club Athletic"))
				back = R.drawable.background_rca2;
			else if (favmaroc.equals("Wydad Athletic Club"))
				back = R.drawable.background_wac2;
			else if (favmaroc.equals("FAR Rabat"))
				back = R.drawable.background_far2;
			else
				back = R.drawable.background;
		} else {
			if (positionactuel == 3) {
				favspain = prefs.getString("spain", "");
				if (favspain.equals("FC Barcelona"))
					back = R.drawable.background_fcb2;
				else if (favspain.equals("Real Madrid CF"))
					back = R.drawable.background_rm2;
				else
					back = R.drawable.background;
			} else
				back = R.drawable.background;

		}
		
		currentLeague = leagueResources.get(positionactuel).getLeagueId() + "";
		if (currentLeague.equals("9218")) {
			CONTENT = new String[] { this.getResources().getString(R.string.winners), this.getResources().getString(R.string.scorers) };
		} else {
			CONTENT = new String[] { this.getResources().getString(R.string.ranking), this.getResources().getString(R.string.scorers) };
		}

		
		// A new adapter is set so the pager calls getItem again; getItem reads currentLeague and
		// back at that moment, so the fragments pick up the new league.
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		adapter.notifyDataSetChanged();

		pager.setAdapter(adapter);
		pager.setBackgroundResource(back);
		indicator.setViewPager(pager);
		indicator.notifyDataSetChanged();
		indicator.invalidate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);
		currentLeague = returnIntent.getExtras().getString("currentLeague");
		for (int i = 0; i < leagueResources.size(); i++) {
			if (leagueResources.get(i).getLeagueId() == Integer.parseInt(currentLeague)) {
				positionactuel = i;
				refreshListeLeague();
				if (mLayout.isOpening())
					mLayout.closeSidebar();
				refreshView();
				break;
			}
		}		
	}

	/**
	 * Position 0 gives WinnersFragment when currentLeague is "9218" and RankingFragment otherwise,
	 * both given back; any other position gives ScorersFragment. The count and titles come from
	 * CONTENT, which holds two entries.
	 */
	class GoogleMusicAdapter extends FragmentStatePagerAdapter {

		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return position == 0 ? (currentLeague.equals("9218") ? WinnersFragment.newInstance(currentLeague, RankingTabs.this, back)
					: RankingFragment.newInstance(currentLeague, RankingTabs.this, back)) : ScorersFragment.newInstance(currentLeague, RankingTabs.this);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	/**
	 * Sidebar league rows; each row view is inflated once and its name and logo views are kept in
	 * a ViewHolder tag, so recycled rows skip findViewById.
	 */
	protected class LeagueCustomAdapter extends BaseAdapter {
		List<League> biblio;
		LayoutInflater inflater;
		Context mContext;

		public LeagueCustomAdapter(Context context, List<League> biblio) {
			inflater = LayoutInflater.from(context);
			this.biblio = biblio;
			mContext = context;

		}

		/** The number of items in the biblio. */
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
			// Row ids are simply positions.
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
	 * Rebuilds the pager the same way as the end of refreshView, but keeps the current back and
	 * CONTENT.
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
	 * Favorite team rows, built like LeagueCustomAdapter but showing the team name.
	 */
	protected class TeamCustomAdapter extends BaseAdapter {
		List<Team> biblio;
		LayoutInflater inflater;
		Context mContext;

		public TeamCustomAdapter(Context context, List<Team> biblio) {
			inflater = LayoutInflater.from(context);
			this.biblio = biblio;
			mContext = context;

		}

		/** The number of items in the biblio. */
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

			// The logo is looked up by name as drawable "team_" + team id, e.g. "team_63";
			// getIdentifier returns 0 when no drawable has that name.
			holder.logo.setImageResource(mContext.getResources().getIdentifier("team_" + biblio.get(position).getTeamId(), "drawable", mContext.getPackageName()));

			holder.name.setText(biblio.get(position).getTeamName());
			return convertView;
		}

		private class ViewHolder {
			TextView name;
			ImageView logo;
		}
	}

	/**
	 * Reads the "maroc" and "spain" preferences and adds the matching team for each, so the list
	 * holds at most one team per key, two in all. Each team records its league id as a string for
	 * the later lookup.
	 */
	public void actualiserFavoris() {

		favspain = prefs.getString("spain", "");
		favmaroc = prefs.getString("maroc", "");
		favoriteTeams = new ArrayList<Team>();
		if (favmaroc.equals("Raja Club Athletic"))
			favoriteTeams.add(new Team("445", getString(R.string.team_445), "9406"));
		if (favmaroc.equals("Wydad Athletic Club"))
			favoriteTeams.add(new Team("864", getString(R.string.team_864), "9406"));
		if (favmaroc.equals("FAR Rabat"))
			favoriteTeams.add(new Team("1297", getString(R.string.team_1297), "9406"));
		if (favspain.equals("FC Barcelona"))
			favoriteTeams.add(new Team("63", getString(R.string.team_63), "9289"));
		if (favspain.equals("Real Madrid CF"))
			favoriteTeams.add(new Team("71", getString(R.string.team_71), "9289"));

		// With no favorites the header is hidden, and the list gets an empty adapter and no click
		// listener.
		if (favoriteTeams.size() == 0) {
			titreFavoris.setVisibility(View.GONE);
			favoriteList = (ListView) findViewById(R.id.favorites_list2);

			favoriteList.setAdapter(new TeamCustomAdapter(this, favoriteTeams));
		} else {
			titreFavoris.setVisibility(View.VISIBLE);
			favoriteList = (ListView) findViewById(R.id.favorites_list2);

			favoriteList.setAdapter(new TeamCustomAdapter(this, favoriteTeams));

			// A click closes the sidebar and refreshes the sidebar list. When the connectivity
			// check passes, it opens FavoriteTab with the team id, league, name and a team
			// background, and the result comes back in onActivityResult; without a connection only
			// a toast is shown.
			favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mLayout.isOpening())
						mLayout.closeSidebar();

					for (int i = 0; i < leagueResources.size(); i++) {
						if (leagueResources.get(i).getLeagueId() == Integer.parseInt(favoriteTeams.get(position).getLeague())) {
							positionactuel = i;
							refreshListeLeague();
							break;
						}
					}

					if (ConnectivityHelper.checkInternetConnection(mContext)) {
						Intent intent = new Intent(RankingTabs.this, FavoriteTab.class);
						intent.putExtra("currentTeam", favoriteTeams.get(position).getTeamId() + "");
						intent.putExtra("currentLeague", favoriteTeams.get(position).getLeague());
						intent.putExtra("currentTeamName", favoriteTeams.get(position).getTeamName());
						// Background chosen by team name; a name outside these five leaves no
						// "back" extra.
						if (favoriteTeams.get(position).getTeamName().equals("Raja Club Athletic")) {
							intent.putExtra("back", R.drawable.background_rca2);
						} else if (favoriteTeams.get(position).getTeamName().equals("Wydad Athletic Club")) {
							intent.putExtra("back", R.drawable.background_wac2);
						} else if (favoriteTeams.get(position).getTeamName().equals("FAR Rabat")) {
							intent.putExtra("back", R.drawable.background_far2);
						} else if (favoriteTeams.get(position).getTeamName().equals("FC Barcelona")) {
							intent.putExtra("back", R.drawable.background_fcb2);
						} else if (favoriteTeams.get(position).getTeamName().equals("Real Madrid CF")) {
							intent.putExtra("back", R.drawable.background_rm2);
						}
						startActivityForResult(intent, 1);
					} else {
						Toast toast = Toast.makeText(mContext, R.string.check_internet_connection, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			});
		}
	}

}
