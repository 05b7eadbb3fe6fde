/*
 * Downloads the match list of one league and position on a background thread, then shows it in a
 * vertical list once the data arrives. onCreate restores the position, league and background id.
 * onCreateView starts the download, which fills the shared field matchs and then posts message 0.
 * The handler then runs refreshContent on the UI thread, which sorts the matches by time and adds
 * a date/hour header before each new time slot, each followed by its match rows. Tapping a row
 * opens MatchActivity when the device is online, or shows a toast when it is not.
 */
package ma.bridezo.android.botolates;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.Toast;

import bridezo.beans.Match;
import bridezo.helpers.html.ConnectivityHelper;
import bridezo.helpers.html.ContentExtractor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LeagueResults extends Fragment {
	
	/**
	 * Container that refreshContent empties and refills; it stays hidden until the download
	 * finishes.
	 */
	private LinearLayout gridview;
	ProgressBar prog;

	Context mContext;
	/**
	 * Defaults to "0" and is sent URI-encoded as the last path segment of the request.
	 */
	String position="0";
	/**
	 * Written by the download thread just before it posts message 0, so the handler only reads it
	 * after that assignment.
	 */
	ArrayList<Match> matchs;
	
	String currentLeague;
	
	/**
	 * Drawable id passed through as the "back" extra to MatchActivity.
	 */
	int back=R.drawable.background;
	
	/**
	 * Built in onCreateView on the main thread, so its messages are handled on the main looper.
	 */
	Handler handler;
	LayoutInflater inf;
	
	/**
	 * Fields are set directly instead of through arguments; onSaveInstanceState keeps them for a
	 * fragment that the system recreates.
	 */
	public static LeagueResults newInstance(String pos, String currentLeague,Context context, int back) {
		// Any context passed here is replaced by the host activity in onCreate.
		LeagueResults myFragment = new LeagueResults();
		myFragment.mContext=context;
		myFragment.back=back;
		myFragment.position=pos;
		myFragment.currentLeague=currentLeague;
		return myFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment the system recreates is built with the no-arg constructor, so these three
		// values come back only from the bundle filled in onSaveInstanceState.
		if (savedInstanceState != null) {
			position = savedInstanceState.getString("position");
			currentLeague = savedInstanceState.getString("currentLeague");
			back = savedInstanceState.getInt("back");
		}
		// Set from the host activity whether or not newInstance supplied a context.
		mContext = getActivity();
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.team_current_matchs_layout, null);
		gridview=(LinearLayout) layout.findViewById(R.id.team_current_matchs_gridview);
		// List hidden and spinner shown; the handler swaps both once the data is in.
		gridview.setVisibility(View.GONE);
		
		prog=(ProgressBar) layout.findViewById(R.id.progress_team_current_matchs);
		prog.setVisibility(View.VISIBLE);
		

		// Builds the list on the UI thread once the download thread is done
		handler=new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Skips rendering if the fragment was detached during the download, because
				// refreshContent calls getResources(), which throws when the fragment is not
				// attached.
				if(msg.what==0 && LeagueResults.this.isAdded()){
					refreshContent(LayoutInflater.from(mContext));
					gridview.setVisibility(View.VISIBLE);
					prog.setVisibility(View.GONE);

				}
			}

		};
		
		// The network call runs off the main thread, where Android forbids network access.
		new Thread(new Runnable(){
			public void run(){ 
				// For example, position "Week 3" is encoded as "Week%203" after the league id
				// segment.
				String url="http://api.example/Botolates/index.php/api/getmatchs/"+currentLeague+"/"+Uri.encode(position);
				System.out.println(url);
				String content=ContentExtractor.getHTML(url);

				matchs = ContentExtractor.getMatchs(content);
				
	        	// Message 0 is the only message the handler acts on.
	        	handler.sendEmptyMessage(0);
			}
		}).start();
		
		return layout;
		
	}
	
	/**
	 * Rebuilds the whole list from matchs, each header holding the date and hour of the group of
	 * rows below it.
	 */
	public void refreshContent(LayoutInflater inflater){
		gridview.removeAllViews();
		// A null or empty result becomes a single full-size centred message.
		if (matchs==null || matchs.size()<=0){
			TextView erreur=new TextView(mContext);
			// League "9218" shows the no_result text, and every other league shows the generic
			// error text.
			if(currentLeague.equals("9218")){
				erreur.setText(R.string.no_result);
			}else{
				erreur.setText(R.string.error_occured);
			}
			LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(
                     LinearLayout.LayoutParams.MATCH_PARENT,
                     LinearLayout.LayoutParams.MATCH_PARENT);
			erreur.setLayoutParams(param);
			erreur.setTextColor(Color.BLACK);
			erreur.setTextSize(18);
			erreur.setGravity(Gravity.CENTER);

			gridview.addView(erreur);
		}else{
			// Sorted in place first, so index 0 is the earliest parseable match and the grouping
			// below sees equal times next to each other.
			trierTableau(matchs);
			// The first match always gets a header because it has no predecessor to share one
			// with.
			View texti = inflater.inflate(R.layout.league_current_matchs_week_view, null);
			TextView text=(TextView) texti.findViewById(R.id.league_current_matchs_date);
			text.setText(matchs.get(0).getDate());

			TextView text2=(TextView) texti.findViewById(R.id.league_current_matchs_hour);
			text2.setText(matchs.get(0).getHour());
			gridview.addView(texti);

			View vi = inflater.inflate(R.layout.league_current_matchs_match_view, null);

			TextView teamea_name=(TextView) vi.findViewById(R.id.league_current_matchs_match_teama_name);
			ImageView teamea_logo=(ImageView) vi.findViewById(R.id.league_current_matchs_match_teama_logo);

			TextView match_score=(TextView) vi.findViewById(R.id.league_current_matchs_match_score);

			TextView teameb_name=(TextView) vi.findViewById(R.id.league_current_matchs_match_teamb_name);
			ImageView teameb_logo=(ImageView) vi.findViewById(R.id.league_current_matchs_match_teamb_logo);

			teamea_name.setText(matchs.get(0).getTeamA());
			// The logo is looked up by the resource name "team_" plus the team id; getIdentifier
			// returns 0 when no such drawable exists.
			teamea_logo.setImageResource(mContext.getResources().getIdentifier("team_"+matchs.get(0).getTeamAId(), "drawable", mContext.getPackageName()));
			teamea_logo.setBackgroundResource(R.drawable.backimage);
			

			match_score.setText(matchs.get(0).getGoalsA()+" : "+matchs.get(0).getGoalsB());
			
			teameb_name.setText(matchs.get(0).getTeamB());
			teameb_logo.setImageResource(mContext.getResources().getIdentifier("team_"+matchs.get(0).getTeamBId(), "drawable", mContext.getPackageName()));
			teameb_logo.setBackgroundResource(R.drawable.backimage);

			
			vi.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					// Connectivity is checked at tap time, not when the row is built.
					if (ConnectivityHelper.checkInternetConnection(mContext)) {
						Intent intent=new Intent(mContext,MatchActivity.class);
						// Reads element 0 of the field when tapped rather than a copy taken when
						// the row was built.
						intent.putExtra("matchid", matchs.get(0).getMatchId());
						intent.putExtra("currentLeague", currentLeague);
						intent.putExtra("back", back);

						startActivity(intent);
					}
					else {
						Toast toast = Toast.makeText(mContext,R.string.check_internet_connection,Toast.LENGTH_LONG);
						toast.show();
					}

				}
			});
			gridview.addView(vi);
			
			// Starts at 1 because each match is compared with the one before it to decide whether
			// a header is needed.
			for(int i=1;i<matchs.size();i++){

				// A new date/hour header is only added when it differs from the previous match
				if(matchs.get(i).getDate().equals(matchs.get(i-1).getDate()) && matchs.get(i).getHour().equals(matchs.get(i-1).getHour())){
					// Same date and hour as the previous match: only a row is added, so matches
					// kicking off together share one header.
					vi = inflater.inflate(R.layout.league_current_matchs_match_view, null);

					teamea_name=(TextView) vi.findViewById(R.id.league_current_matchs_match_teama_name);
					teamea_logo=(ImageView) vi.findViewById(R.id.league_current_matchs_match_teama_logo);

					match_score=(TextView) vi.findViewById(R.id.league_current_matchs_match_score);

					teameb_name=(TextView) vi.findViewById(R.id.league_current_matchs_match_teamb_name);
					teameb_logo=(ImageView) vi.findViewById(R.id.league_current_matchs_match_teamb_logo);

					teamea_name.setText(matchs.get(i).getTeamA());
					teamea_logo.setImageResource(getResources().getIdentifier("team_"+matchs.get(i).getTeamAId(), "drawable", mContext.getPackageName()));
					teamea_logo.setBackgroundResource(R.drawable.backimage);
					

					match_score.setText(matchs.get(i).getGoalsA()+" : "+matchs.get(i).getGoalsB());
					
					teameb_name.setText(matchs.get(i).getTeamB());
					teameb_logo.setImageResource(getResources().getIdentifier("team_"+matchs.get(i).getTeamBId(), "drawable", mContext.getPackageName()));
					teameb_logo.setBackgroundResource(R.drawable.backimage);

					// A final local is captured, so each listener opens its own match rather than
					// depending on the loop index.
					final Match match=matchs.get(i);
					vi.setOnClickListener(new View.OnClickListener() {


						@Override
						public void onClick(View v) {
							if (ConnectivityHelper.checkInternetConnection(mContext)) {
								Intent intent=new Intent(mContext,MatchActivity.class);
								intent.putExtra("matchid", match.getMatchId());
								intent.putExtra("currentLeague", currentLeague);
								intent.putExtra("back", back);

								startActivity(intent);
							}
							else {
								Toast toast = Toast.makeText(mContext,R.string.check_internet_connection,Toast.LENGTH_LONG);
								toast.show();
							}

						}
					});
					gridview.addView(vi);
				}else{
					// Date or hour differs from the previous match, so a new header goes before
					// this row.
					texti = inflater.inflate(R.layout.league_current_matchs_week_view, null);
					text=(TextView) texti.findViewById(R.id.league_current_matchs_date);
					text.setText(matchs.get(i).getDate());

					text2=(TextView) texti.findViewById(R.id.league_current_matchs_hour);
					text2.setText(matchs.get(i).getHour());
					gridview.addView(texti);

					vi = inflater.inflate(R.layout.league_current_matchs_match_view, null);

					teamea_name=(TextView) vi.findViewById(R.id.league_current_matchs_match_teama_name);
					teamea_logo=(ImageView) vi.findViewById(R.id.league_current_matchs_match_teama_logo);

					match_score=(TextView) vi.findViewById(R.id.league_current_matchs_match_score);

					teameb_name=(TextView) vi.findViewById(R.id.league_current_matchs_match_teamb_name);
					teameb_logo=(ImageView) vi.findViewById(R.id.league_current_matchs_match_teamb_logo);

					teamea_name.setText(matchs.get(i).getTeamA());
					teamea_logo.setImageResource(getResources().getIdentifier("team_"+matchs.get(i).getTeamAId(), "drawable", mContext.getPackageName()));
					teamea_logo.setBackgroundResource(R.drawable.backimage);
					
					match_score.setText(matchs.get(i).getGoalsA()+" : "+matchs.get(i).getGoalsB());
					
					teameb_name.setText(matchs.get(i).getTeamB());
					teameb_logo.setImageResource(getResources().getIdentifier("team_"+matchs.get(i).getTeamBId(), "drawable", mContext.getPackageName()));
					teameb_logo.setBackgroundResource(R.drawable.backimage);

					final Match match=matchs.get(i);
					vi.setOnClickListener(new View.OnClickListener() {


						@Override
						public void onClick(View v) {
							if (ConnectivityHelper.checkInternetConnection(mContext)) {
								Intent intent=new Intent(mContext,MatchActivity.class);
								intent.putExtra("matchid", match.getMatchId());
								intent.putExtra("currentLeague", currentLeague);
								intent.putExtra("back", back);

								startActivity(intent);
							}
							else {
								Toast toast = Toast.makeText(mContext,R.string.check_internet_connection,Toast.LENGTH_LONG);
								toast.show();
							}

						}
					});
					gridview.addView(vi);
				}
			}
		}
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Keys match those read back in onCreate.
	    outState.putString("position", position);
	    outState.putString("currentLeague", currentLeague);
	    outState.putInt("back", back);
	}

	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}

	
	// Bubble sort of the matches by date and hour
	public void trierTableau(ArrayList<Match> matchs){
		// Set when a pass swaps anything; the loop repeats until a full pass makes no swap.
		boolean trie;
		do{
			trie=false;
			// Adjacent pairs only, so the largest remaining time moves to the end on each pass;
			// with 18:00, 20:00, 16:00 on one date, the first pass gives 18:00, 16:00, 20:00 and
			// the second gives 16:00, 18:00, 20:00.
			for(int i=0;i<matchs.size()-1;i++){
				Date date1 = null;
				try {
					// Date and hour are joined as "dd/MM/yyyy HH:mm" and parsed with the French
					// locale.
					date1=new SimpleDateFormat("dd/MM/yyyy HH:mm",Locale.FRANCE).parse(matchs.get(i).getDate()+" "+matchs.get(i).getHour());

					Date date2 = null;
					date2=new SimpleDateFormat("dd/MM/yyyy HH:mm",Locale.FRANCE).parse(matchs.get(i+1).getDate()+" "+matchs.get(i+1).getHour());
					// Swaps only when the later element is strictly earlier, so equal times keep
					// their order.
					if(date2.before(date1)){
						Match temp=matchs.get(i);
						matchs.set(i, matchs.get(i+1));
						matchs.set(i+1, temp);
						trie=true;
					}

				} catch (ParseException e) {
					// A pair that fails to parse is left unswapped and the pass goes on to the
					// next pair.
					e.printStackTrace();
				}

			}
		}while(trie==true);
	}
	
}
