/*
 * Shows the latest played match between two teams, with its score, logos, info rows and events.
 * onCreateView inflates the layout and starts a thread. The thread downloads the meeting list
 * through ContentExtractor, sorts it newest first, picks the first match with a score, then
 * downloads that match's details. It then posts message 0 to handler, which runs initializeUI on
 * the UI thread. A Timer started at the same time downloads the details of matchid again every
 * minute and posts the same message. match and matchid are written by these worker threads and
 * read on the UI thread.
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

public class LastMatchFragment extends Fragment {
	// declaration des variables
	Context mContext;
	/**
	 * Created in onCreateView on the UI thread, so handleMessage runs there; both the loader
	 * thread and the timer post to it.
	 */
	Handler handler;
	private String currentTeam;
	private String opponentTeam;
	/**
	 * Match on display; null when the list was empty or held no scored match, which makes
	 * initializeUI show the error text.
	 */
	private Match match;
	private ArrayList<Match> matchs;
	private LinearLayout gridview;
	private LinearLayout gridview2;
	RelativeLayout layout;
	TextView high;
	TextView infos;
	/**
	 * Drawable resource id used as the layout background; saved and restored with the team ids.
	 */
	int back;
	ProgressBar prog;
	private LinearLayout matchview;
	/**
	 * Refreshes the match once a minute; cancelled in onDestroy and whenever a new one is started.
	 */
	Timer updateService;
	/**
	 * Id of the chosen match; set only when a scored match is found, then reused by every timer
	 * tick.
	 */
	String matchid;

	// methode qui permet d'initialiser les données globales du fragment
	public static LastMatchFragment newInstance(String currentTeam,
			String opponentTeam, Context mContext, int back) {
		// Values are set straight on the fields and not in the arguments bundle;
		// onSaveInstanceState keeps them for onCreate.
		LastMatchFragment lastMatchFragment = new LastMatchFragment();
		lastMatchFragment.mContext = mContext;
		lastMatchFragment.currentTeam = currentTeam;
		lastMatchFragment.opponentTeam = opponentTeam;
		lastMatchFragment.back = back;
		return lastMatchFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh instance has no bundle, so the fields set by newInstance stay; after recreation
		// the saved values replace them.
		if (savedInstanceState != null) {
			// on recupère les données globales qui ont été enregistrées pour
			// qu'elle ne soit pas perdues
			// L'id de l'équipe actuelle
			if (savedInstanceState.containsKey("currentTeam")) {
				currentTeam = savedInstanceState.getString("currentTeam");
				opponentTeam = savedInstanceState.getString("opponentTeam");
				back = savedInstanceState.getInt("back");
			}
		}
		// fin de recupération des données
		mContext = getActivity();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These three keys must match the ones read back in onCreate.
		outState.putString("currentTeam", currentTeam);
		outState.putString("opponentTeam", opponentTeam);
		outState.putInt("back", back);
	}

	// methode d'initialisation de l'interface utilisateur du fragment
	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// chargement du layout
		layout = (RelativeLayout) inflater.inflate(R.layout.last_match_layout,
				null);
		layout.setBackgroundResource(back);
		// recuperer les titres
		infos = (TextView) layout.findViewById(R.id.detail_match_infos_title2);
		high = (TextView) layout
				.findViewById(R.id.detail_match_highlights_title2);
		matchview = (LinearLayout) layout.findViewById(R.id.match_view2);
		// Hidden until the first message 0 arrives, while the progress bar shows instead.
		matchview.setVisibility(View.GONE);
		// recuperer les grid
		gridview = (LinearLayout) layout.findViewById(R.id.detail_match_highlights2);
		gridview2 = (LinearLayout) layout.findViewById(R.id.detail_match_infos2);
		// fin recuperation de l'interface

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// isAdded guards against the thread or timer posting after the fragment left its
				// activity, when views and resources should not be touched; 0 is the only message
				// ever sent.
				if (msg.what == 0 && isAdded()) {
					prog.setVisibility(View.GONE);
					matchview.setVisibility(View.VISIBLE);
					initializeUI();
				}
			}
		};

		// Looked up before the thread starts, so it is set by the time handleMessage reads it.
		prog = (ProgressBar) layout.findViewById(R.id.progress_match2);
		prog.setVisibility(View.VISIBLE);

		// chargement des données dans un thread asynchrone
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					// identifiant de la ressource contenant l'url de la liste des matchs
					String url = mContext.getString(R.string.uri_meetings);
					// uri_meetings is a format string whose two %s parts take the current and
					// opponent team ids.
					String reponse = ContentExtractor.getHTML(String.format(
							url, currentTeam, opponentTeam));
					matchs = ContentExtractor.ExtractMatchList(reponse);
					if (matchs != null && matchs.size() > 0) {
						// Sorts newest first, so the loop below finds the most recent played
						// match.
						trierTableau(matchs);
						for (int i = 0; i < matchs.size(); i++) {
							// "--" as home goals marks a match not yet played; with a list sorted
							// as an upcoming match with "--", then a 2-1 match, the 2-1 match is
							// chosen.
							if (!matchs.get(i).getGoalsA().equals("--")) {
								match = matchs.get(i);
								matchid = match.getMatchId();
								break;
							}
						}

						// identifiant de la ressource contenant l'url du détail d'un match
						String Url2 = mContext.getString(R.string.uri_match_details);
						// If no entry had a score, matchid keeps its previous value.
						String reponse2 = ContentExtractor.getHTML(String
								.format(Url2, matchid));
						ArrayList<Match> sousmatchs = ContentExtractor
								.ExtractMatchList(reponse2);
						// Only a reply holding exactly one match replaces the entry taken from the
						// list.
						if (sousmatchs.size() == 1) {
							match = sousmatchs.get(0);
						}

					}
					// Sent whether or not a match was found, so the progress bar always goes away.
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
		// Started at once; the first refresh runs one minute later.
		startUpdateService();
		// fin de chargement de données
		return layout;
	}

	// methode d'affichage des données du match dans l'interface
	private void initializeUI() {
		if (match != null) {
			// The timer calls this method again each minute, so old rows are cleared before new
			// ones are added.
			gridview.removeAllViews();
			gridview2.removeAllViews();
			TextView text = (TextView) layout
					.findViewById(R.id.detail_match_teama_name3);
			text.setText(match.getTeamA());
			text = (TextView) layout.findViewById(R.id.detail_match_score3);
			text.setText(match.getGoalsA() + " : " + match.getGoalsB());
			ImageView logo = (ImageView) layout
					.findViewById(R.id.detail_match_teama_logo3);
			int resID = 0;
			// Logos are drawables named "team_" plus the team id, so team id 12 gives team_12;
			// getIdentifier returns 0 when no such drawable exists.
			resID = getResources().getIdentifier(
					"team_" + match.getTeamAId(), "drawable",
					mContext.getPackageName());
			logo.setImageResource(resID);
			text = (TextView) layout.findViewById(R.id.detail_match_teama_name4);
			text.setText(match.getTeamA());

			logo = (ImageView) layout.findViewById(R.id.detail_match_teama_logo4);
			resID = getResources().getIdentifier(
					"team_" + match.getTeamAId(), "drawable",
					mContext.getPackageName());
			logo.setImageResource(resID);

			text = (TextView) layout
					.findViewById(R.id.detail_match_teamb_name3);
			text.setText(match.getTeamB());
			logo = (ImageView) layout
					.findViewById(R.id.detail_match_teamb_logo3);
			resID = getResources().getIdentifier(
					"team_" + match.getTeamBId(), "drawable",
					mContext.getPackageName());
			logo.setImageResource(resID);
			// Only this logo of team B gets the backimage background.
			logo.setBackgroundResource(R.drawable.backimage);
			text = (TextView) layout.findViewById(R.id.detail_match_teamb_name4);
			text.setText(match.getTeamB());

			logo = (ImageView) layout.findViewById(R.id.detail_match_teamb_logo4);
			resID = getResources().getIdentifier(
					"team_" + match.getTeamBId(), "drawable",
					mContext.getPackageName());
			logo.setImageResource(resID);
			// ajout des données au grid infos
			if (match.getDate().length() > 0) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.iteminfo, null);
				TextView typeinfo = (TextView) view
						.findViewById(R.id.typeInfo);
				typeinfo.setText("Date :");
				TextView nominfo = (TextView) view.findViewById(R.id.nomInfo);
				nominfo.setText(match.getDate());
				gridview2.addView(view);
			}
			if (match.getWeek().length() > 0) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.iteminfo, null);
				TextView typeinfo = (TextView) view
						.findViewById(R.id.typeInfo);
				typeinfo.setText(getResources().getString(R.string.week) + " :");
				TextView nominfo = (TextView) view.findViewById(R.id.nomInfo);
				nominfo.setText(match.getWeek());
				gridview2.addView(view);
			}
			if (match.getStaduim().length() > 0) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.iteminfo, null);
				TextView typeinfo = (TextView) view
						.findViewById(R.id.typeInfo);
				typeinfo.setText(getResources().getString(R.string.stadium)
						+ " :");
				TextView nominfo = (TextView) view.findViewById(R.id.nomInfo);
				nominfo.setText(match.getStaduim());
				gridview2.addView(view);
			}
			if (match.getSpectators().length() > 0) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.iteminfo, null);
				TextView typeinfo = (TextView) view
						.findViewById(R.id.typeInfo);
				typeinfo.setText(getResources()
						.getString(R.string.spectators) + " :");
				TextView nominfo = (TextView) view.findViewById(R.id.nomInfo);
				nominfo.setText(match.getSpectators());
				gridview2.addView(view);
			}

			Event[] eventsa;
			Event[] eventsb;
			// creation des tableaux des évenements
			List<Evenement> evenementsl = new ArrayList<Evenement>();
			// A null event list counts as no events.
			eventsa = new Event[match.getEventsA() == null ? 0 : match
					.getEventsA().size()];
			for (int i = 0; i < eventsa.length; i++) {
				eventsa[i] = match.getEventsA().get(i);
				// The second argument marks the side, 0 for team A and 1 for team B; it is read
				// back through getType below.
				evenementsl.add(new Evenement(eventsa[i], 0));
			}
			eventsb = new Event[match.getEventsB() == null ? 0 : match
					.getEventsB().size()];
			for (int i = 0; i < eventsb.length; i++) {
				eventsb[i] = match.getEventsB().get(i);
				evenementsl.add(new Evenement(eventsb[i], 1));
			}

			// Sorting merges both teams' events into a single timeline by minute.
			trierTableau(evenementsl);
			for (int i = 0; i < evenementsl.size(); i++) {
				// Side 0 uses the home row layout, any other side the away row layout.
				if (evenementsl.get(i).getType() == 0) {
					// eventTeamHome
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.league_match_event_view, null);
					TextView textevent = (TextView) view
							.findViewById(R.id.league_match_eventa_minute);
					textevent.setText(evenementsl.get(i).getEvent().getMinute());
					ImageView imgevent = (ImageView) view
							.findViewById(R.id.league_match_eventa_type_logo);
					// The event type string is used directly as the drawable name of its icon.
					imgevent.setImageResource(getResources().getIdentifier(
							evenementsl.get(i).getEvent().getType(),
							"drawable", mContext.getPackageName()));
					TextView textname = (TextView) view
							.findViewById(R.id.league_match_eventa_player);
					textname.setText(evenementsl.get(i).getEvent()
							.getPlayerName());
					gridview.addView(view);
				} else {
					// eventTeamAway
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.league_match_eventb_view, null);
					TextView textevent = (TextView) view
							.findViewById(R.id.league_match_eventb_minute);
					textevent.setText(evenementsl.get(i).getEvent().getMinute());
					ImageView imgevent = (ImageView) view
							.findViewById(R.id.league_match_eventb_type_logo);
					imgevent.setImageResource(getResources().getIdentifier(
							evenementsl.get(i).getEvent().getType(),
							"drawable", mContext.getPackageName()));
					TextView textname = (TextView) view
							.findViewById(R.id.league_match_eventb_player);
					textname.setText(evenementsl.get(i).getEvent()
							.getPlayerName());
					gridview.addView(view);
				}

			}
		}else{
			// All children of matchview are replaced by a single centered error text.
			matchview.removeAllViews();
			TextView erreur=new TextView(mContext);
			erreur.setText(R.string.error_occured);
			LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			erreur.setLayoutParams(param);
			erreur.setTextColor(Color.BLACK);
			erreur.setTextSize(18);
			erreur.setGravity(Gravity.CENTER);
			matchview.addView(erreur);
		}
	}

	// methode de tri du tableau au cas ou il existe des evenements non triées
	public void trierTableau(List<Evenement> tableau) {
		boolean swap;
		do {
			swap = false;
			// Bubble sort: passes repeat until one makes no swap; for minutes "30'" then "12'", 30
			// > 12 so the pair is swapped.
			for (int i = 0; i < tableau.size() - 1; i++) {
				// Minutes are compared as integers after removing the apostrophe, so "45'" counts
				// as 45, and "90+2'" as 90, and events end in ascending order.
				if (Integer.parseInt(tableau.get(i).getEvent().getMinute()
						.replace("'", "").split("\\+")[0]) > Integer.parseInt(tableau.get(i + 1)
						.getEvent().getMinute().replace("'", "").split("\\+")[0])) {
					Evenement tmp = tableau.get(i);
					tableau.set(i, tableau.get(i + 1));
					tableau.set(i + 1, tmp);
					swap = true;
				}
			}
		} while (swap);
	}

	// methode de tri du tableau
	public void trierTableau(ArrayList<Match> tableau) {
		// Bubble sort that swaps when the first date is earlier, leaving the newest match first; a
		// match on day 1 followed by one on day 8 of the same month is swapped.
		boolean swap;
		do {
			swap = false;
			for (int i = 0; i < tableau.size() - 1; i++) {
				try {
					// Date and hour are joined with a space, so the text must read day/month/year
					// hour:minute.
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm",Locale.FRANCE);
					Date date1 = sdf.parse(tableau.get(i).getDate()+ " " + tableau.get(i).getHour());
					Date date2 = sdf.parse(tableau.get(i + 1).getDate()+ " " + tableau.get(i + 1).getHour());
					if (date1.before(date2)) {
						Match tmp = tableau.get(i);
						tableau.set(i, tableau.get(i + 1));
						tableau.set(i + 1, tmp);
						swap = true;
					}
				} catch (ParseException e) {
					// A pair whose date cannot be parsed is left in place and the pass goes on.
					e.printStackTrace();
				}
			}
		} while (swap);
	}

	// methode qui permet de mettre à jour les infos du match chaque min
	public void startUpdateService() {
		// A view built again starts a new timer, so the one of the earlier view stops.
		if (updateService != null) {
			updateService.cancel();
		}
		updateService = new Timer();
		// Both the delay and the period are 1000 × 60 ms, one minute.
		updateService.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				// Uses the matchid chosen by the loader thread; unlike that thread, this task does
				// not check isAdded before reading resources.
				String Url2 = mContext.getString(R.string.uri_match_details);
				String reponse2 = ContentExtractor.getHTML(String.format(Url2,
						matchid));
				ArrayList<Match> sousmatchs = ContentExtractor
						.ExtractMatchList(reponse2);
				if (sousmatchs.size() == 1) {
					match = sousmatchs.get(0);
				}
				// Posted on each tick, so initializeUI rebuilds the rows every minute.
				handler.sendEmptyMessage(0);
			}

		}, 1000 * 60, 1000 * 60);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
			// Stops the minute refresh once the fragment is destroyed.
			updateService.cancel();
	}
}
