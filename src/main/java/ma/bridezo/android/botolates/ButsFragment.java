/*
 * Builds a search query from the two team names and the score, fetches and parses the results on a
 * background thread, then lists each result with its title and a thumbnail fetched on its own
 * thread. Handlers bring both kinds of result back to the main thread, and each checks isAdded so
 * a detached fragment is left alone. Tapping a row opens that video in the YouTube standalone
 * player. Values given to newInstance live in plain fields and survive recreation only through the
 * saved-state bundle.
 */
package ma.bridezo.android.botolates;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import bridezo.beans.But;
import bridezo.helpers.html.ContentExtractor;

import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Pager page that searches the videos of the last match and plays the picked one.
 */
public class ButsFragment extends Fragment {

	static final String SEARCH_URL = "http://videos.example/feeds/api/videos?alt=json&q=";
	static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";

	public ArrayList<But> butsList;
	private LinearLayout gridview;
	String currentTeamName;
	String opponentTeamName;
	String score;
	int back;

	Context mContext;
	ProgressBar prog;
	RelativeLayout layout;

	/**
	 * Fields are set directly, not through arguments, so onSaveInstanceState must store them for
	 * recreation; mContext is not stored, and onCreate resets it to the activity.
	 */
	public static ButsFragment newInstance(String currentTeamName, String opponentTeamName, String score, Context mContext, int back) {
		ButsFragment frag = new ButsFragment();
		frag.currentTeamName = currentTeamName;
		frag.opponentTeamName = opponentTeamName;
		frag.score = score;
		frag.mContext = mContext;
		frag.back = back;
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated fragment is built by the no-argument constructor with empty fields, so they
		// are read back here; these keys must match those written in onSaveInstanceState.
		if (savedInstanceState != null) {
			currentTeamName = savedInstanceState.getString("currentTeamName");
			opponentTeamName = savedInstanceState.getString("opponentTeamName");
			score = savedInstanceState.getString("score");
			back = savedInstanceState.getInt("back");
		}
		// Replaces any context given to newInstance, so refreshContent inflates rows with the
		// current activity.
		mContext = getActivity();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("currentTeamName", currentTeamName);
		outState.putString("opponentTeamName", opponentTeamName);
		outState.putString("score", score);
		outState.putInt("back", back);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// back is a drawable resource id used as the whole page's background.
		layout = (RelativeLayout) inflater.inflate(R.layout.team_current_matchs_layout, null);
		layout.setBackgroundResource(back);
		gridview = (LinearLayout) layout.findViewById(R.id.team_current_matchs_gridview);

		// Runs on the main thread; the search thread sends message 0 exactly once, whether the
		// search worked or not.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// isAdded skips the update if the fragment was detached while the search ran.
				if (msg.what == 0 && isAdded()) {
					prog.setVisibility(View.GONE);
					refreshContent();
				}
			}
		};

		prog = (ProgressBar) layout.findViewById(R.id.progress_team_current_matchs);
		prog.setVisibility(View.VISIBLE);

		// Network work stays off the main thread; butsList is written here and read by
		// refreshContent only after the message hands control back.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Example: "Raja " and "Wydad" with score "2-1" give "Raja 2-1 Wydad", which
					// encodes to "Raja+2-1+Wydad".
					String query = URLEncoder.encode(currentTeamName.trim() + " " + score + " " + opponentTeamName.trim(), "UTF-8");
					butsList = ContentExtractor.ExtractGoalsList(ContentExtractor.getHTML2(SEARCH_URL + query));
				} catch (UnsupportedEncodingException e) {
					// A null list makes refreshContent show the no-result text, the same as an
					// empty list.
					butsList = null;
				}
				handler.sendEmptyMessage(0);
			}
		}).start();

		return layout;
	}

	/**
	 * Called on the main thread after the search; adds one row per result, or replaces the whole
	 * page with a centred no-result text when the list is null or empty.
	 */
	public void refreshContent() {
		if (butsList != null && butsList.size() > 0) {
			for (int i = 0; i < butsList.size(); i++) {
				final But but = butsList.get(i);
				LinearLayout vue = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.newslayout, null);
				final ImageView image = (ImageView) vue.findViewById(R.id.imagenews);
				TextView titre = (TextView) vue.findViewById(R.id.titrenews);
				titre.setText(but.getTitre());
				// The launcher icon stays shown until the thumbnail arrives, and for good if it
				// never does.
				image.setImageResource(R.drawable.ic_launcher);

				// One handler per row, capturing that row's ImageView so each bitmap lands in its
				// own row.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						if (msg.obj != null && isAdded()) {
							image.setImageBitmap((Bitmap) msg.obj);
						}
					}
				};
				new Thread(new Runnable() {
					public void run() {
						Message msg = new Message();
						try {
							// A failed download or an image that cannot be decoded leaves obj
							// null, and the handler then keeps the launcher icon.
							InputStream input = new URL(but.getImage()).openStream();
							msg.obj = BitmapFactory.decodeStream(input);
							input.close();
						} catch (Exception e) {
							msg.obj = null;
						}
						handler.sendMessage(msg);
					}
				}).start();

				vue.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// LastMatchTab.onActivityResult handles the player's result under request code 1.
						getActivity().startActivityForResult(YouTubeStandalonePlayer.createVideoIntent(getActivity(), DEVELOPER_KEY, but.getId()), 1);
					}
				});
				gridview.addView(vue);
			}
		} else {
			// Removes the progress bar and list as well, leaving only the message on the page.
			layout.removeAllViews();
			TextView erreur = new TextView(mContext);
			erreur.setText(R.string.no_result);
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
}
