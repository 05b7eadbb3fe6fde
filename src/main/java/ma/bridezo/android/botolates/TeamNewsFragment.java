/*
 * A fragment for one team that shows two cards, the team's most recent match and its next or live
 * match, above a flipper of news cards. In onCreateView, two background threads start: one fetches
 * the team's match list and one fetches news from a source chosen by team id. Each thread posts a
 * message to a UI-thread handler, and refreshContent runs only once both have reported.
 * refreshContent then sorts the matches on a third thread to pick the two cards, and builds one
 * flipper page per news title. Any download or parse failure ends in an error text in place of the
 * content.
 */
package ma.bridezo.android.botolates;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import bridezo.beans.Match;
import bridezo.beans.News;
import bridezo.helpers.html.ConnectivityHelper;
import bridezo.helpers.html.ContentExtractor;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TeamNewsFragment extends Fragment {

	/**
	 * Written by the match-list thread and read on the UI thread only after message 0 has been
	 * handled; null or empty leads to the error cards.
	 */
	private ArrayList<Match> matchs;

	/**
	 * Team id string; it picks the news branch, is formatted into the match-list URL and is
	 * compared with match team ids to find the opponent.
	 */
	String currentTeam;

	String currentLeague;

	/**
	 * Set on the card-picking thread; it stays null when no upcoming or live match is found, which
	 * leaves that card unfilled.
	 */
	Match nextmatch;

	Match lastmatch;

	/**
	 * Parallel to links and images2: the same index describes one news card, so each loop that
	 * fills them appends to all of them together.
	 */
	ArrayList<String> titles;

	/**
	 * Filled only by the team "63" branch; a null entry means that item had no usable thumbnail
	 * url.
	 */
	ArrayList<String> images2;

	ArrayList<String> links;

	RelativeLayout layout;

	LinearLayout view;

	LinearLayout teamMatchs;

	ViewFlipper newsview;

	Context mContext;

	RelativeLayout nextmatchview;

	RelativeLayout lastmatchview;

	TextView lastmatchdate;

	TextView nextmatchdate;

	ProgressBar prognews;

	ProgressBar prognext;

	/**
	 * Drawable shown on every news card outside team "63"; it stays 0 when the feed yields no
	 * usable items.
	 */
	int img;

	ImageButton right;

	ImageButton left;

	float lastX;

	/**
	 * Count of finished background loads; it changes only on the UI thread, so refreshContent runs
	 * exactly when it reaches 2.
	 */
	int load = 0;

	/**
	 * Not used here except to be passed as the "back" extra to every activity this fragment opens.
	 */
	int back;

	/**
	 * Fields are set directly instead of through arguments, so onSaveInstanceState is what carries
	 * them across a recreation.
	 */
	public static TeamNewsFragment newInstance(String curTeam, String curLeague, Context c, int back) {
		TeamNewsFragment f = new TeamNewsFragment();

		f.mContext = c;
		f.currentTeam = curTeam;
		f.currentLeague = curLeague;
		f.back = back;

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			currentTeam = savedInstanceState.getString("currentTeam");
			currentLeague = savedInstanceState.getString("currentLeague");
			back = savedInstanceState.getInt("back");
		}
		// The activity replaces any context given to newInstance, so later resource and intent
		// calls use the attached activity.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the returned layout is the fragment's root view.
		layout = (RelativeLayout) inflater.inflate(R.layout.team_news_layout, null);

		view = (LinearLayout) layout.findViewById(R.id.team_news_view);

		teamMatchs = (LinearLayout) layout.findViewById(R.id.team_news_matchs);
		// Hidden until the match cards or their error texts are filled, while prognext shows
		// progress.
		teamMatchs.setVisibility(View.GONE);

		newsview = (ViewFlipper) layout.findViewById(R.id.view_flipper);

		lastmatchdate = (TextView) layout.findViewById(R.id.last_match_date);
		nextmatchdate = (TextView) layout.findViewById(R.id.next_match_date);

		nextmatchview = (RelativeLayout) view.findViewById(R.id.nextmatch_view);

		lastmatchview = (RelativeLayout) view.findViewById(R.id.lastmatch_view);

		ImageButton right = (ImageButton) layout.findViewById(R.id.button_flipper_right);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Animations are set on every click because the two buttons need opposite
				// directions on the same flipper.
				newsview.setInAnimation(mContext, R.anim.in_from_right);
				newsview.setOutAnimation(mContext, R.anim.out_to_left);
				newsview.showNext();
			}
		});

		ImageButton left = (ImageButton) layout.findViewById(R.id.button_flipper_left);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newsview.setInAnimation(mContext, R.anim.in_from_left);
				newsview.setOutAnimation(mContext, R.anim.out_to_right);
				newsview.showPrevious();
			}
		});

		// Built on the UI thread, so messages from both loader threads are handled there; if the
		// fragment is no longer added the count is not raised and the content is never built.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// 0: the team's matches are loaded; 1: the news are loaded.
				if (msg.what == 0 || msg.what == 1) {
					if (isAdded()) {
						load++;
						// Both loads write the lists that refreshContent reads, so it runs once both are done.
						if (load == 2) {
							refreshContent();
						}
					}
				}
			}
		};

		prognews = (ProgressBar) layout.findViewById(R.id.progress_news);
		prognews.setVisibility(View.VISIBLE);

		prognext = (ProgressBar) layout.findViewById(R.id.progress_next_match);
		prognext.setVisibility(View.VISIBLE);

		// Writes titles, links, images2 and img, then always sends message 1, even for an unknown
		// team id, which leaves titles null and so shows the error text.
		Thread newsThread = new Thread(new Runnable() {
			@Override
			public void run() {

				if (currentTeam.equals("63")) { // FCB news

					String url = mContext.getString(R.string.fcb_news);
					String responseBody = ContentExtractor.getHTML2(url);
					Document doc = null;

					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setExpandEntityReferences(false);
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						InputSource is = new InputSource();
						is.setCharacterStream(new StringReader(responseBody));

						doc = db.parse(is);

						NodeList itemtitles = doc.getElementsByTagName("title");
						NodeList itemimages = doc.getElementsByTagName("media:thumbnail");
						NodeList itemlinks = doc.getElementsByTagName("link");

						titles = new ArrayList<String>();
						links = new ArrayList<String>();
						images2 = new ArrayList<String>();

						if (itemtitles != null && itemtitles.getLength() > 0) {
							// Starts at 1, skipping the first title element of the feed; each
							// later title is paired with the link at the same index.
							for (int i = 1; i < itemtitles.getLength(); i++) {

								// Drops the first nine characters of each title text, so a title
								// shorter than that throws and ends the thread before message 1 is
								// sent.
								String titre = itemtitles.item(i).getTextContent().substring(9);
								titles.add(titre);

								if (itemlinks.item(i) != null && itemlinks.item(i).getChildNodes() != null && itemlinks.item(i).getFirstChild() != null) {
									links.add(itemlinks.item(i).getFirstChild().getTextContent());
								} else {
									links.add("");
								}

								// Thumbnails are read one index behind titles: title 1 pairs with
								// thumbnail 0, title 2 with thumbnail 1, and so on.
								if (itemimages.item(i - 1) != null && itemimages.item(i - 1).getAttributes() != null
										&& itemimages.item(i - 1).getAttributes().getNamedItem("url") != null
										&& itemimages.item(i - 1).getAttributes().getNamedItem("url").getNodeValue() != null) {
									images2.add(itemimages.item(i - 1).getAttributes().getNamedItem("url").getNodeValue());
								} else {
									images2.add(null);
								}
							}
						}
					} catch (ParserConfigurationException e) {
						Log.e("Error: ", e.getMessage());
					} catch (SAXException e) {
						Log.e("Error: ", e.getMessage());
					} catch (IOException e) {
						Log.e("Error: ", e.getMessage());
					}

				} else if (currentTeam.equals("71")) { // RMA news

					String url = mContext.getString(R.string.rm_news);
					String responseBody = ContentExtractor.getHTML2(url);
					Document doc = null;

					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setExpandEntityReferences(false);
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						InputSource is = new InputSource();
						is.setCharacterStream(new StringReader(responseBody));

						doc = db.parse(is);
					} catch (ParserConfigurationException e) {
						Log.e("Error: ", e.getMessage());
					} catch (SAXException e) {
						Log.e("Error: ", e.getMessage());
					} catch (IOException e) {
						Log.e("Error: ", e.getMessage());
					}

					// A parse failure still counts as a finished load, so the early return sends
					// message 1 first.
					if (doc == null) {
						handler.sendEmptyMessage(1);
						return;
					}

					NodeList itemtitles = doc.getElementsByTagName("title");
					NodeList itemlinks = doc.getElementsByTagName("link");

					titles = new ArrayList<String>();
					links = new ArrayList<String>();

					if (itemtitles != null && itemtitles.getLength() > 0) {
						// Starts at 2, skipping the first two title elements of this feed.
						for (int i = 2; i < itemtitles.getLength(); i++) {
							if (itemtitles.item(i) != null && itemtitles.item(i).getFirstChild() != null
									&& itemtitles.item(i).getFirstChild().getNodeValue() != null) {
								titles.add(itemtitles.item(i).getFirstChild().getNodeValue());
							}
							if (itemlinks.item(i) != null && itemlinks.item(i).getFirstChild() != null
									&& itemlinks.item(i).getFirstChild().getNodeValue() != null) {
								links.add(itemlinks.item(i).getFirstChild().getNodeValue());
							} else {
								links.add("");
							}

							// Set inside the loop, so img is only assigned when the feed has at
							// least three title elements.
							img = R.drawable.backnews_rm;
						}
					}

				} else if (currentTeam.equals("445")) { // RCA news

					String url = mContext.getString(R.string.rca_news);
					String responseBody = ContentExtractor.getHTML3(url);

					ArrayList<News> articles = ContentExtractor.ExtractArticlesList(responseBody);

					titles = new ArrayList<String>();
					links = new ArrayList<String>();

					if (articles != null && articles.size() > 0) {
						// Index 0 is skipped, so a list of five articles gives four news cards.
						for (int i = 1; i < articles.size(); i++) {
							titles.add(articles.get(i).getTitre());
							links.add(articles.get(i).getURL());

							img = R.drawable.backnews_rca;
						}
					}
				} else if (currentTeam.equals("864")) { // WAC news

					String url = mContext.getString(R.string.wac_news);
					String responseBody = ContentExtractor.getHTML3(url);

					ArrayList<News> articles = ContentExtractor.ExtractArticlesList(responseBody);

					titles = new ArrayList<String>();
					links = new ArrayList<String>();

					if (articles != null && articles.size() > 0) {
						for (int i = 1; i < articles.size(); i++) {
							titles.add(articles.get(i).getTitre());
							links.add(articles.get(i).getURL());

							img = R.drawable.backnews_wac;
						}
					}

				} else if (currentTeam.equals("1297")) { // FAR news

					String url = mContext.getString(R.string.far_news);
					String responseBody = ContentExtractor.getHTML3(url);

					ArrayList<News> articles = ContentExtractor.ExtractArticlesList(responseBody);

					titles = new ArrayList<String>();
					links = new ArrayList<String>();

					if (articles != null && articles.size() > 0) {
						for (int i = 1; i < articles.size(); i++) {
							titles.add(articles.get(i).getTitre());
							links.add(articles.get(i).getURL());

							img = R.drawable.backnews_far;
						}
					}
				}

				// Reached after every branch except the early return above, which sends the same
				// message itself.
				handler.sendEmptyMessage(1);

			}
		});

		Thread matchsThread = new Thread(new Runnable() {
			@Override
			public void run() {

				String url = mContext.getString(R.string.uri_team_matchs);

				// The resource string is a format pattern into which the team id is placed before
				// the page is fetched.
				String responseBody = ContentExtractor.getHTML(String.format(url, currentTeam));

				matchs = ContentExtractor.ExtractMatchList2(responseBody);

				handler.sendEmptyMessage(0);
			}
		});

		// The two loads run in parallel; which finishes first does not matter because the handler
		// only counts them.
		newsThread.start();

		matchsThread.start();

		return layout;

	}

	/**
	 * Must run on the UI thread after both loads, since it touches views and reads the lists they
	 * filled; calling it twice would add every news card again.
	 */
	public void refreshContent() {

		if (matchs != null && matchs.size() > 0) {

			// Created inside refreshContent on the UI thread, so its messages and posted runnables
			// run there too.
			final Handler handler2 = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					if (msg.what == 0) {
						if (isAdded()) {

							// A team with no played match, or no match to come, keeps that card empty.
							if (lastmatch != null) {
								TextView lastteamea_name = (TextView) lastmatchview.findViewById(R.id.team_news_lastmatch_teama_name);
								ImageView lastteamea_logo = (ImageView) lastmatchview.findViewById(R.id.team_news_lastmatch_teama_logo);
								TextView lastmatch_score = (TextView) lastmatchview.findViewById(R.id.team_news_lastmatch_score);
								TextView lastteameb_name = (TextView) lastmatchview.findViewById(R.id.team_news_lastmatch_teamb_name);
								ImageView lastteameb_logo = (ImageView) lastmatchview.findViewById(R.id.team_news_lastmatch_teamb_logo);

								lastteamea_name.setText(lastmatch.getTeamA());
								// The logo is looked up by name, e.g. team id "445" gives drawable
								// "team_445"; getIdentifier returns 0 when no such drawable
								// exists.
								lastteamea_logo.setImageResource(getResources().getIdentifier("team_" + lastmatch.getTeamAId(), "drawable", mContext.getPackageName()));
								lastteamea_logo.setBackgroundResource(R.drawable.backimage);

								lastmatch_score.setText(lastmatch.getGoalsA() + " : " + lastmatch.getGoalsB());

								lastteameb_name.setText(lastmatch.getTeamB());
								lastteameb_logo.setImageResource(getResources().getIdentifier("team_" + lastmatch.getTeamBId(), "drawable", mContext.getPackageName()));
								lastteameb_logo.setBackgroundResource(R.drawable.backimage);

								lastmatchview.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (ConnectivityHelper.checkInternetConnection(mContext)) {

											Intent intent = new Intent(mContext, LastMatchTab.class);
											// Team A and team B are passed in the match's own
											// order, and the score keeps that order, e.g. "2-1".
											intent.putExtra("matchid", lastmatch.getMatchId());
											intent.putExtra("currentLeague", currentLeague);
											intent.putExtra("currentTeamName", lastmatch.getTeamA());
											intent.putExtra("opponentTeamName", lastmatch.getTeamB());
											intent.putExtra("score", lastmatch.getGoalsA() + "-" + lastmatch.getGoalsB());
											intent.putExtra("back", back);
											startActivityForResult(intent, 1);
										} else {
											Toast toast = Toast.makeText(mContext, R.string.check_internet_connection, Toast.LENGTH_LONG);
											toast.show();
										}
									}
								});

								lastmatchdate.setText(lastmatch.getDate());
							}

							if (nextmatch != null) {
								TextView nextteamea_name = (TextView) nextmatchview.findViewById(R.id.team_news_nextmatch_teama_name);
								ImageView nextteamea_logo = (ImageView) nextmatchview.findViewById(R.id.team_news_nextmatch_teama_logo);
								TextView nextmatch_score = (TextView) nextmatchview.findViewById(R.id.team_news_nextmatch_score);
								TextView nextteameb_name = (TextView) nextmatchview.findViewById(R.id.team_news_nextmatch_teamb_name);
								ImageView nextteameb_logo = (ImageView) nextmatchview.findViewById(R.id.team_news_nextmatch_teamb_logo);

								nextteamea_name.setText(nextmatch.getTeamA());
								nextteamea_logo.setImageResource(getResources().getIdentifier("team_" + nextmatch.getTeamAId(), "drawable", mContext.getPackageName()));
								nextteamea_logo.setBackgroundResource(R.drawable.backimage);

								nextmatch_score.setText(nextmatch.getGoalsA() + " : " + nextmatch.getGoalsB());

								nextteameb_name.setText(nextmatch.getTeamB());
								nextteameb_logo.setImageResource(getResources().getIdentifier("team_" + nextmatch.getTeamBId(), "drawable", mContext.getPackageName()));
								nextteameb_logo.setBackgroundResource(R.drawable.backimage);

								// These statuses mark a match that is about to start or is being
								// played, which opens the live match screen instead of the preview
								// tabs.
								if (nextmatch.getStatus() != null && (nextmatch.getStatus().equals("SOON") || nextmatch.getStatus().equals("PLAYING") || nextmatch.getStatus().equals("2NDHALF")
										|| nextmatch.getStatus().equals("HALFTIME") || nextmatch.getStatus().equals("1STHALF"))) {
									nextmatchview.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if (ConnectivityHelper.checkInternetConnection(mContext)) {
												Intent intent = new Intent(mContext, MatchActivity.class);
												intent.putExtra("matchid", nextmatch.getMatchId());
												intent.putExtra("currentLeague", currentLeague);
												intent.putExtra("back", back);
												startActivity(intent);
											} else {
												Toast toast = Toast.makeText(mContext, R.string.check_internet_connection, Toast.LENGTH_LONG);
												toast.show();
											}
										}
									});

								} else {

									nextmatchview.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if (ConnectivityHelper.checkInternetConnection(mContext)) {

												String opponentTeamName;
												String opponentTeam;

												// The opponent is whichever side is not the current
												// team: if team B's id equals currentTeam, team A is
												// the opponent, otherwise team B.
												if (nextmatch.getTeamBId().equals(currentTeam)) {
													opponentTeamName = nextmatch.getTeamA();
													opponentTeam = nextmatch.getTeamAId();
												} else {
													opponentTeamName = nextmatch.getTeamB();
													opponentTeam = nextmatch.getTeamBId();
												}

												Intent intent = new Intent(mContext, NextMatchTab.class);
												intent.putExtra("currentTeam", currentTeam);
												intent.putExtra("opponentTeamName", opponentTeamName);
												intent.putExtra("opponentTeam", opponentTeam);
												intent.putExtra("currentLeague", currentLeague);
												intent.putExtra("back", back);
												startActivityForResult(intent, 1);
											} else {
												Toast toast = Toast.makeText(mContext, R.string.check_internet_connection, Toast.LENGTH_LONG);
												toast.show();
											}
										}
									});
								}

								// Shown as date and hour joined by " - ".
								nextmatchdate.setText(nextmatch.getDate() + " - " + nextmatch.getHour());
							}

							prognext.setVisibility(View.GONE);
							teamMatchs.setVisibility(View.VISIBLE);

						}
					}
				}
			};

			Thread matchCardsThread = new Thread(new Runnable() {
				@Override
				public void run() {

					// Sorting newest first is what the selection loop below relies on.
					trierTableau(matchs);

					// Walking from newest to oldest, each unplayed ("--") or live match overwrites
					// nextmatch, so the last one seen is the nearest upcoming match; e.g. for
					// 20/05 "--", 13/05 "--", 06/05 "2" the next match is 13/05 and the last match
					// is 06/05.
					for (int i = 0; i < matchs.size(); i++) {
						if (matchs.get(i).getGoalsA().equals("--")) {
							nextmatch = matchs.get(i);

						} else {
							if (matchs.get(i).getStatus() != null
									&& (matchs.get(i).getStatus().equals("SOON") || matchs.get(i).getStatus().equals("PLAYING") || matchs.get(i).getStatus().equals("2NDHALF") || matchs.get(i)
											.getStatus().equals("HALFTIME") || matchs.get(i).getStatus().equals("1STHALF"))) {
								nextmatch = matchs.get(i);

								final TextView nextmatchtitle = (TextView) layout.findViewById(R.id.next_match_titre);
								// Views are changed on the UI thread only.
								handler2.post(new Runnable() {
									@Override
									public void run() {
										nextmatchtitle.setText(mContext.getResources().getString(R.string.current_match));
									}
								});

							} else {
								// The first scored, non-live match is the most recent finished
								// one; stopping here keeps older matches from replacing either
								// card.
								lastmatch = matchs.get(i);
								break;
							}
						}
					}

					// Sent after the loop so the handler sees the final nextmatch and lastmatch.
					handler2.sendEmptyMessage(0);
				}
			});

			matchCardsThread.start();

		} else {
			// With no matches, both cards are replaced by an error text; the same layout params
			// object is shared by both texts.
			if (load == 2) {
				nextmatchview.removeAllViews();
				TextView erreur = new TextView(mContext);
				erreur.setText(R.string.error_occured);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				erreur.setLayoutParams(param);
				erreur.setTextColor(Color.BLACK);
				erreur.setTextSize(18f);
				erreur.setGravity(Gravity.CENTER);
				nextmatchview.addView(erreur);

				lastmatchview.removeAllViews();
				TextView erreur2 = new TextView(mContext);
				erreur2.setText(R.string.error_occured);
				erreur2.setLayoutParams(param);
				erreur2.setTextColor(Color.BLACK);
				erreur2.setTextSize(18f);
				erreur2.setGravity(Gravity.CENTER);
				lastmatchview.addView(erreur2);

				prognext.setVisibility(View.GONE);
				teamMatchs.setVisibility(View.VISIBLE);
			}
		}

		// Each title becomes one flipper page; the left and right buttons move between them.
		if (titles != null && titles.size() > 0) {
			prognews.setVisibility(View.GONE);

			for (int i = 0; i < titles.size(); i++) {

				LinearLayout vue = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.newslayout, null);
				final ImageView image = (ImageView) vue.findViewById(R.id.imagenews);
				TextView titre = (TextView) vue.findViewById(R.id.titrenews);

				// Only team "63" has per-item thumbnail urls, so each of its cards downloads its
				// own image on a separate thread.
				if (currentTeam.equals("63")) {

					final String url2 = images2.get(i);

					System.out.println(url2);

					image.setBackgroundResource(R.drawable.backnews);

					// One handler per card, so each downloaded bitmap lands on the ImageView
					// captured for that card.
					final Handler handler2 = new Handler() {
						public void handleMessage(Message msg) {

							// Now that we are in the right thread we can
							// update the UI
							if (msg.what == 0) {
								if (isAdded()) {
									System.out.println("bitmap2");
									image.setImageBitmap((Bitmap) msg.obj);
								}
							}
						}
					};

					new Thread(new Runnable() {
						public void run() {

							// Download the bitmap off the UI thread
							System.out.println("bitmap1");
							Bitmap bitmap = getBitmapFromURL(url2);

							Message msg = new Message();
							msg.obj = bitmap;

							// Set a flag in the msg to tell the handle
							// function which action to perform on the UI
							msg.what = 0; // 0 = set bitmap

							handler2.sendMessage(msg);

						}
					}).start();

				} else {
					image.setImageResource(img);
				}

				titre.setText(titles.get(i));

				// Copied into a final local so the click listener opens the link of its own card.
				final String link = links.get(i);

				vue.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent i = new Intent(mContext, Article.class);
						i.putExtra("currentLeague", currentLeague);
						i.putExtra("url", link);
						startActivityForResult(i, 1);
					}
				});

				newsview.addView(vue);
			}

		} else {
			// No titles after both loads means the news source failed or gave no items, so the
			// flipper shows a single error page.
			if (load == 2) {
				prognews.setVisibility(View.GONE);
				newsview.removeAllViews();
				TextView erreur = new TextView(mContext);
				erreur.setText(R.string.error_occured);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				erreur.setLayoutParams(param);
				erreur.setTextColor(Color.BLACK);
				erreur.setTextSize(18f);
				erreur.setGravity(Gravity.CENTER);
				newsview.addView(erreur);
			}
		}

	}

	// Sorts the matches by date, most recent first
	public void trierTableau(ArrayList<Match> tab) {
		// Bubble sort on dates, newest first: passes repeat until one makes no swap; e.g.
		// [01/01/2014, 05/01/2014] swaps once to [05/01/2014, 01/01/2014], then a pass with no
		// swap ends it. Equal dates are never swapped, so their order is kept.
		boolean ech;
		do {
			ech = false;
			for (int i = 0; i < tab.size() - 1; i++) {

				Date date1;

				try {
					// Dates are parsed as day/month/year; a pair with an unparseable date is left
					// in place and only the stack trace is printed.
					date1 = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).parse(tab.get(i).getDate());
					Date date2 = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).parse(tab.get(i + 1).getDate());

					if (date1.before(date2)) {
						Match match = tab.get(i);
						tab.set(i, tab.get(i + 1));
						tab.set(i + 1, match);
						ech = true;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} while (ech == true);
	}

	/**
	 * Downloads an image over HTTP and decodes it; it runs on a background thread because it
	 * blocks on the network.
	 */
	public Bitmap getBitmapFromURL(String src) {
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			// decodeStream returns null when the bytes are not a decodable image, and that null is
			// returned as is.
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();

			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();

			// Any IOException, a malformed url included, yields the app launcher icon instead, so
			// the card still gets an image.
			Bitmap myBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();

			return myBitmap;
		}
	}
}
