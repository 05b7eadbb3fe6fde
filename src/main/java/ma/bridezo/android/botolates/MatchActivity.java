/*
 * Shows the details of one match, read from a remote page, inside a layout whose sliding sidebar
 * lists other leagues and favourite teams. onCreate wires the views, builds the league list and
 * starts a worker thread that downloads and parses the match page. The parsed match goes into the
 * shared `match` field, and message 0 on the handler hides the progress bar and runs initializeUI
 * on the main thread. A Timer repeats the fetch every minute, and refresh and onNewIntent start
 * one-off fetches through the same handler. Picking a league or a favourite cancels the timer
 * before leaving for another activity.
 */
package ma.bridezo.android.botolates;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bridezo.beans.Evenement;
import bridezo.beans.Event;
import bridezo.beans.League;
import bridezo.beans.Match;
import bridezo.beans.Team;
import bridezo.helpers.html.ConnectivityHelper;
import bridezo.helpers.html.ContentExtractor;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.zeroxlab.widget.AnimationLayout;

/**
 * Registered as the AnimationLayout listener in onCreate, so sidebar open and close events and
 * touches on the content area come back to this class.
 */
public class MatchActivity extends Activity  implements AnimationLayout.Listener {
	public static final String TAG = "Demo";
	/**
	 * gridview receives the per-event rows and gridview2 the week, stadium and spectator rows;
	 * matchview stays hidden until the first render.
	 */
	private LinearLayout gridview,gridview2,view,matchview;
	/**
	 * Written from worker and Timer threads and read by initializeUI on the main thread; it keeps
	 * the last match that parsed as a single result.
	 */
	Match match;
	/**
	 * Created in startUpdateService and cancelled before each navigation away and again in
	 * onDestroy.
	 */
	Timer updateService;
	TextView teamAName,teamAName2,score,score2,teamBName,teamBName2;
	ImageView teamALogo,teamALogo2,teamBLogo,teamBLogo2;
   	String matchid;
   	SharedPreferences prefs;
   	protected ListView favoriteList;
    protected ListView leaguesList;
    ProgressBar prog;
    TextView titreFavoris;
   String currentLeague;
   /**
    * Index into leagueResources of currentLeague; the sidebar header's logo and name are read from
    * this index.
    */
   int positionactuel=0;
   String favspain;
   String favmaroc;
   ImageView imgactuel;
   TextView txtactuel;
   protected AnimationLayout mLayout;
   private List<Team> favoriteTeams;
   /**
    * Same entries as leagueResources minus the current league; it is rebuilt on every
    * refreshListeLeague call.
    */
   private List<League> leagues;
   private List<League> leagueResources;
   Handler handler;
   int back;
	/**
	 * Order matters here: leagueResources must be filled before the loop that sets positionactuel
	 * and before refreshListeLeague indexes it, and prog is looked up before the worker can post
	 * to the handler that uses it.
	 */
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.league_match_layout);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mLayout = (AnimationLayout) findViewById(R.id.animation_layout4);
        mLayout.setListener(this);
        currentLeague=getIntent().getStringExtra("currentLeague");
        // The fallback id must parse as an int, because the league loops below call
        // Integer.parseInt on currentLeague.
        if(currentLeague==null)
        	currentLeague="9406";
        // Background drawable passed by the caller; R.drawable.background is used when the extra
        // is absent.
        back=getIntent().getIntExtra("back", R.drawable.background);
		view=(LinearLayout) findViewById(R.id.league_match_view);
		view.setBackgroundResource(back);
		matchview=(LinearLayout) findViewById(R.id.match_view);
		matchview.setVisibility(View.GONE);
		gridview=(LinearLayout) findViewById(R.id.detail_match_highlights);
		gridview2=(LinearLayout) findViewById(R.id.detail_match_infos);
		TextView title=(TextView)findViewById(R.id.titrewindow3);
		title.setText(getResources().getString(R.string.match_details));
		teamAName=(TextView)findViewById(R.id.detail_match_teama_name);
		score=(TextView)findViewById(R.id.detail_match_score);
		teamALogo=(ImageView)findViewById(R.id.detail_match_teama_logo);
		teamAName2=(TextView)findViewById(R.id.detail_match_teama_name2);
		teamALogo2=(ImageView)findViewById(R.id.detail_match_teama_logo2);
		teamBName=(TextView)findViewById(R.id.detail_match_teamb_name);
		teamBLogo=(ImageView)findViewById(R.id.detail_match_teamb_logo);
		teamBName2=(TextView)findViewById(R.id.detail_match_teamb_name2);
		teamBLogo2=(ImageView)findViewById(R.id.detail_match_teamb_logo2);
    	matchid=getIntent().getStringExtra("matchid");
    	titreFavoris=(TextView)findViewById(R.id.titreFavoris4);
    	leagueResources = new ArrayList<League>();
    	leagueResources.add(new League(9406,getString(R.string.league_9406),R.drawable.league_9406));
		leagueResources.add(new League(9162,getString(R.string.league_9162),R.drawable.league_9162));
        leagueResources.add(new League(9193,getString(R.string.league_9193),R.drawable.league_9193));   
        leagueResources.add(new League(9289,getString(R.string.league_9289),R.drawable.league_9289));   
        leagueResources.add(new League(9352,getString(R.string.league_9352),R.drawable.league_9352));   
        leagueResources.add(new League(9208,getString(R.string.league_9208),R.drawable.league_9208));
        leagueResources.add(new League(9218,getString(R.string.league_9218),R.drawable.league_9218));
        // If no entry matches currentLeague, positionactuel keeps its default of 0 and the header
        // shows the first league.
        for(int i=0;i<leagueResources.size();i++)
		{
			if(leagueResources.get(i).getLeagueId()==Integer.parseInt(currentLeague))
			{
				positionactuel=i;
				break;
			}
		}
        refreshListeLeague();
   	 	actualiserFavoris();
   	 	// Built on the main thread, so handleMessage runs there and may touch views; only what ==
   	 	// 0 is acted on.
   	 	handler=new Handler(){
	    	@Override
			    public void handleMessage(Message msg) {
			    	if(msg.what==0)
			    	{
			    		prog.setVisibility(View.GONE);
			    		matchview.setVisibility(View.VISIBLE);
			    		initializeUI();
			    	}
			    }
	    };
	    prog=(ProgressBar)findViewById(R.id.progress_match);
		prog.setVisibility(View.VISIBLE);
    	// Unlike refresh, the timer and onNewIntent, this first load posts only when exactly one
    	// match is parsed. On zero or several results the spinner stays until the timer's first
    	// tick a minute later, which posts in every case.
    	new Thread(new Runnable() {
		public void run() {
			// string resource holding the match details URL format
		    String url=getString(R.string.uri_match_details); 
	        String httpResponse = ContentExtractor.getHTML(String.format(url,matchid));
	        System.out.println(httpResponse);
	        ArrayList<Match> matchs= ContentExtractor.ExtractMatchList(httpResponse);
	        System.out.println(matchs.size());
	        if(matchs.size()==1)
	        {
	        	 match=matchs.get(0);
	        	 handler.sendEmptyMessage(0);
	        }
		};
	    }).start();
    	// The sidebar is closed if the layout reports it as opening.
    	if (mLayout.isOpening()) {
            mLayout.closeSidebar();
    	}
	    // The first timed fetch runs 60000 ms after creation.
	    startUpdateService();
	}
	/**
	 * Rebuilds the match panel from the current match. With a null match the whole match view is
	 * replaced by an error text, until a later load finds the match and puts the team and event
	 * widgets back.
	 */
	private void initializeUI()
	{
		if(match!=null)
		{
			System.out.println(match.getTeamA());
			// Both containers are cleared first, because every timer tick renders again and would
			// otherwise append duplicate rows.
			gridview.removeAllViews();
			gridview2.removeAllViews();
			// After the error branch empties matchview, the team rows' containers have no parent.
			// Only the first row is checked, and all three containers are then re-added in their
			// display order.
			if (((View) teamAName.getParent()).getParent() == null)
			{
				matchview.removeAllViews();
				matchview.addView((View) teamAName.getParent());
				matchview.addView((View) teamAName2.getParent());
				matchview.addView((View) gridview.getParent().getParent());
			}
			teamAName.setText(match.getTeamA());
			// Rendered as goalsA, " : ", goalsB; for example 2 and 1 give "2 : 1".
			score.setText(match.getGoalsA()+" : "+match.getGoalsB());
			// Logos are looked up by name at runtime: a team id of 445 looks for a drawable called
			// team_445 in this package.
			teamALogo.setImageResource(getResources().getIdentifier("team_"+match.getTeamAId(), "drawable", getPackageName()));
			teamAName2.setText(match.getTeamA());
			teamALogo2.setImageResource(getResources().getIdentifier("team_"+match.getTeamAId(), "drawable", getPackageName()));
			teamBName.setText(match.getTeamB());
			teamBLogo.setImageResource(getResources().getIdentifier("team_"+match.getTeamBId(), "drawable", getPackageName()));
			teamBName2.setText(match.getTeamB());
			teamBLogo2.setImageResource(getResources().getIdentifier("team_"+match.getTeamBId(), "drawable", getPackageName()));
			// Each info row is added only when its text is non-empty, so a match with no stadium
			// shows just the other rows.
			if(match.getWeek().length()>0)
			{
				View vi = getLayoutInflater().inflate(R.layout.iteminfo, null);
	        	TextView typeinfo = (TextView) vi.findViewById(R.id.typeInfo);
	        	typeinfo.setText(getResources().getString(R.string.week)+" :");
	        	TextView nominfo = (TextView) vi.findViewById(R.id.nomInfo);
	        	nominfo.setText(match.getWeek());
	        	gridview2.addView(vi);
			}
			if(match.getStaduim().length()>0)
			{
				View vi = getLayoutInflater().inflate(R.layout.iteminfo, null);
	        	TextView typeinfo = (TextView) vi.findViewById(R.id.typeInfo);
	        	typeinfo.setText(getResources().getString(R.string.stadium)+" :");
	        	TextView nominfo = (TextView) vi.findViewById(R.id.nomInfo);
	        	nominfo.setText(match.getStaduim());
	        	gridview2.addView(vi);
			}
			if(match.getSpectators().length()>0)
			{
				View vi = getLayoutInflater().inflate(R.layout.iteminfo, null);
	        	TextView typeinfo = (TextView) vi.findViewById(R.id.typeInfo);
	        	typeinfo.setText(getResources().getString(R.string.spectators)+" :");
	        	TextView nominfo = (TextView) vi.findViewById(R.id.nomInfo);
	        	nominfo.setText(match.getSpectators());
	        	gridview2.addView(vi);
			}
			// Events of both teams go into one list, tagged 0 for team A and 1 for team B, then
			// sorted so the two columns interleave by minute.
			List<Evenement> evenements=new ArrayList<Evenement>();
			// A null event list is treated as an empty one.
			Event[] eventsA=new Event[match.getEventsA()==null?0:match.getEventsA().size()];   
			for(int i=0;i<eventsA.length;i++)
			{
			    eventsA[i]=match.getEventsA().get(i);
			    evenements.add(new Evenement(eventsA[i],0));
			}
			Event[] eventsB=new Event[match.getEventsB()==null?0:match.getEventsB().size()];   
			for(int i=0;i<eventsB.length;i++)
			{
				eventsB[i]=match.getEventsB().get(i);
				evenements.add(new Evenement(eventsB[i],1));
			}
			trierTableau(evenements);
			for(int i=0;i<evenements.size();i++)
			{
				// Tag 0 uses the team A row layout and its eventa ids; every other tag uses the
				// team B layout.
				if(evenements.get(i).getType()==0)
				{
					View vi = getLayoutInflater().inflate(R.layout.league_match_event_view, null);
				    TextView minute = (TextView) vi.findViewById(R.id.league_match_eventa_minute);
				    minute.setText(evenements.get(i).getEvent().getMinute());
				    ImageView picture = (ImageView) vi.findViewById(R.id.league_match_eventa_type_logo);
				    // The event's type string is used directly as the drawable name for its icon.
				    picture.setImageResource(getResources().getIdentifier(evenements.get(i).getEvent().getType(), "drawable", getPackageName()));
				    TextView player = (TextView) vi.findViewById(R.id.league_match_eventa_player);
				    player.setText(evenements.get(i).getEvent().getPlayerName());
				    gridview.addView(vi);
				}
				else
				{
					View vi = getLayoutInflater().inflate(R.layout.league_match_eventb_view, null);
				    TextView minute = (TextView) vi.findViewById(R.id.league_match_eventb_minute);
				    minute.setText(evenements.get(i).getEvent().getMinute());
				    ImageView picture = (ImageView) vi.findViewById(R.id.league_match_eventb_type_logo);
				    picture.setImageResource(getResources().getIdentifier(evenements.get(i).getEvent().getType(), "drawable", getPackageName()));
				    TextView player = (TextView) vi.findViewById(R.id.league_match_eventb_player);
				    player.setText(evenements.get(i).getEvent().getPlayerName());
				    gridview.addView(vi);
				}
			}
		}
		else
        {
        	// With no match, everything in matchview is replaced by a single centred error text
        	// filling the panel.
        	matchview.removeAllViews();
        	TextView erreur=new TextView(this);
        	erreur.setText(R.string.error_occured);
        	LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        	erreur.setLayoutParams(param);
        	erreur.setTextColor(Color.BLACK);
        	erreur.setTextSize(18);
        	erreur.setGravity(Gravity.CENTER);
        	matchview.addView(erreur);
        }
	}
	// bubble sort of the events by minute
	public void trierTableau(List<Evenement> evenements)
	{
		// Passes repeat until one makes no swap. Only strictly greater minutes are swapped, so
		// ties keep their order, and team A events, added first, stay ahead of team B events at
		// the same minute.
		boolean ech;
	    do
	    {
	         ech = false;
	 		 // Example: "45'", "12'" and "90+3'" parse to 45, 12 and 90, and the list ends up
	 		 // ordered 12', 45', 90+3'. A minute with no leading number throws
	 		 // NumberFormatException.
	 		 for (int i = 0; i < evenements.size()-1; i++)
	 		 // Added time such as "90+2'" counts as its minute, 90.
	 		 if (Integer.parseInt(evenements.get(i).getEvent().getMinute().replace("'", "").split("\\+")[0])>Integer.parseInt(evenements.get(i+1).getEvent().getMinute().replace("'", "").split("\\+")[0]))
	 		 {
	 			 Evenement evenement=evenements.get(i);
	 			 evenements.set(i,evenements.get(i+1));
	 			 evenements.set(i+1,evenement);
	 			 ech=true;
	 		 }
	    } while(ech==true);
	}
	/**
	 * Back closes an open sidebar first. Otherwise the timer stops and currentLeague is returned
	 * to the caller, which may differ from the one received if onActivityResult changed it.
	 */
	public void onBackPressed() 
	{
		if (mLayout.isOpening()) 
		{
	          mLayout.closeSidebar();
		}
	    else
	    {
	    	updateService.cancel();
	    	Intent intent= new Intent();
	    	intent.putExtra("currentLeague", currentLeague);
	    	setResult(RESULT_OK,intent);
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
	
	@Override
	public boolean onContentTouchedWhenOpening() {
	    Log.d(TAG, "going to close sidebar");
	    mLayout.closeSidebar();
	    return true;
	}
	
	/**
	 * Called from onCreate, after a league pick and from onActivityResult. Each call rebuilds the
	 * filtered list and sets a new adapter and new listeners.
	 */
	public void refreshListeLeague()
	 {
		leagues = new ArrayList<League>();
		 for(int i=0;i<leagueResources.size();i++)
			{
				if(leagueResources.get(i).getLeagueId()!=Integer.parseInt(currentLeague))
					leagues.add(leagueResources.get(i));
			}
			 
	      	txtactuel=(TextView)findViewById(R.id.nom_league_actuelle4);
	        imgactuel=(ImageView)findViewById(R.id.image_league_actuelle4);
	        imgactuel.setAdjustViewBounds(true);
	        imgactuel.setScaleType(ImageView.ScaleType.FIT_XY);
	        imgactuel.setImageResource(leagueResources.get(positionactuel).getLeagueDrawableLogo());
	       	txtactuel.setText(leagueResources.get(positionactuel).getLeagueName());
	        leaguesList = (ListView) findViewById(R.id.leagues_list4);
	        leaguesList.setAdapter( new LeagueCustomAdapter(this,leagues));
	        // Consuming ACTION_MOVE keeps the list from scrolling, while taps still reach the item
	        // click listener.
	        leaguesList.setOnTouchListener(new View.OnTouchListener() {
	       	   @Override
	       	   public boolean onTouch(View v, MotionEvent event) {
	       		    if (event.getAction() == MotionEvent.ACTION_MOVE) {
	       	            return true;
	       	        }
	       	        return false;
	       	   }
	       	});
	       	
	       	leaguesList.setOnItemClickListener (new AdapterView.OnItemClickListener()
	       	{
	       		@Override
	       			public void onItemClick (AdapterView<?> parent ,View view ,int position , long id)
	       		{
	       			System.out.println("league list click");
	       			// position indexes the filtered leagues list, so the chosen league is found
	       			// again in leagueResources by its id.
	       			for(int i=0;i<leagueResources.size();i++)
	       			{
	       				if(leagueResources.get(i).getLeagueId()==leagues.get(position).getLeagueId())
	       				{
	       					positionactuel=i;
	       					currentLeague=leagueResources.get(i).getLeagueId()+"";
	       					refreshListeLeague(); 
	       					if (mLayout.isOpening()) {
	       				          mLayout.closeSidebar();
	       					}
	       					// The timer is stopped before leaving, so no tick posts to this
	       					// activity after it finishes.
	       					updateService.cancel();
	       					Intent i2 = new Intent(MatchActivity.this, MainActivity.class);
	       					// CLEAR_TOP brings a MainActivity already in the task to the front and
	       					// removes the activities above it; finish also ends this one.
	       					i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	       					i2.putExtra("currentLeague", currentLeague);
	       					startActivity(i2);
	       					finish();
	       					break;
	       				}
	       			}
	       		}
	       	});
	 }
	 
	 /**
	  * Each of the two preference strings adds at most one team, since the checks on one string
	  * compare it with distinct literals. The sidebar therefore shows zero, one or two favourites.
	  */
	 public void actualiserFavoris()
	 {
       	favspain=prefs.getString("spain","");
    	favmaroc=prefs.getString("maroc","");
    	favoriteTeams = new ArrayList<Team>();
    	if(favmaroc.equals("Raja Club Athletic"))           	
        	favoriteTeams.add(new Team("445", getString(R.string.team_445),"9406"));
        if(favmaroc.equals("Wydad Athletic Club"))
        	favoriteTeams.add(new Team("864", getString(R.string.team_864),"9406"));
        if(favmaroc.equals("FAR Rabat"))
        	favoriteTeams.add(new Team("1297", getString(R.string.team_1297),"9406"));
        if(favspain.equals("FC Barcelona"))
        	favoriteTeams.add(new Team("63", getString(R.string.team_63),"9289"));
        if(favspain.equals("Real Madrid CF")) 
        	favoriteTeams.add(new Team("71", getString(R.string.team_71),"9289"));
        // With no favourites the title is hidden and the list gets an empty adapter with no click
        // listener.
        if(favoriteTeams.size()==0)
        {
        	titreFavoris.setVisibility(View.GONE);
        	favoriteList = (ListView) findViewById(R.id.favorites_list4);
       	 	favoriteList.setAdapter( new TeamCustomAdapter(this,favoriteTeams));
        }
       	else 
       	{
       		 titreFavoris.setVisibility(View.VISIBLE);
      	 	 favoriteList = (ListView) findViewById(R.id.favorites_list4);
      	 	 favoriteList.setAdapter( new TeamCustomAdapter(this,favoriteTeams));
      	 	 favoriteList.setOnItemClickListener (new AdapterView.OnItemClickListener()
          	 {
          		@Override
          		public void onItemClick (AdapterView<?> parent ,View view ,int position , long id)
          		{
    				if (mLayout.isOpening()) {
    			          mLayout.closeSidebar();
    				}
    				// Navigation happens only while a connection is reported; otherwise a toast is
    				// shown and the timer keeps running.
    				if(ConnectivityHelper.checkInternetConnection(MatchActivity.this))
    				{
	            		 updateService.cancel();
	            		 Intent intent = new Intent(MatchActivity.this, FavoriteTab.class);
	    				 intent.putExtra("currentTeam",favoriteTeams.get(position).getTeamId()+"");
	    				 intent.putExtra("currentLeague",favoriteTeams.get(position).getLeague());
	    				 intent.putExtra("currentTeamName",favoriteTeams.get(position).getTeamName());
	    				 
	    				 // The team name, which comes from string resources, is compared with the
	    				 // same literals used for the preferences to pick a background. A name
	    				 // that matches none adds no back extra.
	    				 if(favoriteTeams.get(position).getTeamName().equals("Raja Club Athletic"))
	    					 intent.putExtra("back", R.drawable.background_rca2);
	    				 else if(favoriteTeams.get(position).getTeamName().equals("Wydad Athletic Club"))
	    					 intent.putExtra("back", R.drawable.background_wac2);
	    				 else if(favoriteTeams.get(position).getTeamName().equals("FAR Rabat"))
	    					 intent.putExtra("back", R.drawable.background_far2);
	    				 else if(favoriteTeams.get(position).getTeamName().equals("FC Barcelona"))
	    					 intent.putExtra("back", R.drawable.background_fcb2);
	    				 else if(favoriteTeams.get(position).getTeamName().equals("Real Madrid CF"))
	    					 intent.putExtra("back", R.drawable.background_rm2);
	    				 // Request code 1; onActivityResult reads the result without checking the
	    				 // code.
	    				 startActivityForResult(intent,1);
    				}
    				else
    				{
    					Toast toast = Toast.makeText(MatchActivity.this, R.string.check_internet_connection, Toast.LENGTH_LONG);
    			        toast.show();
    				}
          		}
          	 });
       	}
	 }
	 
	 public void onClickContentButton(View v) 
	 {
	     mLayout.toggleSidebar();
	 }
	 protected void onActivityResult(int requestCode, int resultCode,Intent data) 
	 {
   	  	  super.onActivityResult(requestCode, resultCode, data);
   	 	  // The league chosen in the child activity replaces currentLeague, so the header and the
   	 	  // filtered list follow it.
   	 	  currentLeague=data.getExtras().getString("currentLeague");
   	 	  // Without a break the last match wins, which is the same entry because the ids in
   	 	  // leagueResources are distinct.
   	 	  for(int i=0;i<leagueResources.size();i++)
			{
				if(leagueResources.get(i).getLeagueId()==Integer.parseInt(currentLeague))
				{
					positionactuel=i;
				}
			}
		   	 refreshListeLeague();
	 }
	 /**
	  * A standard BaseAdapter over a list of leagues; the ViewHolder kept in the row's tag saves
	  * repeated findViewById calls when the list recycles rows.
	  */
	 protected class LeagueCustomAdapter extends BaseAdapter
	    {
	    	  Context mContext;
	    	  List<League> biblio;
	          LayoutInflater inflater;
	          public LeagueCustomAdapter(Context context, List<League> biblio)
	          {
	        	    inflater = LayoutInflater.from(context);
	        	    this.biblio=biblio;
	        	    mContext=context;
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
	          public View getView(final int position, View convertView, ViewGroup parent) {
	                ViewHolder holder;
	                // A row is inflated only when no recycled view is given; recycled rows reuse
	                // their holder and just get new data.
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
	     * Reuses the league row layout for teams, and the logo is resolved by the name team_<id>
	     * as in initializeUI.
	     */
	    protected class TeamCustomAdapter extends BaseAdapter
	    {
	    	  Context mContext;
	    	  List<Team> biblio;
	          LayoutInflater inflater;
	          public TeamCustomAdapter(Context context, List<Team> biblio)
	          {
	        	    inflater = LayoutInflater.from(context);
	        	    this.biblio=biblio;
	        	    mContext=context;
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
		 public View getView(final int position, View convertView, ViewGroup parent) {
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
	  * Hides the panel and shows the spinner while it reloads. It posts even when parsing fails,
	  * so the handler renders the previous match again, or the error text if none was ever loaded.
	  */
	 public void refresh(View v) {
			matchview.setVisibility(View.GONE);
			prog.setVisibility(View.VISIBLE);
	    	new Thread(new Runnable() {
			public void run() {
			 String url=getString(R.string.uri_match_details); 
			 String httpResponse = ContentExtractor.getHTML(String.format(url,matchid));
		     System.out.println(httpResponse);
		     ArrayList<Match> matchs= ContentExtractor.ExtractMatchList(httpResponse);
		     if(matchs.size()==1)
		     {
		    	 match=matchs.get(0);
		     }
		     handler.sendEmptyMessage(0);
		    }
			}).start();
		}
	 
	/**
	 * The task runs on the Timer's own background thread every 60000 ms after a first delay of
	 * 60000 ms. A cancelled Timer cannot be rescheduled, so each call creates a new one.
	 */
	public void startUpdateService() 
	{
		updateService = new Timer();
		updateService.scheduleAtFixedRate(new TimerTask() {	
		    @Override
		    public void run() {
		         String url=getString(R.string.uri_match_details); 
		         String httpResponse = ContentExtractor.getHTML(String.format(url,matchid));
		         ArrayList<Match> matchs= ContentExtractor.ExtractMatchList(httpResponse);
        	     // A failed or ambiguous parse keeps the previous match; the handler is still told
        	     // to render.
        	     if(matchs.size()==1)
        	     {
        	    	 match=matchs.get(0);
        	     }
		         handler.sendEmptyMessage(0);
		    }} , 60000,60000);
		}
	
	/**
	 * However the activity ends, its timer stops polling.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the polling thread even when no navigation path cancelled it; Timer.cancel called a
		// second time has no effect.
		updateService.cancel();
	}

	@Override
	public void onNewIntent(Intent intent) {
	    System.out.println("OnNewIntent");
	    setIntent(intent);
	    // The new id must be stored before the thread starts, since the thread, the timer and
	    // refresh all read matchid.
	    matchid=intent.getStringExtra("matchid");
	    matchview.setVisibility(View.GONE);
		prog.setVisibility(View.VISIBLE);
    	new Thread(new Runnable() {
		public void run() {
		    String url=getString(R.string.uri_match_details); 
	        String httpResponse = ContentExtractor.getHTML(String.format(url,matchid));
	        System.out.println(httpResponse);
	        ArrayList<Match> matchs= ContentExtractor.ExtractMatchList(httpResponse);
	        if(matchs.size()==1)
	        {
	        	 match=matchs.get(0);
	        }
	        handler.sendEmptyMessage(0);
		};
	    }).start();
	}	
}
