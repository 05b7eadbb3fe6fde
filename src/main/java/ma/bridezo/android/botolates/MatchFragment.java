/*
 * Shows one match's details: score, team names and logos, date, week, stadium and spectator rows,
 * and a single timeline of both teams' events. onCreateView hides the details behind a progress
 * bar and starts a thread that fetches and parses the match page. It also starts a timer that
 * repeats the same fetch every minute. Both paths write the shared match field and post message 0
 * to the handler, which rebuilds the views on the main thread through initializeUI. A parse that
 * does not yield exactly one match leaves the previous match in place, and with no match at all an
 * error text replaces the details.
 */
package ma.bridezo.android.botolates;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bridezo.beans.Evenement;
import bridezo.beans.Event;
import bridezo.beans.Match;
import bridezo.helpers.html.ContentExtractor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MatchFragment extends Fragment {
	
	/**
	 * Null until a fetch yields exactly one match. It is written by the fetch thread and the timer
	 * thread and read by initializeUI on the main thread.
	 */
	private Match match;
	private LinearLayout gridview;
	private LinearLayout gridview2;
	private LinearLayout matchview;
	TextView infos;
	TextView high;
	Timer updateService;
	/**
	 * Drawable resource id applied as the layout background; it is saved and restored with
	 * matchid.
	 */
	int back;
	
	String  matchid;
	Context mContext;
	RelativeLayout layout;
	ProgressBar prog;
	/**
	 * Created in onCreateView on the main thread, so handleMessage and initializeUI run there;
	 * only message 0 is acted on.
	 */
	Handler handler;

	/**
	 * Create a new instance of MatchFragment showing the match with the
	 * given id on the given background.
	 */
	public static MatchFragment newInstance(String matchid, Context mContext, int back) {
		// Fields are set directly rather than through arguments; after the fragment is recreated
		// matchid and back come back through onSaveInstanceState.
		MatchFragment f = new MatchFragment();
		f.mContext = mContext;
		f.back = back;
		f.matchid = matchid;
		return f;
	}

	/**
	 * Restores the match id and background from the saved state, if any.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null)
			if(savedInstanceState.containsKey("matchid")) {
				matchid=savedInstanceState.getString("matchid");
				back=savedInstanceState.getInt("back");
			}
		// The context given to newInstance is replaced here by the attached activity, which the
		// fetches and inflation then use.
		mContext = getActivity();
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = (RelativeLayout) inflater.inflate(R.layout.last_match_layout, null);
		layout.setBackgroundResource(back);
		infos = (TextView) layout.findViewById(R.id.detail_match_infos_title2);
		high = (TextView) layout.findViewById(R.id.detail_match_highlights_title2);
		matchview=(LinearLayout)layout.findViewById(R.id.match_view2);
		matchview.setVisibility(View.GONE);
		gridview = (LinearLayout) layout.findViewById(R.id.detail_match_highlights2);
		gridview2 = (LinearLayout) layout.findViewById(R.id.detail_match_infos2);
		// The isAdded check keeps a message that arrives after the fragment is detached from
		// calling getResources or touching the views.
		handler=new Handler(){
			public void handleMessage(Message msg){
				if (msg.what==0 && isAdded()){
					prog.setVisibility(View.GONE);
					 matchview.setVisibility(View.VISIBLE);
					 initializeUI();
				}
					
			}
			
		};
		prog=(ProgressBar)layout.findViewById(R.id.progress_match2);
		prog.setVisibility(View.VISIBLE);
		
		
	      // The network call runs off the main thread. Message 0 is sent even when parsing found
	      // nothing, so the progress bar still goes away and the error text can appear.
	      Thread sendServerRequest=new Thread(new Runnable(){

			@Override
			public void run() {
				String uri = mContext.getString(R.string.uri_match_details);
				String response = ContentExtractor.getHTML(String.format(uri,matchid));
				ArrayList<Match> matchs;
				matchs= ContentExtractor.ExtractMatchList(response);
				// Zero or several parsed matches leave match as it was, so a failed refresh keeps
				// showing the last good data.
				if(matchs.size()==1){
					
					match=matchs.get(0);
				}
				
				handler.sendEmptyMessage(0);

			}

			});
		
		sendServerRequest.start();
		// The timer's first run comes 60 s after this, so the initial thread covers the first
		// load.
		startUpdateService();
		return layout;
	}
	
	/**
	 * Called on every refresh with the latest match, so it rebuilds the lists from scratch each
	 * time.
	 */
	private void initializeUI() {
		if (match!= null){
			
			// Without clearing, each refresh would append a second copy of every info row and
			// event.
			gridview.removeAllViews();
			gridview2.removeAllViews();
			// An earlier error text took the place of the details; they are put back.
			if (gridview.getParent() == null) {
				matchview.removeAllViews();
				matchview.addView(high);
				matchview.addView(gridview);
				matchview.addView(infos);
				matchview.addView(gridview2);
			}
		
		
		// The header holds two sets of team views, suffixed 3 and 4; both get names and logos, but
		// only the suffix 3 set gets the score. Logos are looked up by name, e.g. team id 12 gives
		// drawable "team_12".
		TextView teamAName = (TextView) layout.findViewById(R.id.detail_match_teama_name3);
		teamAName.setText(match.getTeamA());
		TextView score = (TextView) layout.findViewById(R.id.detail_match_score3);
		score
				.setText(match.getGoalsA()+" : "+match.getGoalsB());
		
		ImageView teamALogo = (ImageView) layout.findViewById(R.id.detail_match_teama_logo3);
		teamALogo.setImageResource(getResources()
				.getIdentifier("team_" + match.getTeamAId(), "drawable",
						mContext.getPackageName()));
		
		
		 teamAName = (TextView) layout.findViewById(R.id.detail_match_teama_name4);
		teamAName.setText(match.getTeamA());
		
		 teamALogo = (ImageView) layout.findViewById(R.id.detail_match_teama_logo4);
		teamALogo.setImageResource(getResources()
				.getIdentifier("team_" + match.getTeamAId(), "drawable",
						mContext.getPackageName()));
		
		
		TextView teamBName = (TextView) layout.findViewById(R.id.detail_match_teamb_name3);
		teamBName.setText(match.getTeamB());
		ImageView teamBLogo = (ImageView) layout.findViewById(R.id.detail_match_teamb_logo3);
		teamBLogo.setImageResource(getResources()
				.getIdentifier("team_" + match.getTeamBId(), "drawable",
						mContext.getPackageName()));		
		// Only team B's suffix 3 logo gets this background.
		teamBLogo.setBackgroundResource(R.drawable.backimage);
		
		 teamBName = (TextView) layout.findViewById(R.id.detail_match_teamb_name4);
		teamBName.setText(match.getTeamB());
		 teamBLogo = (ImageView) layout.findViewById(R.id.detail_match_teamb_logo4);
		teamBLogo.setImageResource(getResources().getIdentifier("team_" + match.getTeamBId(), "drawable",
				mContext.getPackageName()));	
							
		View vi;
		TextView typeinfo;
		TextView nominfo;
		
		// Each info row is added only when its text is non-empty, so a match without spectator
		// data shows no spectators row.
		if (match.getDate().length() > 0) {			
			vi = LayoutInflater.from(mContext).inflate(R.layout.iteminfo, null);
			 typeinfo = (TextView) vi.findViewById(R.id.typeInfo);
			typeinfo.setText("Date :");
			 nominfo = (TextView) vi.findViewById(R.id.nomInfo);
			nominfo.setText(match.getDate());
			gridview2.addView(vi);
		}
		if (match.getWeek().length() > 0) {
			vi = LayoutInflater.from(mContext).inflate(R.layout.iteminfo, null);
			typeinfo = (TextView) vi.findViewById(R.id.typeInfo);
			typeinfo.setText(getResources().getString(R.string.week)+ " :");
			 nominfo = (TextView) vi.findViewById(R.id.nomInfo);
			nominfo.setText(match.getWeek());
			gridview2.addView(vi);
		}
		
		if (match.getStaduim().length() > 0) {				
			vi = LayoutInflater.from(mContext).inflate(R.layout.iteminfo, null);
			 typeinfo = (TextView) vi.findViewById(R.id.typeInfo);
			typeinfo.setText(getResources().getString(R.string.stadium)
							+ " :");
			 nominfo = (TextView) vi.findViewById(R.id.nomInfo);
			nominfo.setText(match.getStaduim());
			gridview2.addView(vi);
		}

		if (match.getSpectators().length() > 0) {
			vi = LayoutInflater.from(mContext).inflate(R.layout.iteminfo, null);
			typeinfo = (TextView) vi.findViewById(R.id.typeInfo);
			typeinfo.setText(getResources().getString(R.string.spectators) + " :");
			nominfo = (TextView) vi.findViewById(R.id.nomInfo);
			nominfo.setText(match.getSpectators());
			gridview2.addView(vi);
		}
		
		
		// Both teams' events go into one list, tagged 0 for team A and 1 for team B. A null event
		// list counts as empty.
		List<Evenement> evenements=new ArrayList<Evenement>();
		Event[] eventsA=new Event[match.getEventsA()==null?0:match.getEventsA().size()];
		for (int i=0; i<eventsA.length;i++){
			eventsA[i]=match.getEventsA().get(i);	
			evenements.add(new Evenement(eventsA[i],0));
			
		}
		Event[] eventsB=new Event[match.getEventsB()==null?0:match.getEventsB().size()];
		for (int i=0; i<eventsB.length;i++){
			eventsB[i]=match.getEventsB().get(i);
			evenements.add(new Evenement(eventsB[i],1));
		}
		// Sorting before the views are added gives a single chronological timeline across both
		// teams.
		trierTableau(evenements);
		for (int i=0; i<evenements.size();i++){
			// The tag picks the layout: 0 uses the eventa views and anything else the eventb
			// views, which keeps each team on its own side.
			if (evenements.get(i).getType()==0){
				vi = LayoutInflater.from(mContext).inflate(R.layout.league_match_event_view, null);
				 TextView minute = (TextView) vi.findViewById(R.id.league_match_eventa_minute);
					minute.setText(evenements.get(i).getEvent().getMinute());
					
					ImageView picture = (ImageView) vi.findViewById(R.id.league_match_eventa_type_logo);
				
					// The event icon is the drawable named after the event's type string.
					picture.setImageResource(getResources().getIdentifier(evenements.get(i).getEvent().getType(), "drawable",
							mContext.getPackageName()));
					
					 TextView player = (TextView) vi.findViewById(R.id.league_match_eventa_player);
					player.setText(evenements.get(i).getEvent().getPlayerName());
					gridview.addView(vi);
			}
			else {
				 vi = LayoutInflater.from(mContext).inflate(R.layout.league_match_eventb_view, null);
				 TextView minute = (TextView) vi.findViewById(R.id.league_match_eventb_minute);
					minute.setText(evenements.get(i).getEvent().getMinute());
					
					ImageView picture = (ImageView) vi.findViewById(R.id.league_match_eventb_type_logo);
					picture.setImageResource(getResources().getIdentifier(evenements.get(i).getEvent().getType(), "drawable",
							mContext.getPackageName()));
					
					 TextView player = (TextView) vi.findViewById(R.id.league_match_eventb_player);
						player.setText(evenements.get(i).getEvent().getPlayerName());
					gridview.addView(vi);
			}
				}
						
						
			}else {
				// The detail views are removed here and put back by a later refresh that finds the
				// match.
				matchview.removeAllViews();
				// The error text fills matchview, which replaces the progress area and the
				// details.
				TextView erreur = new TextView(mContext);
				erreur.setText(R.string.error_occured);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				erreur.setLayoutParams(param);	
				erreur.setTextColor(Color.BLACK);
				erreur.setTextSize(18);
				erreur.setGravity(Gravity.CENTER);
				matchview.addView(erreur);
				
			}
		}
	
	// Bubble sort of the events by ascending minute
	public void trierTableau(List<Evenement> evenements){
		
		boolean ech;
		Evenement a;
		// Passes repeat until one makes no swap. An empty or one-element list runs no comparison,
		// so ech stays false and the loop ends after one pass.
		do{
			ech= false;
			for (int i=0; i<evenements.size()-1;i++){
				// Minutes are compared as integers after removing apostrophes, so "9'" comes
				// before "45'"; added time such as "90+2'" counts as its minute, 90. Only strictly
				// greater values are swapped, so events with the same minute keep their order.
				if(Integer.parseInt((evenements.get(i).getEvent().getMinute().replace("'","").split("\\+")[0])) >Integer.parseInt(evenements.get(i+1).getEvent().getMinute().replace("'","").split("\\+")[0]) ){
					a=evenements.get(i);
					evenements.set(i, evenements.get(i+1));
					evenements.set(i+1, a);
					ech=true;
					
				}
				
			}
		}while(ech== true);
		
	}
	
	// Bubble sort of the matches by descending date and hour
	public void trierTableau(ArrayList<Match> matchs){
		
		boolean ech;
		Match a;
		do{
			ech= false;
			for (int i=0; i<matchs.size()-1;i++){
				try {
					Date date1=new SimpleDateFormat("dd/MM/yyyy HH:mm",Locale.FRANCE).parse(matchs.get(i).getDate()+" "+matchs.get(i).getHour());
					Date date2=new SimpleDateFormat("dd/MM/yyyy HH:mm",Locale.FRANCE).parse(matchs.get(i+1).getDate()+" "+matchs.get(i+1).getHour());
					// Swapping when the first match is earlier puts the newest first. Equal times
					// are not swapped, so the passes stop.
					if(date1.before(date2) ){
						a=matchs.get(i);
						matchs.set(i, matchs.get(i+1));
						matchs.set(i+1, a);
						ech=true;
						
						
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		}while(ech== true);
		
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
	  super.onSaveInstanceState(outState);
	  // These keys are the ones onCreate checks on recreation, so the same match and background
	  // come back.
	  outState.putString("matchid",matchid);
	  outState.putInt("back",back);
	}
	
	// Refreshes the match details every minute
	public void startUpdateService() {
		// A view built again starts a new timer, so the one of the earlier view stops.
		if (updateService != null) {
			updateService.cancel();
		}
		updateService = new Timer();
		// The task runs on the Timer's own background thread, first after 60000 ms and then every
		// 60000 ms, with the same fetch-and-notify steps as the initial thread.
		updateService.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				String uri = mContext.getString(R.string.uri_match_details);
				String response = ContentExtractor.getHTML(String.format(uri,matchid));
				ArrayList<Match> matchs;
				matchs= ContentExtractor.ExtractMatchList(response);
				if(matchs.size()==1){
					
					match=matchs.get(0);
				}
				// This is sent whether or not the fragment is still shown; the handler's isAdded
				// check drops it once detached.
				handler.sendEmptyMessage(0);
			}

		}, 60*1000, 60*1000);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops further runs so no fetches continue after the fragment is destroyed;
		// updateService is set when the view is created.
		updateService.cancel();
	}

}
