/*
 * Activity that loads the URL from its launching intent into a WebView, with a slide-out sidebar
 * of leagues and favourite teams. onCreate builds a fixed table of seven leagues, finds the one
 * whose id matches the currentLeague extra, then fills the sidebar: the other leagues through
 * refreshListeLeague and the favourites read from shared preferences through actualiserFavoris.
 * Picking a league restarts MainActivity on that league; picking a favourite returns the team as
 * this activity's result and finishes. positionactuel and currentLeague are shared state that must
 * stay in step, because the sidebar header and the league list both read them.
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
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bridezo.beans.League;
import bridezo.beans.Team;
import bridezo.helpers.html.ConnectivityHelper;

import java.util.ArrayList;
import java.util.List;

import org.zeroxlab.widget.AnimationLayout;

public class Article extends Activity
implements AnimationLayout.Listener {

	public static final String TAG = "Demo";
	protected AnimationLayout mLayout;
	String currentLeague;
	/**
	 * Index into leagueResources of the league shown as current; it stays 0 when no id matches, so
	 * the first league is shown as current.
	 */
	int positionactuel=0;
	TextView txtactuel;
	ImageView imgactuel;
	ImageView leagueactuel;
	SharedPreferences prefs;
	private List<League> leagueResources;
	private List<Team> favoriteTeams;
	/**
	 * The sidebar's league list: leagueResources minus the current league, rebuilt on each
	 * refresh.
	 */
	private List<League> leagues;
	protected ListView leaguesList;
	protected ListView favoriteList;
	ProgressBar prog;
	TextView titreFavoris;
	String favspain;
	String favmaroc;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.article);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mLayout = (AnimationLayout) findViewById(R.id.animation_layout5);
		mLayout.setListener(this);
		// Precondition: this extra must be a numeric string, since it is passed to
		// Integer.parseInt here and in refreshListeLeague.
		currentLeague = getIntent().getStringExtra("currentLeague");
		titreFavoris=(TextView) findViewById(R.id.titreFavoris5);

		// The order of this list fixes the indexes kept in positionactuel and the order of leagues
		// in the sidebar.
		leagueResources = new ArrayList<League>();
		leagueResources.add(new League(9406, getString(R.string.league_9406),
				R.drawable.league_9406));
		leagueResources.add(new League(9162, getString(R.string.league_9162),
				R.drawable.league_9162));
		leagueResources.add(new League(9193, getString(R.string.league_9193),
				R.drawable.league_9193));		
		leagueResources.add(new League(9289, getString(R.string.league_9289),
				R.drawable.league_9289));
		leagueResources.add(new League(9352, getString(R.string.league_9352),
				R.drawable.league_9352));
		leagueResources.add(new League(9208, getString(R.string.league_9208),
				R.drawable.league_9208));
		leagueResources.add(new League(9218, getString(R.string.league_9218),
				R.drawable.league_9218));
		// With currentLeague "9289", index 3 matches and positionactuel becomes 3.
		for(int i=0;i<leagueResources.size();i++)
		{  
			if (leagueResources.get(i).getLeagueId()==Integer.parseInt(currentLeague))
			{
				positionactuel=i;
				break;
			}
		}
		// Must run after the search above, so the header shows the league found there.
		refreshListeLeague();
		actualiserFavoris();
		// Assigned before any page load starts, because the progress callback below reads it.
		prog=(ProgressBar) findViewById(R.id.progress_article);
		final WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Progress runs from 0 to 100; the bar stays visible until the page reports 100.
				if (progress != 100) {
					prog.setVisibility(View.VISIBLE);
				} else {
					prog.setVisibility(View.GONE);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true keeps navigation inside
				// the WebView instead of handing the URL to another app.
				view.loadUrl(url);
				return true;
			}
		});
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url);
	}

	/**
	 * Back first closes an open sidebar and only finishes the activity when it is already closed.
	 */
	public void onBackPressed() {
		if (mLayout.isOpening()) {
			mLayout.closeSidebar();
		} else {
			finish();
		}
	}

	public void onSidebarOpened() {
		Log.d(TAG, "opened");
	}

	public void onSidebarClosed() {
		Log.d(TAG, "opened");
	}

	/**
	 * Touching the page while the sidebar is open closes the sidebar.
	 */
	public boolean onContentTouchedWhenOpening() {
		Log.d(TAG, "going to close sidebar");
		mLayout.closeSidebar();
		return true;
	}

	/**
	 * Rebuilds the league list without the current league, then redraws the header from
	 * positionactuel and installs a new adapter and new listeners. It runs again after each pick,
	 * so views are looked up again and old listeners are replaced.
	 */
	public void refreshListeLeague()
	{
		leagues = new ArrayList<League>();
		for(int i=0;i<leagueResources.size();i++)
		{  
			if (leagueResources.get(i).getLeagueId()!=Integer.parseInt(currentLeague))
			{
				leagues.add(leagueResources.get(i));
			}
		}
		txtactuel=(TextView) findViewById(R.id.nom_league_actuelle5);
		imgactuel=(ImageView) findViewById(R.id.image_league_actuelle5);		
		imgactuel.setAdjustViewBounds(true);	
		imgactuel.setScaleType(ImageView.ScaleType.FIT_XY);
		imgactuel.setImageResource(leagueResources.get(positionactuel).getLeagueDrawableLogo());
		txtactuel.setText(leagueResources.get(positionactuel).getLeagueName()); 	
		leaguesList = (ListView) findViewById(R.id.leagues_list5);
		leaguesList
		.setAdapter(new LeagueCustomAdapter(this, leagues));
		leaguesList
		.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming move events keeps the list from scrolling; down and up events still
				// pass through, so taps reach the item click listener.
				if (event.getAction()==MotionEvent.ACTION_MOVE)
					return true;
				else
					return false;

			}
		});
		leaguesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) { 	

				// The position indexes leagues, not leagueResources, so the league is found again
				// by id. With 9406 current, leagues starts at 9162; tapping position 0 matches
				// index 1, and positionactuel becomes 1.
				for(int i=0;i<leagueResources.size();i++)
				{  
					if (leagueResources.get(i).getLeagueId()==leagues.get(position).getLeagueId())
					{
						positionactuel=i;
						break;
					}
				}
				// Updated before the refresh, so the rebuilt list leaves out the league just
				// picked.
				currentLeague=""+leagueResources.get(positionactuel).getLeagueId();
				refreshListeLeague();
				// Both branches restart MainActivity with the new league and finish; the only
				// difference is that an open sidebar is closed first. FLAG_ACTIVITY_CLEAR_TOP
				// makes an existing MainActivity in the task receive this intent after the
				// activities above it are cleared.
				if (mLayout.isOpening()) {
					mLayout.closeSidebar(); 
					Intent returnIntent = new Intent(Article.this,MainActivity.class);
					returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					returnIntent.putExtra("currentLeague",currentLeague);
					startActivity(returnIntent); 
					finish();
				} 
				else
				{
					Intent returnIntent = new Intent(Article.this,MainActivity.class);
					returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					returnIntent.putExtra("currentLeague",currentLeague);
					startActivity(returnIntent);	
					finish();
				}

			}
		});
	}
	/**
	 * Reads the "spain" and "maroc" preferences, which default to an empty string that matches no
	 * team. Each preference holds one string, so at most one team comes from each and the list has
	 * at most two entries, tagged with league 9406 or 9289 from the table above.
	 */
	public void actualiserFavoris()
	{
		favspain = prefs.getString("spain", "");
		favmaroc = prefs.getString("maroc", "");
		favoriteTeams = new ArrayList<Team>();
		if (favmaroc.equals("Raja Club Athletic")) { // Favorite team is
			// Raja
			favoriteTeams.add(new Team("445",
					getString(R.string.team_445), "9406"));
		}
		if (favmaroc.equals("Wydad Athletic Club")) { // Favorite team is
			// Wac
			favoriteTeams.add(new Team("864",
					getString(R.string.team_864), "9406"));
		}
		if (favmaroc.equals("FAR Rabat")) { // Favorite team is Far
			favoriteTeams.add(new Team("1297",
					getString(R.string.team_1297), "9406"));
		}
		if (favspain.equals("FC Barcelona")) { // Favorite team is
			// FCBarcelone
			favoriteTeams.add(new Team("63",
					getString(R.string.team_63), "9289"));
		}
		if (favspain.equals("Real Madrid CF")) { // Favorite team is Real
			favoriteTeams.add(new Team("71",
					getString(R.string.team_71), "9289"));
		} 
		// With no favourites the title is hidden and the list gets an empty adapter and no click
		// listener.
		if (favoriteTeams.size()==0)
		{
			titreFavoris.setVisibility(View.GONE);
			favoriteList = (ListView) findViewById(R.id.favorites_list5);
			favoriteList.setAdapter(new TeamCustomAdapter(this, favoriteTeams));
		}
		else
		{
			titreFavoris.setVisibility(View.VISIBLE);
			favoriteList = (ListView) findViewById(R.id.favorites_list5);
			favoriteList.setAdapter(new TeamCustomAdapter(this, favoriteTeams));
			favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) { 	

					if (mLayout.isOpening())
						mLayout.closeSidebar(); 
					// The choice is returned only when a connection is available; otherwise a
					// message is shown and the activity stays open.
					if (ConnectivityHelper.checkInternetConnection(Article.this)) { // Si la
						// connextion internet est ok
						Intent returnIntent = new Intent(); // On retourne l'id de l'tram choisie
						returnIntent.putExtra("currentTeam", ""+favoriteTeams.get(position).getTeamId());
						returnIntent.putExtra("currentLeague",favoriteTeams.get(position).getLeague());
						returnIntent.putExtra("currentTeamName",favoriteTeams.get(position).getTeamName());
						// The background is chosen by the team name taken from string resources,
						// so "back" is put only when that text equals one of these literals
						// exactly.
						if(favoriteTeams.get(position).getTeamName().equals("Raja Club Athletic"))
						{
							returnIntent.putExtra("back",R.drawable.background_rca2);
						}
						else if(favoriteTeams.get(position).getTeamName().equals("Wydad Athletic Club"))
						{
							returnIntent.putExtra("back",R.drawable.background_wac2);
						}
						else if(favoriteTeams.get(position).getTeamName().equals("FAR Rabat"))
						{
							returnIntent.putExtra("back",R.drawable.background_far2);
						}
						else if(favoriteTeams.get(position).getTeamName().equals("FC Barcelona"))
						{
							returnIntent.putExtra("back",R.drawable.background_fcb2);
						}
						else if(favoriteTeams.get(position).getTeamName().equals("Real Madrid CF"))
						{
							returnIntent.putExtra("back",R.drawable.background_rm2);
						}
						// The result reaches the caller only if it started this activity for a
						// result.
						setResult(RESULT_OK, returnIntent); 
						finish();
					} else { // Si la connextion internet n'est pas dispo, elle
						// affiche un message à l'utilisateur d'activer le
						// wifi
						Toast toast = Toast.makeText(Article.this,
								R.string.check_internet_connection,
								Toast.LENGTH_LONG);
						toast.show();
					}  
				}
			});
		}
	}
	/**
	 * Renders each league row as a logo and a name, using the view-holder pattern to reuse rows.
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
			final ViewHolder holder;
			// A new row is inflated and its views are stored in the tag once; a recycled row gets
			// them back from its tag instead of searching again.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.home_league_view, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.home_league_name);
				holder.logo = (ImageView) convertView
						.findViewById(R.id.home_league_logo);
				convertView.setTag(holder);
			} else {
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
			TextView name;
			ImageView logo;
		}

	}
	/**
	 * Renders favourite teams with the same row layout as the leagues.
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
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.home_league_view, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.home_league_name);
				holder.logo = (ImageView) convertView
						.findViewById(R.id.home_league_logo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.logo.setAdjustViewBounds(true);
			holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
			// The logo is found by name, so team id 63 loads the drawable "team_63"; getIdentifier
			// returns 0 when no drawable has that name.
			holder.logo.setImageResource(mContext
					.getResources()
					.getIdentifier(
							"team_" + biblio.get(position).getTeamId(),
							"drawable", mContext.getPackageName()));
			holder.name.setText(biblio.get(position).getTeamName());
			return convertView;
		}

		private class ViewHolder {
			TextView name;
			ImageView logo;
		}

	}
	/**
	 * Toggles the sidebar; the public method taking a View has the form Android uses for onClick
	 * handlers declared in XML.
	 */
	public void onClickContentButton(View v) {
		mLayout.toggleSidebar();		
	}
}
