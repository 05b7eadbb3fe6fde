/*
 * Shows a league's results as swipeable pages, one per week or stage, beside a sliding sidebar
 * that lists the other leagues and the user's favourite teams. A background thread fetches the
 * current week and the week list for currentLeague, fills weeks (ids) and weeks2 (titles), then
 * posts message 1 to a main-thread Handler. That Handler builds a fresh pager adapter over those
 * lists and jumps to currentpage. Choosing another league in the sidebar, or coming back from
 * FavoriteTab, changes currentLeague, redraws the sidebar through refreshListeLeague and starts a
 * new load through refreshView, chained after the previous load.
 */
package ma.bridezo.android.botolates;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bridezo.beans.League;
import bridezo.beans.Match;
import bridezo.beans.Team;
import bridezo.helpers.html.ConnectivityHelper;
import bridezo.helpers.html.ContentExtractor;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.zeroxlab.widget.AnimationLayout;

/**
 * Implements AnimationLayout.Listener so the sliding sidebar reports opening, closing and content
 * touches back to this activity.
 */
public class ResultsTab extends FragmentActivity implements AnimationLayout.Listener{
	public static final String				TAG	= "Demo";
	protected AnimationLayout				mLayout;
	/**
	 * Base context, used by the loader threads to read the localized week word and by the
	 * favourites click handler for the connectivity check and toast.
	 */
	Context mContext;
	FragmentStatePagerAdapter				adapter;
	ViewPager								pager;
	TabPageIndicator						indicator;
	/**
	 * Zero-based page index the pager opens on; loader threads write it before posting message 1,
	 * and the handler reads it.
	 */
	int currentpage=0;
	Handler handler;
	private ArrayList<Match> currentmatchs;
	RelativeLayout prog;
	TextView erreur;
	/**
	 * Parsed response of the current-week request; only its first entry is ever read.
	 */
	private ArrayList<String> currentweeks;
	/**
	 * Week ids, one per page and passed to each LeagueResults page; each load assigns a new list
	 * here instead of filling the old one.
	 */
	private ArrayList<String> weeks;
	/**
	 * Page titles, kept the same length and order as weeks so that title i belongs to page i.
	 */
	private ArrayList<String> weeks2;
	// The latest week load; only its message 1 rebinds the pager.
	Thread loader;
	private List<League> leagues;
	String currentLeague;
	private List<League> leagueResources;
	protected ListView leaguesList; 
	protected ListView favoriteList;
	/**
	 * Index into leagueResources of the league on screen; refreshView picks a themed background
	 * only for indexes 0 and 3.
	 */
	int positionactuel=0;
	String favmaroc; 
	String favspain;
	private List<Team> favoriteTeams;
	ImageView leagueactuel;
	TextView txtactuel;
	ImageView imgactuel;
	TextView titreFavoris;
	SharedPreferences prefs;
	/**
	 * Drawable resource id used for the pager, the progress cover and every page fragment.
	 */
	int back;
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager
				.getDefaultSharedPreferences(this); 
		// Must hold a numeric league id, because it is passed to Integer.parseInt below and in
		// several handlers, which throws on null or non-digits.
		currentLeague = getIntent().getStringExtra("currentLeague");
		back=getIntent().getIntExtra("back",R.drawable.background);
	mContext=getBaseContext();
	setContentView(R.layout.simple_tabs);
		mLayout = (AnimationLayout) findViewById(R.id.animation_layout2);	    
		mLayout.setListener(this);
		pager=(ViewPager)findViewById(R.id.pager);
		indicator=(TabPageIndicator)findViewById(R.id.indicator);
		erreur=(TextView)findViewById(R.id.message_erreur);
		erreur.setVisibility(View.GONE);
		weeks=new ArrayList<String>();
		weeks2=new ArrayList<String>();
		// Titles go first and ids second, matching the adapter's CONTENT and CONTENT2 parameters.
		adapter=new GoogleMusicAdapter(getSupportFragmentManager(),weeks2,weeks);
		pager.setAdapter(adapter);
		pager.setBackgroundResource(back);
		indicator.setViewPager(pager);
		TextView title=(TextView)findViewById(R.id.titrewindow);
		title.setText(getResources().getString(R.string.results));
		pager.setCurrentItem(currentpage);
		pager.setBackgroundResource(back);
		titreFavoris = (TextView) findViewById(R.id.titreFavoris2);
		leagueResources = new ArrayList<League>();
		// The order of these seven entries fixes positionactuel, so reordering them changes which
		// leagues get a themed background in refreshView.
		leagueResources.add(new League(9406,getString(R.string.league_9406), R.drawable.league_9406));
		leagueResources.add(new League(9162,getString(R.string.league_9162), R.drawable.league_9162));
		leagueResources.add(new League(9193,getString(R.string.league_9193), R.drawable.league_9193));
		leagueResources.add(new League(9289,getString(R.string.league_9289), R.drawable.league_9289));
		leagueResources.add(new League(9352,getString(R.string.league_9352), R.drawable.league_9352));
		leagueResources.add(new League(9208,getString(R.string.league_9208), R.drawable.league_9208));
		leagueResources.add(new League(9218,getString(R.string.league_9218), R.drawable.league_9218));
		// If no id matches, positionactuel keeps its value of 0.
		for (int i = 0; i < leagueResources.size(); i++) {
			if (leagueResources.get(i).getLeagueId() == Integer
					.parseInt(currentLeague)) {
				positionactuel = i;
				break;
			}
		}
		// Both calls need leagueResources and positionactuel to be set first, and
		// actualiserFavoris also needs titreFavoris found.
		refreshListeLeague();
		actualiserFavoris();
		prog=(RelativeLayout)findViewById(R.id.progress_global);
		prog.setBackgroundResource(back);
		// The progress cover stays up until message 1 of the load arrives.
		prog.setVisibility(View.VISIBLE);
		
