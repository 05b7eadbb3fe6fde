/*
 * Downloads a page of league winners on a background thread, parses it into teams and shows them
 * in a list headed by a title row. newInstance sets fields directly, and onCreate restores the
 * league and background from saved state and takes the hosting activity as its context. The worker
 * thread stores the parsed list in teamRanking and sends message 0 to a Handler made on the main
 * thread. That Handler hides the progress bar and calls refreshContent only while the fragment is
 * still added. refreshContent either fills the list or replaces the whole layout with an error
 * message.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bridezo.beans.Team;
import bridezo.helpers.html.ContentExtractor;

import java.util.ArrayList;
import java.util.List;

public class WinnersFragment extends Fragment  {

	 private ListView gridview;
	 /**
	  * Written by the worker thread and read by refreshContent on the main thread after message 0
	  * arrives.
	  */
	 public ArrayList<Team> teamRanking;
     /**
      * The rows shown: a header at position 0, then every fetched team.
      */
     ArrayList<Team> ranks;
     Context mContext;
     String currentLeague;
     RelativeLayout layout;
     ProgressBar prog;
     int back;
    
    public WinnersFragment() {
    }

    /**
     * Only currentLeague and back survive a restore through onSaveInstanceState; the context is
     * replaced in onCreate.
     */
    public static WinnersFragment newInstance(String currentLeague, Context mContext, int back) {
        final WinnersFragment fragment = new WinnersFragment();
        fragment.mContext=mContext;
        fragment.currentLeague=currentLeague;
        fragment.back=back;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentLeague = savedInstanceState.getString("currentLeague");
            back = savedInstanceState.getInt("back");
        }
        mContext = getActivity();
    }
    
    @SuppressLint("HandlerLeak")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	layout= (RelativeLayout) inflater.inflate(R.layout.league_winners_layout, null);
    	// Built in onCreateView on the main thread, so handleMessage runs there; 0 is the only
    	// code sent.
    	final Handler handler = new Handler() {
    	    	   @Override
    	    	   public void handleMessage(Message msg) {
    	    		   if (msg.what == 0) {
    	    			   // If the fragment was detached before the download ended, its views are
    	    			   // left alone.
    	    			   if (WinnersFragment.this.isAdded()) {
    	    				   prog.setVisibility(View.GONE);
    	    				   refreshContent();
    	    			   }
    	    		   }
    	    	   }
    	    	};
    	    	
    	prog=(ProgressBar)layout.findViewById(R.id.progress_league_winners);
    	prog.setVisibility(View.VISIBLE);
    	Thread thread = new Thread (new Runnable(){ 
    		public void run(){
    			// The address comes from a string resource only; currentLeague is not used here.
    			String url=mContext.getString(R.string.league_winners_base_url);
    			String content = ContentExtractor.getHTML(url);
    			teamRanking=ContentExtractor.ExtractWinners(content);
    			handler.sendEmptyMessage(0);
        	 }
    	});
    	thread.start();
        // Set after the thread starts, but the Handler's message runs on the main thread, which is
        // still inside onCreateView, so gridview is set before refreshContent reads it.
        gridview = (ListView) layout.findViewById(R.id.league_winners_gridview);
        return layout;
    }
    
  
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putString("currentLeague", currentLeague);
    	outState.putInt("back", back);
    }
    
    public void refreshContent(){
    	ranks=new ArrayList<Team>();
    	if (teamRanking!=null && teamRanking.size()>0) {
    		ranks= new ArrayList<Team>();
    		// The header row shows "#" and the localized team label, with no team id.
    		Team teamBlank= new Team();
    		teamBlank.setRank("#");
    		teamBlank.setTeamName(getString(R.string.team));
    		ranks.add(teamBlank);
     		for (int i=0; i<teamRanking.size();i++)
     			ranks.add(teamRanking.get(i));
     		gridview.setAdapter(new RanksCustomAdapter(mContext,ranks));
     	}
     	else {
     		ranks=new ArrayList<Team>();
     		layout.removeAllViews();
     		TextView erreur =new TextView(mContext);
     		erreur.setText(R.string.error_occured);
     		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams (
     	    	     LinearLayout.LayoutParams.FILL_PARENT, 
     	    	     LinearLayout.LayoutParams.FILL_PARENT);
     		erreur.setLayoutParams(param);
     		erreur.setTextColor(Color.BLACK);
    		erreur.setTextSize(18);
    		erreur.setGravity(Gravity.CENTER);
     		layout.addView(erreur);
     		
     	}
    }
    
    protected class RanksCustomAdapter extends BaseAdapter {
  		LayoutInflater inflater;
  		List<Team> biblio;
  		Context mContext;

  		public RanksCustomAdapter(Context context, List<Team> biblio) {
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

  		@Override
  		public View getView(final int position, View convertView, ViewGroup parent) {
  			// A new row is inflated on each call; convertView is not reused.
  			View row=LayoutInflater.from(mContext).inflate(R.layout.league_winners_rank_view, parent, false);
  			final TextView rank = (TextView)row.findViewById(R.id.league_winners_rank);
  			final TextView team = (TextView)row.findViewById(R.id.league_winners_team);
  			// The header row at position 0 gets no logo.
  			if (position!=0) {
  				final ImageView image = (ImageView)row.findViewById(R.id.league_winners_image_team);
	  			image.setScaleType(ImageView.ScaleType.FIT_XY);
	  			image.setAdjustViewBounds(true);
  				image.setImageResource(getResources().getIdentifier("team_"+biblio.get(position).getTeamId(), 
  			    	  "drawable", mContext.getPackageName()));
  			}
			rank.setText(biblio.get(position).getRank());	    
  		    team.setText(biblio.get(position).getTeamName());	
  		    // Position 0 is dark grey with white text, other even rows are light grey and odd rows
  		    // are white; for example rows 1, 2 and 3 are white, grey and white.
  		    if ((position % 2)==0) {
 	    		if (position==0) {
 		    		row.setBackgroundColor(Color.rgb(63,63,63));
 		    		rank.setTextColor(Color.WHITE);
 		    		team.setTextColor(Color.WHITE);
 	    		}
 	    		else
 	    			row.setBackgroundColor(Color.rgb(240,240,240));
    		}
 	    	else row.setBackgroundColor(Color.WHITE);
  		    return row;
  		}
  	}
    
}
