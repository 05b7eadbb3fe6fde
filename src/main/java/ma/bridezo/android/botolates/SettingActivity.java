/*
 * Lets the user edit notification options and a default league, all kept in the default
 * SharedPreferences. onCreate reads the stored values into fields and into the checkboxes, which
 * are enabled only while push is on. The push switch flips that flag and rewrites the vibrate,
 * led, ring and push keys together. It then starts GCM registration when the device has no id, or
 * otherwise registers or unregisters with the app server through ServerUtilities on an AsyncTask.
 * Each checkbox commits its own key when changed, and the default-league button opens dialog 0,
 * where a list click stores the chosen league name. Pressing back returns the push flag to the
 * caller.
 */
package ma.bridezo.android.botolates;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bridezo.beans.League;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity {

	/**
	 * Working copies of the stored settings; push also decides whether the three checkboxes can be
	 * used, while favspain and favmaroc are only read to pass along to server registration.
	 */
	boolean vibrate;
	boolean ring;
	boolean led;
	boolean push;
	String favspain;
	String favmaroc;
	String defaultleague;

	Button defaultButton;

	SharedPreferences prefs;

	ImageButton switcher;
	CheckBox checkVibrate;
    CheckBox checkLed;
    CheckBox checkRing;
    
    /**
     * Registration id last read by the switch handler; the background tasks read this field when
     * they run rather than a captured copy.
     */
    String regId;
	/**
	 * Refers to a registration task only while it runs, since each task's onPostExecute sets it
	 * back to null.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		prefs = PreferenceManager
				.getDefaultSharedPreferences(SettingActivity.this);
		// On a fresh install every option, push included, starts enabled, and the default league
		// falls back to the same label as the first entry of the league dialog.
		vibrate = prefs.getBoolean("vibrate", true);
		ring = prefs.getBoolean("ring", true);
		led = prefs.getBoolean("led", true);
		push = prefs.getBoolean("push", true);
		defaultleague = prefs.getString("defaultleague", getString(R.string.league_9406));
		favspain = prefs.getString("spain", "aucun");
		favmaroc = prefs.getString("maroc", "aucun");
		
		// The checkbox listeners are attached only after this initial setChecked block, so
		// restoring the state here writes nothing back to the preferences.
		checkVibrate = (CheckBox) findViewById(R.id.checkBox1);
		checkLed = (CheckBox) findViewById(R.id.checkBox2);
		checkRing = (CheckBox) findViewById(R.id.checkBox3);
		switcher = (ImageButton) findViewById(R.id.bouton_switch);
		// With push off the checkboxes are shown unchecked and disabled, but their stored keys are
		// left as they are.
		if (push) {
			switcher.setBackgroundResource(R.drawable.on);
			
			checkVibrate.setChecked(vibrate);
			checkVibrate.setEnabled(true);
			checkLed.setChecked(led);
			checkLed.setEnabled(true);
			checkRing.setChecked(ring);
			checkRing.setEnabled(true);
	    } else {
	    	switcher.setBackgroundResource(R.drawable.off);
	    	checkVibrate.setChecked(false);
			checkVibrate.setEnabled(false);
			checkLed.setChecked(false);
			checkLed.setEnabled(false);
			checkRing.setChecked(false);
			checkRing.setEnabled(false);
		}
		
		switcher.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Turning push on resets all three options to true rather than to their earlier
				// values; turning it off forces all three to false.
				push = !push;
				if (push) {
					switcher.setBackgroundResource(R.drawable.on);
					vibrate = true;
					ring = true;
					led = true;
					
					// The checkbox listeners are attached by the time this runs, so each
					// setChecked that changes a box also fires its listener and commits the same
					// key the editor below writes.
					checkVibrate.setChecked(vibrate);
					checkVibrate.setEnabled(true);
					checkLed.setChecked(led);
					checkLed.setEnabled(true);
					checkRing.setChecked(ring);
					checkRing.setEnabled(true);

					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("vibrate", true);
					editor.putBoolean("led", true);
					editor.putBoolean("ring", true);
					editor.putBoolean("push", true);
					editor.commit();
					
					// GCMRegistrar returns an empty string when the device holds no registration
					// id; in that case only GCM registration is started here and the app server is
					// not contacted.
					regId = GCMRegistrar.getRegistrationId(SettingActivity.this);
					if (regId.equals("")) {
						GCMRegistrar.register(SettingActivity.this,
								"YOUR_GCM_SENDER_ID");
					} else {
						// Server calls do network I/O, so they run in doInBackground off the UI
						// thread; if the server rejects the registration, the device is also
						// unregistered from GCM.
						mRegisterTask = new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								boolean registered = ServerUtilities.register(SettingActivity.this, regId, favspain, favmaroc);
								// Registration with the app server failed, so
								// unregister the device from GCM.
								if (!registered) {
									GCMRegistrar.unregister(SettingActivity.this);
								}
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								mRegisterTask = null;
							}

						};
						mRegisterTask.execute(null, null, null);
					}
				} else {
					switcher.setBackgroundResource(R.drawable.off);
					checkVibrate.setChecked(false);
					checkVibrate.setEnabled(false);
					checkLed.setChecked(false);
					checkLed.setEnabled(false);
					checkRing.setChecked(false);
					checkRing.setEnabled(false);

					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("vibrate", false);
					editor.putBoolean("led", false);
					editor.putBoolean("ring", false);
					editor.putBoolean("push", false);
					editor.commit();
					
					regId = GCMRegistrar.getRegistrationId(SettingActivity.this);
					if (regId.equals("")) {
						// With no registration id there is nothing to unregister.
					} else {
						mRegisterTask = new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								// Only the app server is told here; the device's GCM registration
								// itself is not removed on this path.
								ServerUtilities.unregister(SettingActivity.this, regId);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								mRegisterTask = null;
							}

						};
						mRegisterTask.execute(null, null, null);
					}
				}
			}
		});
		checkVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each checkbox commits its checked state to its own key as soon as it changes,
				// including the changes made by setChecked in the switch handler.
				if (isChecked == true) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("vibrate", true);
					editor.commit();

				} else {

					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("vibrate", false);
					editor.commit();
				}

			}
		});

		checkLed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("led", true);
					editor.commit();

				} else {

					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("led", false);
					editor.commit();
				}

			}
		});
		
		checkRing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("ring", true);
					editor.commit();

				} else {

					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("ring", false);
					editor.commit();
				}

			}
		});
		
		// The button shows the stored league name; picking a league in dialog 0 updates both this
		// text and the stored value.
		defaultButton = (Button) findViewById(R.id.bouton_default);
		defaultButton.setText(defaultleague);
		defaultButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first showDialog(0) reaches onCreateDialog case 0; later calls reuse the
				// managed dialog until removeDialog(0) discards it.
				showDialog(0);
			}
		});
		
	}

	@Override
	public void onBackPressed() {
		// Hands the current push flag back to the calling activity as the result, then finishes
		// without calling super.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("push", push);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * Only id 0 builds a dialog; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;

		switch (id) {
		case 0:
			// The order of this list fixes the row positions that the item click handler uses to
			// look up the chosen league.
			final ArrayList<League> leagueResources = new ArrayList<League>();
			leagueResources
					.add(new League(9406, getString(R.string.league_9406), R.drawable.league_9406));
			leagueResources
					.add(new League(9162, getString(R.string.league_9162), R.drawable.league_9162));
			leagueResources
					.add(new League(9193, getString(R.string.league_9193), R.drawable.league_9193));
			leagueResources
					.add(new League(9289, getString(R.string.league_9289), R.drawable.league_9289));
			leagueResources
					.add(new League(9352, getString(R.string.league_9352), R.drawable.league_9352));
			leagueResources
					.add(new League(9208, getString(R.string.league_9208), R.drawable.league_9208));
			leagueResources
					.add(new League(9218, getString(R.string.league_9218), R.drawable.league_9218));
			
			// Adapter local to the dialog that binds each League to a row showing its logo and
			// name; the item id is simply the row position.
			class LeagueCustomAdapter extends BaseAdapter {

				Context mContext;
				LayoutInflater inflater;
				List<League> biblio = null;

				public LeagueCustomAdapter(Context context, List<League> biblio) {
					inflater = LayoutInflater.from(context);
					this.biblio = biblio;
					this.mContext = context;

				}

				class ViewHolder {

					ImageView logo;
					TextView name;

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

					ViewHolder holder;

					// A newly inflated row has its child views looked up once and stored in the
					// tag, while a reused row takes them back from the tag.
					if (convertView == null) {

						holder = new ViewHolder();

						convertView = inflater.inflate(R.layout.home_league_view,
								null);
						holder.name = (TextView) convertView
								.findViewById(R.id.home_league_name);
						holder.logo = (ImageView) convertView
								.findViewById(R.id.home_league_logo);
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
			}
			
			LeagueCustomAdapter adapterfav = new LeagueCustomAdapter(this,
					leagueResources);
			
			LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			LinearLayout layoutFav = (LinearLayout) inflate.inflate(
					R.layout.favoris, null);
			
			ListView listviewFav = (ListView) layoutFav.findViewById(R.id.listefav);
			listviewFav.setAdapter(adapterfav);
			listviewFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                    // The position indexes leagueResources directly, e.g. tapping the third row
                    // stores the name of the league built with 9193.
                    defaultleague = leagueResources.get(position).getLeagueName();
                    defaultButton.setText(defaultleague);
                    SharedPreferences.Editor editor = prefs.edit();
					editor.putString("defaultleague", defaultleague);
					editor.commit();
                    // removeDialog drops the managed dialog so the next showDialog(0) builds it
                    // again from onCreateDialog.
                    removeDialog(0);
                }
            });
			builder = new AlertDialog.Builder(this)

			.setNeutralButton(R.string.cancel,
					new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							removeDialog(0);
						}
					})
					.setTitle(R.string.default_setting)
					.setView(layoutFav);

			dialog = builder.create();
			break;
		default:
			break;
		}
		return dialog;
	}
}