		// Created on the main thread, so handleMessage runs there and may touch views; the loader
		// threads only post to it.
		handler=new Handler(){
			public void handleMessage(Message msg){
				if(msg.what==0){
					// Message 0 inflates the layout again and repeats the whole view setup from
					// onCreate, rebinding the view fields, before refreshing the pager.
					setContentView(R.layout.simple_tabs);
					mLayout = (AnimationLayout) findViewById(R.id.animation_layout2);	    
					mLayout.setListener(ResultsTab.this);
					pager=(ViewPager)findViewById(R.id.pager);
					indicator=(TabPageIndicator)findViewById(R.id.indicator);
					adapter=new GoogleMusicAdapter(getSupportFragmentManager(),weeks2,weeks);
					pager.setAdapter(adapter);
					pager.setBackgroundResource(back);
					indicator.setViewPager(pager);
					TextView title=(TextView)findViewById(R.id.titrewindow);
					title.setText(getResources().getString(R.string.results));
					pager.setCurrentItem(currentpage);
					pager.setBackgroundResource(back);
					titreFavoris = (TextView) findViewById(R.id.titreFavoris2);
					leagueResources = new ArrayList<League>();
					leagueResources.add(new League(9406,getString(R.string.league_9406), R.drawable.league_9406));
					leagueResources.add(new League(9162,getString(R.string.league_9162), R.drawable.league_9162));
					leagueResources.add(new League(9193,getString(R.string.league_9193), R.drawable.league_9193));
					leagueResources.add(new League(9289,getString(R.string.league_9289), R.drawable.league_9289));
					leagueResources.add(new League(9352,getString(R.string.league_9352), R.drawable.league_9352));
					leagueResources.add(new League(9208,getString(R.string.league_9208), R.drawable.league_9208));
					leagueResources.add(new League(9218,getString(R.string.league_9218), R.drawable.league_9218));
					for (int i = 0; i < leagueResources.size(); i++) {
						if (leagueResources.get(i).getLeagueId() == Integer
								.parseInt(currentLeague)) {
							positionactuel = i;
							break;
						}
					}
					refreshListeLeague();
					actualiserFavoris();
					adapter.notifyDataSetChanged();
					pager.invalidate();
				}
				else if(msg.what==1 && msg.obj==loader){
					prog.setVisibility(View.GONE);
					erreur.setVisibility(View.GONE);
					// The old adapter still points at the lists that were replaced by the loader,
					// so a new adapter is the only way to show the new weeks.
					adapter=new GoogleMusicAdapter(getSupportFragmentManager(),weeks2,weeks);
					adapter.notifyDataSetChanged();
					pager.setAdapter(adapter);
					pager.setCurrentItem(currentpage);
					pager.setBackgroundResource(back);
					indicator.setViewPager(pager);
					indicator.notifyDataSetChanged();
					indicator.invalidate();
					// An empty week list leaves the pager with no pages, for example when the week
					// request returns nothing, so an error text is shown instead.
					if(weeks.size()==0){
						erreur.setText(R.string.error_occured);
						erreur.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		
				// Taken before loader is replaced, so the new thread can wait for it.
				final Thread previous = loader;
				loader = new Thread(new Runnable(){
					@Override
					public void run() {
						// Loads run one after another, so that two never write the week lists at once.
						try {
							if (previous != null) previous.join();
						} catch (InterruptedException e) {
						}
						// League 9218 always gets the same nine pages; only the current-week
						// request goes to the server.
						if (currentLeague.equals("9218")) {
							String s;
							currentmatchs = new ArrayList<Match>();
							s = "http://scores.example/Botolates/index.php/api/getCurrentWeek/"+currentLeague;
							s=ContentExtractor.getHTML(s);
							currentweeks = ContentExtractor.getweeks(s);
							// With no entries there is no current week, and currentpage keeps its value.
							String current = currentweeks.isEmpty() ? null : currentweeks.get(0);
							weeks = new ArrayList<String>();
							weeks2=new ArrayList<String>();
							weeks2.add("Qualifying 1");
							weeks2.add("Qualifying 2");
							weeks2.add("Qualifying 3");
							weeks2.add("Play-off round");
							weeks2.add("Group stage");
							weeks2.add("Knockout stage");
							weeks2.add("Quarterfinal");
							weeks2.add("Semifinal");
							weeks2.add("Final");
							// Ids "1" to "9" pair by index with the nine titles; a current week of
							// "5" matches index 4, so the pager opens on "Group stage".
							weeks.add("1");
							weeks.add("2");
							weeks.add("3");
							weeks.add("4");
							weeks.add("5");
							weeks.add("6");
							weeks.add("7");
							weeks.add("8");
							weeks.add("9");
							for (int i = 0; i < weeks.size(); i++) {
								if (weeks.get(i).equals(current)) {
									currentpage = i;
								}
							}
							// The message carries this thread so the handler can compare it with
							// the latest loader.
							handler.sendMessage(handler.obtainMessage(1, Thread.currentThread()));
						} else {
							String s;
							s = "http://scores.example/Botolates/index.php/api/getCurrentWeek/"+currentLeague;
							System.out.println(s);
							s=ContentExtractor.getHTML(s);
							System.out.println(s);
							currentweeks = ContentExtractor.getweeks(s);
							System.out.println(currentweeks);
							// The server sends the literal text "null", or nothing when it fails, when
							// there is no current week, and the pager then opens on the first page.
							// Otherwise week numbers are 1-based, so week 5 maps to page 4.
							if (currentweeks.isEmpty() || currentweeks.get(0).equals("null")) {
								currentpage = 0;
							} else
								currentpage = Integer.parseInt( currentweeks.get(0)) - 1;
							String semaine = "http://scores.example/Botolates/index.php/api/getweeks/"
									+ currentLeague;
							semaine=ContentExtractor.getHTML(semaine);
							// Pages follow the order in which the server lists the weeks.
							weeks= ContentExtractor.getweeks(semaine);
							weeks2=new ArrayList<String>();
							// Each title is the localized week word, a space and the id, so id "7"
							// becomes the week word followed by " 7".
							for(int i=0;i<weeks.size();i++){
								weeks2.add(mContext.getResources().getString(R.string.week)+" "+weeks.get(i));
							}
							handler.sendMessage(handler.obtainMessage(1, Thread.currentThread()));
						}
					}
				});
				loader.start();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * Click handler that slides the sidebar open or closed.
	 */
	public void onClickContentButton(View view) {
		mLayout.toggleSidebar();
	}
	@Override
	public void onBackPressed() {
		// Back first closes an open sidebar; only a second press leaves the screen.
		if (mLayout.isOpening()) {
			mLayout.closeSidebar();
		} else {
			// Returns to MainActivity with CLEAR_TOP and the current league id, so the main screen
			// shows the league last viewed here.
			Intent returnIntent = new Intent(ResultsTab.this,
					MainActivity.class);
			returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			returnIntent.putExtra("currentLeague", currentLeague);
			startActivity(returnIntent);
			ResultsTab.this.finish();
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
		// Close the sidebar when the content is tapped and consume the touch.
		Log.d(TAG, "going to close sidebar");
		mLayout.closeSidebar();
		return true;
	}

	/**
	 * Shows the current league's logo and name at the top of the sidebar and lists every other
	 * league below it.
	 */
	public void refreshListeLeague() {
		leagues = new ArrayList<League>();

		// There is no break, so the last match wins; with distinct ids only one entry can match.
		for (int i = 0; i < leagueResources.size(); i++) {
			if (leagueResources.get(i).getLeagueId() == Integer
					.parseInt(currentLeague)) {
				positionactuel = i;
			}
		}

		// Leaving the current league out means list positions no longer match leagueResources
		// indexes, which is why the click handler maps back by id.
		for (int i = 0; i < leagueResources.size(); i++) {
			if (leagueResources.get(i).getLeagueId() != Integer
					.parseInt(currentLeague))
				leagues.add(leagueResources.get(i));
		}
		txtactuel = (TextView) findViewById(R.id.nom_league_actuelle2);
		imgactuel = (ImageView) findViewById(R.id.image_league_actuelle2);
		imgactuel.setAdjustViewBounds(true);
		imgactuel.setScaleType(ImageView.ScaleType.FIT_XY);
		imgactuel.setImageResource(leagueResources.get(positionactuel)
				.getLeagueDrawableLogo());
		txtactuel.setText(leagueResources.get(positionactuel).getLeagueName());
		leaguesList = (ListView) findViewById(R.id.leagues_list2);

		leaguesList.setAdapter(new LeagueCustomAdapter(this, leagues));
		// Move events are consumed so the list cannot be dragged or scrolled, while down and up
		// still pass through, so taps still reach the item click listener.
		leaguesList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}

				return false;
			}
		});

		leaguesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Translates the clicked position in the filtered list back to its index in
				// leagueResources by comparing ids.
				for (int i = 0; i < leagueResources.size(); i++) {
					if (leagueResources.get(i).getLeagueId() == leagues.get(
							position).getLeagueId()) {
						positionactuel = i;
						// currentLeague has to change first: refreshListeLeague derives
						// positionactuel and the filtered list from it, and the load in
						// refreshView reads it.
						currentLeague = ""
								+ leagueResources.get(i).getLeagueId();
						refreshListeLeague();
						refreshView();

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
	 * Builds pager pages from two parallel lists: titles from CONTENT, and the page count and week
	 * id from CONTENT2. Both lists must be the same size or getPageTitle goes out of range.
	 */
	class GoogleMusicAdapter extends FragmentStatePagerAdapter {
		private ArrayList<String> CONTENT;
		private ArrayList<String> CONTENT2;

		public GoogleMusicAdapter(FragmentManager fm,
				ArrayList<String> CONTENT, ArrayList<String> CONTENT2) {
			super(fm);
			this.CONTENT = CONTENT;
			this.CONTENT2 = CONTENT2;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is a new LeagueResults fragment for that week id, the current league and
			// the current background.
			return LeagueResults.newInstance(CONTENT2.get(position),
					currentLeague, ResultsTab.this,back);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT.get(position);
		}

		@Override
		public int getCount() {
			return CONTENT2.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and rebuild every page on
			// notifyDataSetChanged, so no page keeps showing an older league or week.
			return POSITION_NONE;
		}
	}

	/**
	 * Sidebar rows showing a league logo and name; it keeps the list it was given instead of
	 * copying it.
	 */
	protected class LeagueCustomAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<League> biblio;
		Context mContext;

		public LeagueCustomAdapter(Context context, List<League> biblio) {
			inflater = LayoutInflater.from(context);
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

			// Rows are recycled: a new row is inflated only when none is offered, and its views
			// are cached in a tag for later reuse.
			if (convertView == null) {
				// inflate the layout

				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.home_league_view, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.home_league_name);
				holder.logo = (ImageView) convertView
						.findViewById(R.id.home_league_logo);
				// Use it as a tag for the view
				convertView.setTag(holder);
			} else {
				// Get the stored object
				holder = (ViewHolder) convertView.getTag();
			}

			holder.logo.setAdjustViewBounds(true);
			holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.logo.setImageResource(biblio.get(position)
					.getLeagueDrawableLogo());
			holder.name.setText(biblio.get(position).getLeagueName());

			return convertView;
		}

		private class ViewHolder {
			ImageView logo;
			TextView name;
		}
	}

	/**
	 * Picks a background from the saved favourite for league indexes 0 ("maroc" preference) and 3
	 * ("spain" preference), falling back to the default, then reloads the weeks for currentLeague.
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
		}

		else if (positionactuel == 3) {
			favspain = prefs.getString("spain", "");
			if (favspain.equals("FC Barcelona"))
				back = R.drawable.background_fcb2;
			else if (favspain.equals("Real Madrid CF"))
				back = R.drawable.background_rm2;
			else
				back = R.drawable.background;
		} else
			back = R.drawable.background;
		// The cover is shown again until message 1 of this new load arrives.
		prog.setVisibility(View.VISIBLE);
		// Same chained load as in onCreate, so the loads run one at a time in the order they were
		// started.
		final Thread previous = loader;
		loader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (previous != null) previous.join();
				} catch (InterruptedException e) {
				}
				// Same two branches as the first load in onCreate: fixed stage pages for 9218, and
				// server weeks for every other league.
				if (currentLeague.equals("9218")) {
					String s;
					currentmatchs = new ArrayList<Match>();
					s = "http://scores.example/Botolates/index.php/api/getCurrentWeek/"+currentLeague;
					s=ContentExtractor.getHTML(s);
					currentweeks = ContentExtractor.getweeks(s);
					String current = currentweeks.isEmpty() ? null : currentweeks.get(0);
					weeks = new ArrayList<String>();
					weeks2=new ArrayList<String>();
					weeks2.add("Qualifying 1");
					weeks2.add("Qualifying 2");
					weeks2.add("Qualifying 3");
					weeks2.add("Play-off round");
					weeks2.add("Group stage");
					weeks2.add("Knockout stage");
					weeks2.add("Quarterfinal");
					weeks2.add("Semifinal");
					weeks2.add("Final");
					weeks.add("1");
					weeks.add("2");
					weeks.add("3");
					weeks.add("4");
					weeks.add("5");
					weeks.add("6");
					weeks.add("7");
					weeks.add("8");
					weeks.add("9");
					for (int i = 0; i < weeks.size(); i++) {
						if (weeks.get(i).equals(current)) {
							currentpage = i;
						}
					}
					handler.sendMessage(handler.obtainMessage(1, Thread.currentThread()));
				} else {
					String s;
					s = "http://scores.example/Botolates/index.php/api/getCurrentWeek/"+currentLeague;
					System.out.println(s);
					s=ContentExtractor.getHTML(s);
					System.out.println(s);
					currentweeks = ContentExtractor.getweeks(s);
					System.out.println(currentweeks);
					if (currentweeks.isEmpty() || currentweeks.get(0).equals("null")) {
						currentpage = 0;
					} else
						currentpage = Integer.parseInt( currentweeks.get(0)) - 1;
					String semaine = "http://scores.example/Botolates/index.php/api/getweeks/"
							+ currentLeague;
					semaine=ContentExtractor.getHTML(semaine);
					weeks= ContentExtractor.getweeks(semaine);
					weeks2=new ArrayList<String>();
					for(int i=0;i<weeks.size();i++){
						weeks2.add(mContext.getResources().getString(R.string.week)+" "+weeks.get(i));
					}
					handler.sendMessage(handler.obtainMessage(1, Thread.currentThread()));
				}
			}
		});
		loader.start();

	}

	/**
	 * Rebuilds the favourites section from the two saved preferences. Each one can match at most
	 * one name, so the list holds zero to two teams, with the "maroc" team first.
	 */
	public void actualiserFavoris() {
		favspain = prefs.getString("spain", "");
		favmaroc = prefs.getString("maroc", "");
		favoriteTeams = new ArrayList<Team>();
		if (favmaroc.equals("Raja Club Athletic")) {
			// Each Team holds its id, display name and league id as strings; the league id is
			// later parsed to find the team's league.
			favoriteTeams.add(new Team("445",getString(R.string.team_445),"9406"));
		}
		if (favmaroc.equals("Wydad Athletic Club")) {
			favoriteTeams.add((new Team("864",getString(R.string.team_864),"9406")));

		}
		if (favmaroc.equals("FAR Rabat")) {
			favoriteTeams.add((new Team("1297",getString(R.string.team_1297),"9406")));
		}
		if (favspain.equals("FC Barcelona")) {
			favoriteTeams.add((new Team("63",getString(R.string.team_63),"9289")));
		}
		if (favspain.equals("Real Madrid CF")) {
			favoriteTeams.add((new Team("71",getString(R.string.team_71),"9289")));
		}

		// With no favourites the title is hidden and the list gets an empty adapter with no click
		// listener.
		if (favoriteTeams.size() == 0) {
			titreFavoris.setVisibility(View.GONE);
			favoriteList = (ListView) findViewById(R.id.favorites_list2);
			favoriteList
					.setAdapter(new TeamCustomAdapter(this, favoriteTeams));
		} else {
			titreFavoris.setVisibility(View.VISIBLE);
			favoriteList = (ListView) findViewById(R.id.favorites_list2);
			favoriteList
					.setAdapter(new TeamCustomAdapter(this, favoriteTeams));
			favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						final int position, long id) {		
					if (ResultsTab.this.mLayout.isOpening()) {
						ResultsTab.this.mLayout.closeSidebar();
					}

					for (int i = 0; i < leagueResources.size(); i++) {
						if (leagueResources.get(i).getLeagueId() == Integer
								.parseInt(favoriteTeams.get(position)
										.getLeague())) {
							positionactuel = i;
							refreshListeLeague();
							break;
						}
					}
					// FavoriteTab opens only with a connection; without one a toast is shown and
					// this screen stays as it is.
					if (ConnectivityHelper.checkInternetConnection(mContext)) {
						Intent i=new Intent(ResultsTab.this,
								FavoriteTab.class);
						i.putExtra(
								 "currentTeam",
								""+ favoriteTeams.get(
										position).getTeamId());
						i.putExtra(
								 "currentLeague",
								favoriteTeams.get(
										position).getLeague());
						i.putExtra(
								 "currentTeamName",
								 favoriteTeams.get(position).getTeamName());
						// The background is chosen by team name; a name that matches none of these
						// adds no "back" extra.
						if (favoriteTeams.get(position).getTeamName().equals("Raja Club Athletic")) {
							i.putExtra("back", R.drawable.background_rca2);
						} else if (favoriteTeams.get(position).getTeamName().equals("Wydad Athletic Club")) {
							i.putExtra("back", R.drawable.background_wac2);
						} else if (favoriteTeams.get(position).getTeamName().equals("FAR Rabat")) {
							i.putExtra("back", R.drawable.background_far2);
						} else if (favoriteTeams.get(position).getTeamName().equals("FC Barcelona")) {
							i.putExtra("back", R.drawable.background_fcb2);
						} else if (favoriteTeams.get(position).getTeamName().equals("Real Madrid CF")) {
							i.putExtra("back", R.drawable.background_rm2);
						}
						// Request code 1; the league id sent back is handled in onActivityResult.
						startActivityForResult(
								i,1);
					} else {
						Toast toast = Toast.makeText(mContext,
								R.string.check_internet_connection, Toast.LENGTH_LONG);
						toast.show();
					}

				}

			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Expects the result intent to carry a "currentLeague" extra holding a numeric id.
		currentLeague = data.getExtras()
				.getString("currentLeague");
		// If the returned id matches no league, neither the sidebar nor the pages are refreshed.
		for (int i = 0; i < leagueResources.size(); i++) {
			if (leagueResources.get(i).getLeagueId() == Integer
					.parseInt(currentLeague)) {
				positionactuel = i;
				refreshListeLeague();
				if (mLayout.isOpening()) {
					mLayout.closeSidebar();
				}
				refreshView();
				break;
			}
		}
	}

	/**
	 * Sidebar rows for favourite teams, using the same row layout and recycling as the league
	 * rows.
	 */
	protected class TeamCustomAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<Team> biblio;
		Context mContext;

		public TeamCustomAdapter(Context context, List<Team> biblio) {
			inflater = LayoutInflater.from(context);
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
				// inflate the layout

				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.home_league_view, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.home_league_name);
				holder.logo = (ImageView) convertView
						.findViewById(R.id.home_league_logo);
				// Use it as a tag for the view
				convertView.setTag(holder);
			} else {
				// Get the stored object
				holder = (ViewHolder) convertView.getTag();
			}
			holder.logo.setAdjustViewBounds(true);
			holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
			// team logos are looked up by name as drawable "team_<id>"
			holder.logo.setImageResource(mContext.getResources()
					.getIdentifier("team_" + biblio.get(position).getTeamId(), "drawable",
							mContext.getPackageName()));
			holder.name.setText(biblio.get(position).getTeamName());

			return convertView;
		}

		private class ViewHolder {
			ImageView logo;
			TextView name;
		}
	}
	/**
	 * Takes a View so it can act as a click handler, and reloads the pages for the current league
	 * with a new background.
	 */
	public void refresh(View v){
		refreshView();
	}

}
