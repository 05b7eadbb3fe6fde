/*
 * Downloads a league's standings page on a background thread, parses it into teams and lists them
 * under a header row. newInstance sets the league id, context and background. onCreate restores
 * the league and background after recreation and replaces the context with the host activity. The
 * worker thread stores teamRanking and then sends message 0 to a handler on the UI thread, which
 * hides the spinner and calls refreshContent if the fragment is still attached. Tapping a team row
 * opens either FavoriteTab or TeamsTab after a connectivity check.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bridezo.beans.Team;
import bridezo.helpers.html.ConnectivityHelper;
import bridezo.helpers.html.ContentExtractor;

import java.util.ArrayList;
import java.util.List;

public class RankingFragment extends Fragment
{
	/**
	 * Background drawable id forwarded to the team screens and kept in the saved state.
	 */
	int back;

	Context mContext;

	private ListView gridview;

	private String currentLeague;

	/**
	 * Written by the worker thread and read on the UI thread only after message 0 arrives.
	 */
	public ArrayList<Team> teamRanking;

	RelativeLayout layout;
	
	ProgressBar prog;
	

	/**
	 * Header row at index 0 followed by teamRanking in order, so list positions index it directly.
	 */
	ArrayList<Team> ranks;

	/**
	 * Values are set as fields, not arguments; onSaveInstanceState keeps only the league and
	 * background, and onCreate resets the context.
	 */
	public static RankingFragment newInstance(String currentLeague, Context mContext,int back)
	{
		RankingFragment fragment = new RankingFragment();
		fragment.mContext = mContext;
		fragment.currentLeague=currentLeague;
		fragment.back=back;

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			currentLeague = savedInstanceState.getString("currentLeague");
			back = savedInstanceState.getInt("back");
		}
		mContext = getActivity();
	}

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		// Inflate the layout
		layout = (RelativeLayout)inflater.inflate(R.layout.league_ranking_layout, null);
		
		
		// Created on the UI thread without a looper argument, so its messages are handled on that
		// thread.
		final Handler handler = new Handler()
		{
		      @Override
		      public void handleMessage(Message msg)
		      {
		         if (msg.what==0)
		         {

		        	 // The download can finish after the fragment is detached, and refreshContent
		        	 // calls getString, which needs an attached fragment.
		        	 if (isAdded())
		        	 {
		        		 prog.setVisibility(View.GONE);
		        	 
		        	 //Afficher le contenu pour votre requete
		        	 refreshContent(); }
		        	 
		        }
		     }
		   };
		   
		   
		   
		   prog = (ProgressBar) layout.findViewById(R.id.progress_league_ranking);
		   prog.setVisibility(View.VISIBLE);
		   
		   // A new download starts each time the view is created.
		   new Thread(new Runnable() {
			      public void run() {
			    	   
			       		String url = mContext.getString(R.string.uri_league_ranking);
			       		// The league id fills the format placeholder in the URI resource.
			       		url=String.format(url, currentLeague);
			       		System.out.println(url);
			       		String responseBody= ContentExtractor.getHTML(url);
			       		
			       		// A null or empty result makes refreshContent show the error text instead
			       		// of the list.
			       		teamRanking = ContentExtractor.ExtractRanks(responseBody);		      
			       		
			         //information is carried in the message's "what" property
			         handler.sendEmptyMessage(0);
			      }
			   }).start();		   
		
		// Set before the handler can run, because the handler's message is only handled after
		// onCreateView returns on the UI thread.
		gridview = (ListView) layout.findViewById(R.id.league_ranking_gridview);


		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("currentLeague", currentLeague);
		outState.putInt("back", back);
	}


	public void refreshContent()
	{

		
		this.ranks = new ArrayList<Team>();
		
		if (teamRanking!=null && teamRanking.size()>0)
		{

			ranks=new ArrayList<Team>();
			// A Team whose fields hold the column titles; the adapter styles position 0 as a
			// header.
			Team team=new Team();
			team.setRank("#");
			team.setTeamName(getString(R.string.team));
			team.setPalyed(getString(R.string.played));
			team.setGoalsF(getString(R.string.goals));
			team.setGoalsDiff(getString(R.string.goalsdiff));
			team.setPoints(getString(R.string.points));
			ranks.add(team);
			
			for (int i=0;i<teamRanking.size();i++)
			{
				ranks.add(teamRanking.get(i));
			}

			this.gridview.setAdapter(new RanksCustomAdapter(mContext, ranks));

			
			
			this.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					if(ConnectivityHelper.checkInternetConnection(mContext))
					{

						// These five ids are the teams NextMatchTab offers as favourites; they
						// open FavoriteTab with request code 1, and every other team opens
						// TeamsTab.
						if(ranks.get(position).getTeamId().equals("63") || ranks.get(position).getTeamId().equals("71") || ranks.get(position).getTeamId().equals("1297") || ranks.get(position).getTeamId().equals("864") || ranks.get(position).getTeamId().equals("445") )
						{
							Intent intent = new Intent(mContext, FavoriteTab.class);
			     			intent.putExtra("currentTeam",ranks.get(position).getTeamId());
			     			intent.putExtra("currentLeague",currentLeague);
			     			intent.putExtra("currentTeamName", ranks.get(position).getTeamName());
			     			intent.putExtra("back",back);
			     			startActivityForResult(intent, 1);

						} else {
							Intent intent = new Intent(mContext, TeamsTab.class);
			     			intent.putExtra("currentTeam",ranks.get(position).getTeamId());
			     			intent.putExtra("currentLeague",currentLeague);
			     			intent.putExtra("currentTeamName", ranks.get(position).getTeamName());
			     			intent.putExtra("back",back);
			     			startActivity(intent);

						}
					}
					else
					{
						Toast toast = Toast.makeText(mContext, R.string.check_internet_connection, Toast.LENGTH_LONG);
			    		toast.show();
					}
				
				}
			});

		} else {

			this.ranks = new ArrayList<Team>();
			// On failure the whole layout, spinner and list included, is replaced by one centred
			// error message.
			layout.removeAllViews();
			TextView erreur=new TextView(mContext);
			erreur.setText(R.string.error_occured);
			LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
			erreur.setLayoutParams(param);
			erreur.setTextColor(Color.BLACK);
			erreur.setTextSize(18);
			erreur.setGravity(Gravity.CENTER);
			layout.addView(erreur);
					 
		}
	}

	/**
	 * Inflates a fresh row on every call without reusing convertView, so no styling carries over
	 * between rows.
	 */
	protected class RanksCustomAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context mContext;
		List<Team> biblio = null;

		public RanksCustomAdapter(Context context, List<Team> teams) {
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

			LayoutInflater inflater = LayoutInflater.from(mContext);
			View row = inflater.inflate(R.layout.league_ranking_rank_view, parent, false);

			TextView rank;
			rank = (TextView)row.findViewById(R.id.league_ranking_rank);

			TextView team;
			team = (TextView)row.findViewById(R.id.league_ranking_team);

			TextView points;
			points = (TextView)row.findViewById(R.id.league_ranking_points);

			TextView played;
			played = (TextView)row.findViewById(R.id.league_ranking_played);

			played.setText(biblio.get(position).getPalyed());			
			
			TextView goalsF;
			goalsF = (TextView)row.findViewById(R.id.league_ranking_goals);

			// The header shows only the goals title and no logo; team rows show scored-conceded,
			// so 45 and 20 display as "45-20".
			if (position==0)
			{
			goalsF.setText(biblio.get(position).getGoalsF());
			} else {
			goalsF.setText(biblio.get(position).getGoalsF()+"-"+biblio.get(position).getGoalsA());
				
			ImageView image; 
			image=(ImageView)row.findViewById(R.id.league_image_team);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setAdjustViewBounds(true);
				
			image.setImageResource(getResources().getIdentifier("team_" + biblio.get(position).getTeamId(), "drawable", mContext.getPackageName()));
			}

			TextView goalsDiff;
			goalsDiff = (TextView)row.findViewById(R.id.league_ranking_diff);
			goalsDiff.setText(biblio.get(position).getGoalsDiff());

			rank.setText(biblio.get(position).getRank());
			team.setText(biblio.get(position).getTeamName());
			points.setText(biblio.get(position).getPoints());


			// Position 0 is dark grey with white text, other even rows light grey and odd rows
			// white.
			if (position%2==0)
			{

				if (position==0)
				{
					row.setBackgroundColor(Color.rgb(63, 63, 63));
					goalsDiff.setTextColor(Color.WHITE);
					rank.setTextColor(Color.WHITE);
					team.setTextColor(Color.WHITE);
					points.setTextColor(Color.WHITE);
					goalsF.setTextColor(Color.WHITE);
					played.setTextColor(Color.WHITE);
				} else {
					row.setBackgroundColor(Color.rgb(240, 240, 240));
				}


			} else {
				row.setBackgroundColor(Color.WHITE);

			}

			return row;
		}
	}
}
