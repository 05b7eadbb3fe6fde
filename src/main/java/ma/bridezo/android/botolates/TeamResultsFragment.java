/*
 * Shows one team's match list in an Android fragment. onCreateView shows a progress bar and starts
 * a worker thread. That thread builds a URL from currentTeam, downloads the page, extracts the
 * matches and signals a Handler on the main thread. If the fragment is still attached, the handler
 * calls refreshContent. That method sorts the matches newest first with trierTableau, adds a
 * header view and a match row for each match, then scrolls down past the matches that have no
 * score yet. Team, league and back survive recreation through the saved-instance bundle, and
 * tapping a row opens MatchActivity when a connection is available.
 */
package ma.bridezo.android.botolates;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bridezo.beans.Match;
import bridezo.helpers.html.ConnectivityHelper;
import bridezo.helpers.html.ContentExtractor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TeamResultsFragment extends Fragment {
	
	private String currentTeam;
	private String currentLeague;
	private RelativeLayout layout;
	/**
	 * Never read here except to pass it unchanged to MatchActivity as the "back" extra.
	 */
	int back;
	/**
	 * Parallel to matchs: index i holds the header view for matchs.get(i), and the delayed scroll
	 * relies on that alignment with matchViews.
	 */
	ArrayList<View> weekViews;   
	ArrayList<View> matchViews;
	/**
	 * Written by the worker thread and read on the main thread after the handler message; it
	 * refers to the same list as matchs2.
	 */
	private ArrayList<Match> matchs ;
	private ArrayList<Match> matchs2;
	private LinearLayout gridview;
	ProgressBar prog;
	/**
	 * Set by newInstance but replaced in onCreate by the hosting activity, so the factory's
	 * context only serves until onCreate runs.
	 */
	Context mContext;  
	ScrollView scroll;
	/**
	 * Pixel offset computed in the delayed scroll runnable.
	 */
	int taillescroll;
	

	/**
	 * Fills the fields directly instead of through fragment arguments; after recreation the values
	 * come back only through onSaveInstanceState and onCreate.
	 */
	public static TeamResultsFragment newInstance(String currentTeam2, String currentLeague, Context pContext, int back)
	{
		TeamResultsFragment local = new TeamResultsFragment();
		local.mContext=pContext;
		local.currentTeam=currentTeam2;
		local.currentLeague =currentLeague;
		local.back=back;
		return local;
		
	}
	
	@Override
		public void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);
			// The bundle is non-null only when the fragment is recreated; it then overrides the
			// fields newInstance set on the lost instance.
			if (savedInstanceState != null) {
				currentTeam = savedInstanceState.getString("currentTeam");
				currentLeague = savedInstanceState.getString("currentLeague");
				back = savedInstanceState.getInt("back");
			}
			mContext = getActivity();
		}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("currentTeam", currentTeam);
		outState.putString("currentLeague", currentLeague);
		outState.putInt("back", back);
	}
	
	
	@SuppressLint("HandlerLeak")
	@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		layout = (RelativeLayout) inflater.inflate(R.layout.team_current_matchs_layout,null);
		scroll = (ScrollView) layout.findViewById(R.id.team_current_matchs_scroll);
		gridview = (LinearLayout ) layout.findViewById(R.id.team_current_matchs_gridview);
		// The list stays hidden until the handler receives the downloaded data, and the progress
		// bar shows meanwhile.
		gridview.setVisibility(View.GONE);
		
		// Created on the main thread, so handleMessage runs there and may touch views that the
		// worker thread must not.
		final Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            if (msg.what == 0) {
	            
	            	// The download can finish after the fragment is detached; refreshContent calls
	            	// getResources, which needs an attached fragment.
	            	if(isAdded())
	            	{
	            		refreshContent();
	            		prog.setVisibility(View.GONE);
	            		gridview.setVisibility(View.VISIBLE);
	            	}
	            }
	        }
	    };
	    
	    prog = (ProgressBar) layout.findViewById(R.id.progress_team_current_matchs);
	    prog.setVisibility(View.VISIBLE);
		final Runnable runnable = new Runnable() {  
	        public void run() {  
	        	// The resource is a format string whose placeholder receives currentTeam.
	    		String current_url = mContext.getString(R.string.uri_team_matchs);
	    		
	    		  
	    		current_url = String.format(current_url, currentTeam);
	    		// Network access runs on this worker thread because Android forbids it on the main
	    		// thread.
	    		String pageContent = ContentExtractor.getHTML(current_url);
	            matchs2 = ContentExtractor.ExtractMatchList2(pageContent);
	            matchs=matchs2;
	            // Message 0 is the only value the handler reacts to.
	            handler.sendEmptyMessage(0); 
	        }  
	    };
	    Thread t = new Thread(runnable);  
		t.start();
		
		return layout;
		}
	
	
	public void refreshContent() {
				
	// A null or empty list means the download or extraction gave nothing, and the error text is
	// shown instead.
	if(matchs!=null && matchs.size()>0)
		{
			trierTableau(matchs);	
		
			weekViews =new ArrayList<View>();   
			matchViews =new ArrayList<View>();
					
			// The first match is built outside the loop; its click listener reads matchs.get(0) at
			// click time instead of capturing the match.
			weekViews.add(0, LayoutInflater.from(mContext).inflate(R.layout.league_current_matchs_week_view, null));
			TextView date = (TextView) weekViews.get(0).findViewById(R.id.league_current_matchs_date);
			date.setText(matchs.get(0).getDate());
			TextView heure = (TextView) weekViews.get(0).findViewById(R.id.league_current_matchs_hour);
			heure.setText(matchs.get(0).getHour());
			TextView league = (TextView) weekViews.get(0).findViewById(R.id.league_current_matchs_league);
			league.setText(matchs.get(0).getLeague());
			league.setSelected(true);
			gridview.addView(weekViews.get(0));
			
			matchViews.add(0, LayoutInflater.from(mContext).inflate(R.layout.league_current_matchs_match_view, null));
			TextView teama = (TextView) matchViews.get(0).findViewById(R.id.league_current_matchs_match_teama_name);
			ImageView logoteama = (ImageView) matchViews.get(0).findViewById(R.id.league_current_matchs_match_teama_logo);
			TextView score = (TextView) matchViews.get(0).findViewById(R.id.league_current_matchs_match_score);
			TextView teamb = (TextView) matchViews.get(0).findViewById(R.id.league_current_matchs_match_teamb_name);
			ImageView logoteamb = (ImageView) matchViews.get(0).findViewById(R.id.league_current_matchs_match_teamb_logo);
			
			teama.setText(matchs.get(0).getTeamA());
			// Looks up a drawable named from the team id, so id 12 gives "team_12"; getIdentifier
			// returns 0 when no such drawable exists.
			logoteama.setImageResource(getResources().getIdentifier("team_"+(matchs.get(0).getTeamAId()), "drawable", mContext.getPackageName()));
			logoteama.setBackgroundResource(R.drawable.backimage);
			// Shows goals as "A : B", for example "2 : 1", or "-- : --" for a match without a
			// score.
			score.setText(matchs.get(0).getGoalsA()+" : "+matchs.get(0).getGoalsB());
			teamb.setText(matchs.get(0).getTeamB());
			logoteamb.setImageResource(getResources().getIdentifier("team_"+(matchs.get(0).getTeamBId()), "drawable", mContext.getPackageName()));
			logoteamb.setBackgroundResource(R.drawable.backimage);
			matchViews.get(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the match only when a connection is available, because MatchActivity
					// is given just the id to work with.
					if(ConnectivityHelper.checkInternetConnection(mContext))
					{
						Intent intent = new Intent(mContext, MatchActivity.class);
						intent.putExtra("matchid", matchs.get(0).getMatchId());
						intent.putExtra("currentLeague", currentLeague);
						intent.putExtra("back", back);
						startActivity(intent);
					}
					else
					{
						Toast toast = Toast.makeText(mContext, R.string.check_internet_connection, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			});
			
			gridview.addView(matchViews.get(0));
			
		// Starts at 1 because index 0 was built above, and adds views in the same header-then-row
		// order.
		for(int i =1; i<matchs.size();i++)
		{
			
			weekViews.add(i, LayoutInflater.from(mContext).inflate(R.layout.league_current_matchs_week_view, null));
			date = (TextView) weekViews.get(i).findViewById(R.id.league_current_matchs_date);
			date.setText(matchs.get(i).getDate());
			heure = (TextView) weekViews.get(i).findViewById(R.id.league_current_matchs_hour);
			heure.setText(matchs.get(i).getHour());
			league = (TextView) weekViews.get(i).findViewById(R.id.league_current_matchs_league);
			league.setText(matchs.get(i).getLeague());
			league.setSelected(true);
			gridview.addView(weekViews.get(i));
			
			matchViews.add(i, LayoutInflater.from(mContext).inflate(R.layout.league_current_matchs_match_view, null));
			teama = (TextView) matchViews.get(i).findViewById(R.id.league_current_matchs_match_teama_name);
			logoteama = (ImageView) matchViews.get(i).findViewById(R.id.league_current_matchs_match_teama_logo);
			score = (TextView) matchViews.get(i).findViewById(R.id.league_current_matchs_match_score);
			teamb = (TextView) matchViews.get(i).findViewById(R.id.league_current_matchs_match_teamb_name);
			logoteamb = (ImageView) matchViews.get(i).findViewById(R.id.league_current_matchs_match_teamb_logo);
			
			teama.setText(matchs.get(i).getTeamA());
			logoteama.setImageResource(getResources().getIdentifier("team_" + (matchs.get(i).getTeamAId()), "drawable", mContext.getPackageName()));
			logoteama.setBackgroundResource(R.drawable.backimage);
			score.setText(matchs.get(i).getGoalsA()+" : "+matchs.get(i).getGoalsB());
			teamb.setText(matchs.get(i).getTeamB());
			logoteamb.setImageResource(getResources().getIdentifier("team_"+(matchs.get(i).getTeamBId()), "drawable", mContext.getPackageName()));
			logoteamb.setBackgroundResource(R.drawable.backimage);
			// A final copy, so each listener keeps its own match instead of reading the loop
			// index.
			final Match match = matchs.get(i); 
			matchViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ConnectivityHelper.checkInternetConnection(mContext))
					{
						Intent intent = new Intent(mContext, MatchActivity.class);
						intent.putExtra("matchid", match.getMatchId());
						intent.putExtra("currentLeague", currentLeague);
						intent.putExtra("back", back);
						startActivity(intent);
					}
					else
					{
						Toast toast = Toast.makeText(mContext, R.string.check_internet_connection, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			});
			
			gridview.addView(matchViews.get(i));
		}
			
			// Scroll past the matches that have no score yet
			scroll.postDelayed(new Runnable() {
	            public void run() {
       			 taillescroll = 0;
       			 for(int i=0;i<matchs.size();i++)
	           	 {
	           		 // "--" in goalsA marks an unplayed match; newest-first sorting puts those at
	           		 // the top. Two of them with 40 px headers and 80 px rows give a scroll of 240
	           		 // px.
	           		 if(matchs.get(i).getGoalsA().equals("--"))
	           		 {	           			 
	           			taillescroll = taillescroll + weekViews.get(i).getHeight() + matchViews.get(i).getHeight();
	           		 }
	           	 }
	            scroll.scrollTo(0,taillescroll);
	            }
			}, 30);
		}
	else
		{
			// Clears earlier content so the error text fills the list alone.
			gridview.removeAllViews();
			TextView erreur =new TextView(mContext);
			erreur.setText(R.string.error_occured);
			LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			erreur.setLayoutParams(param);
			erreur.setTextColor(Color.BLACK);
			erreur.setTextSize(18);
			erreur.setGravity(Gravity.CENTER);
			gridview.addView(erreur);
		}
}
	
	// Bubble sort by date and hour, most recent match first
	public void trierTableau(ArrayList<Match> matchs)
	{
		// Repeats full passes until one pass makes no swap, which leaves the list in descending
		// date order.
		boolean again = true;
		Match aux;
		
		while (again)
		{
			again = false;
			 // Each pass compares neighbours i and i+1; a list of zero or one match makes no
			 // comparison.
			 for(int i =0; i<matchs.size()-1;i++)
		     {
		    	 try {
		    		 SimpleDateFormat dd = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);
		    		 // The date and hour are joined into one string such as "05/03/2014 20:00" and
		    		 // parsed as day/month/year hour:minute.
		    		 Date d1 = dd.parse(matchs.get(i).getDate()+" "+matchs.get(i).getHour());
		    		 dd = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);
		    		 Date d2 = dd.parse(matchs.get(i+1).getDate()+" "+matchs.get(i+1).getHour());
		    		 // Swaps when the earlier match comes first; for example, 01/03 before 08/03
		    		 // is swapped so 08/03 leads.
		    		 if(d1.before(d2))
		    		 {
		    			 aux =matchs.get(i);
		    			 matchs.set(i, matchs.get(i+1));
		    			 matchs.set(i+1, aux);
		    			 again=true;
		    		 }
						
				} catch (ParseException e) {
					// A pair that fails to parse is left in place, and the pass goes on with the
					// next pair.
					e.printStackTrace();
				}	
		     }
		}
	}
}
