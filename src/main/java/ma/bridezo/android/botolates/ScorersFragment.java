/*
 * Fetches a league's top scorers on a worker thread and shows them in a grid. onCreateView starts
 * the download and parse, and the worker posts message 0 to a Handler made on the calling thread.
 * That handler hides the progress bar and calls refreshContent, which fills the grid or replaces
 * the layout with an error text. The league id is set by newInstance and kept across recreation
 * through the saved state.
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
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bridezo.beans.Player;
import bridezo.helpers.html.ContentExtractor;

import java.util.ArrayList;

public class ScorersFragment extends Fragment {
	
	public ArrayList<Player> scorersList;
	private GridView gridview;
	private String currentLeague;
	
	Context mContext;
	ProgressBar prog;
	RelativeLayout layout;
	
	/**
	 * Sets fields directly rather than fragment arguments. When the system recreates the fragment,
	 * only currentLeague comes back, via onSaveInstanceState, and mContext is reset in onCreate.
	 */
	public static ScorersFragment newInstance(String currentLeague, Context mContext) {
		ScorersFragment frag = new ScorersFragment();
		frag.mContext = mContext;
		frag.currentLeague = currentLeague;
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			currentLeague = savedInstanceState.getString("currentLeague");
		}
		// The activity replaces any context passed to newInstance.
		mContext = getActivity();
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = (RelativeLayout) inflater.inflate(R.layout.league_scorers_layout, null);
		gridview = (GridView) layout.findViewById(R.id.league_scorers_gridview);
		
		// Created in onCreateView, so its messages are handled on the thread that builds the view;
		// isAdded skips the update once the fragment is detached.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0 && isAdded()) {
					prog.setVisibility(View.GONE);
					refreshContent();
				}
			}
		};

		prog = (ProgressBar) layout.findViewById(R.id.progress_league_scorers);
		prog.setVisibility(View.VISIBLE);

		// Download and parse the scorers off the UI thread
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The URL template is filled with currentLeague through String.format. The parsed
				// list is stored in scorersList before the message is sent, so refreshContent sees
				// it.
				String request_url = mContext.getString(R.string.uri_league_scorers);
				String html = ContentExtractor.getHTML(String.format(request_url, currentLeague));
				scorersList = ContentExtractor.ExtractScorers(html);
				
				handler.sendEmptyMessage(0);
				
			}
		}).start();
		
		return layout;
	}

	public void refreshContent() {
		// A null or empty result counts as a failure: the grid and progress bar are removed and a
		// centred error message fills the layout.
		if (scorersList != null && scorersList.size() > 0) {
			// Copies the list into an array for ScorersCustomAdapter.
			Player[] ranks = new Player[scorersList.size()];

			for (int i = 0; i < ranks.length; i++) {
				ranks[i] = scorersList.get(i);
			}

			gridview.setAdapter(new ScorersCustomAdapter(mContext, R.layout.league_scorers_rank_view, ranks));
		} else {
			layout.removeAllViews();
			TextView erreur = new TextView(mContext);
			erreur.setText(R.string.error_occured);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
			);
			erreur.setLayoutParams(param);
			erreur.setTextColor(Color.BLACK);
			erreur.setTextSize(18);
			erreur.setGravity(Gravity.CENTER);
			
			layout.addView(erreur);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("currentLeague", currentLeague);
	}

	protected class ScorersCustomAdapter extends ArrayAdapter<Player> {
		private Player[] playerResources;

		public ScorersCustomAdapter(Context context, int textViewResourceId, Player[] playerResources) {
			super(context, textViewResourceId, playerResources);
			this.playerResources = playerResources;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each row is inflated anew; convertView is not reused.
			View row = LayoutInflater.from(mContext).inflate(R.layout.league_scorers_rank_view, parent, false);

			TextView goals = (TextView) row.findViewById(R.id.league_scorers_player_goals);
			TextView name = (TextView) row.findViewById(R.id.league_scorers_player_name);
			TextView team = (TextView) row.findViewById(R.id.league_scorers_player_team);
			ImageView teamlogo = (ImageView) row.findViewById(R.id.league_scorers_player_team_logo);

			goals.setText(playerResources[position].getGoals());
			name.setText(playerResources[position].getPlayerName());
			team.setText(playerResources[position].getTeam());
			teamlogo.setImageResource(mContext.getResources().getIdentifier("team_" + playerResources[position].getTeamId(), "drawable", mContext.getPackageName()));

			// Rows alternate shading: even positions (0, 2, ...) get light grey, odd ones white.
			if (position % 2 == 0)
				row.setBackgroundColor(Color.rgb(240, 240, 240));
			else
				row.setBackgroundColor(Color.WHITE);

			return row;
		}
	}
}
