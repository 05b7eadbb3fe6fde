/*
 * Robolectric tests of the home screen and its menus. They seed or read the default shared
 * preferences, start MainActivity or SettingActivity, drive clicks and dialog picks, then check
 * shown text, background drawables, started activities and services, stored keys and toasts.
 * Favourites live under "spain" and "maroc", with "aucun" meaning none, and the default league
 * under "defaultleague". League extras are numeric ids: 9352 shows Serie A, and 9289 makes the
 * favourites dialog list Spanish teams.
 */
package ma.bridezo.android.botolates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home screen, sidebar, favourites, settings, about and write-us (jobs 1-4, 14-16). */
public class HomeTest extends AppTest {

    /**
     * The same default preferences the app reads, so values written here are seen by activities
     * started afterwards.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Gives the resource id the background was created from, so tests can compare it with
     * R.drawable values.
     */
    private static int background(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void homeShowsStoredDefaultLeagueAndFavouriteThemeAndRegistersForPush() {
        // commit writes synchronously, so the activity started next already reads these values.
        prefs().edit().putString("defaultleague", "La Liga").putString("spain", "FC Barcelona").commit();
        MainActivity home = start(MainActivity.class);

        assertEquals("La Liga", text(home, R.id.nom_league_actuelle));
        assertEquals(R.drawable.background_fcb, background(home, R.id.main_view));
        assertEquals(R.drawable.favorites_fcb, background(home, R.id.favorites_button));
        // One stored favourite gives one row in the favourites list.
        assertEquals(1, ((ListView) home.findViewById(R.id.favorites_list)).getAdapter().getCount());
        // Launching the home screen must start the push service, whose class name is built from
        // MainActivity's package.
        Intent push = shadowOf(home).getNextStartedService();
        assertEquals(MainActivity.class.getPackage().getName() + ".GCMIntentService", push.getComponent().getClassName());
    }

    @Test
    public void leagueExtraWinsOverStoredDefault() {
        prefs().edit().putString("defaultleague", "La Liga").commit();
        // The currentLeague extra 9352 overrides the stored La Liga.
        assertEquals("Serie A", text(start(MainActivity.class, "currentLeague", "9352"), R.id.nom_league_actuelle));
    }

    @Test
    public void sidebarPickSwitchesLeagueAndBackClosesItFirst() {
        MainActivity home = start(MainActivity.class);
        // Opens the sidebar; isOpening stays true until a pick or back closes it.
        home.onClickContentButton(null);
        assertTrue(home.mLayout.isOpening());

        ListView leagues = (ListView) home.findViewById(R.id.leagues_list);
        // Six leagues; the assertions show position 5 is Champions League and position 3 is La
        // Liga.
        assertEquals(6, leagues.getAdapter().getCount());
        leagues.performItemClick(null, 5, 5);

        assertEquals("Champions League", text(home, R.id.nom_league_actuelle));
        // For Champions League the teams and favourites buttons are disabled, and a pick closes
        // the sidebar.
        assertFalse(home.findViewById(R.id.teams_button).isEnabled());
        assertFalse(home.findViewById(R.id.favorites_button).isEnabled());
        assertFalse(home.mLayout.isOpening());

        leagues.performItemClick(null, 3, 3);
        assertEquals("La Liga", text(home, R.id.nom_league_actuelle));
        assertTrue(home.findViewById(R.id.teams_button).isEnabled());
        assertTrue(home.findViewById(R.id.favorites_button).isEnabled());

        home.onClickContentButton(null);
        // With the sidebar open, back closes it first.
        home.onBackPressed();
        assertFalse(home.mLayout.isOpening());
    }

    @Test
    public void favouriteDialogStoresTeamAndRethemes() {
        MainActivity home = start(MainActivity.class);
        home.findViewById(R.id.favorites_button).performClick();
        // Row 1 of listefav on the default league is Raja Club Athletic, stored under maroc.
        pick(ShadowDialog.getLatestDialog(), R.id.listefav, 1);

        assertEquals("Raja Club Athletic", prefs().getString("maroc", null));
        assertEquals(R.drawable.background_rca, background(home, R.id.main_view));
        assertEquals(1, ((ListView) home.findViewById(R.id.favorites_list)).getAdapter().getCount());
    }

    @Test
    public void spanishFavouriteComesFromDialogOne() {
        // League 9289 makes the same dialog offer Spanish teams, so row 1 is Real Madrid CF,
        // stored under spain.
        MainActivity home = start(MainActivity.class, "currentLeague", "9289");
        home.findViewById(R.id.favorites_button).performClick();
        pick(ShadowDialog.getLatestDialog(), R.id.listefav, 1);

        assertEquals("Real Madrid CF", prefs().getString("spain", null));
        assertEquals(R.drawable.background_rm, background(home, R.id.main_view));
    }

    @Test
    public void freshInstallHasNoFavouriteToRemove() {
        MainActivity home = start(MainActivity.class);
        shadowOf(home).clickMenuItem(R.id.delete_favorites);
        // With no favourite stored, the removal menu opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void removalDialogClearsFavourite() {
        prefs().edit().putString("maroc", "Wydad Athletic Club").commit();
        MainActivity home = start(MainActivity.class);
        assertEquals(R.drawable.background_wac, background(home, R.id.main_view));

        shadowOf(home).clickMenuItem(R.id.delete_favorites);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog lists only the one favourite set.
        assertEquals(1, ((ListView) dialog.findViewById(R.id.listeremovefav)).getAdapter().getCount());
        pick(dialog, R.id.listeremovefav, 0);

        // Removal writes "aucun" rather than deleting the key, and the theme falls back to the
        // plain background.
        assertEquals("aucun", prefs().getString("maroc", null));
        assertEquals(R.drawable.background, background(home, R.id.main_view));
        assertEquals(0, ((ListView) home.findViewById(R.id.favorites_list)).getAdapter().getCount());
    }

    @Test
    public void settingsStoreTheirKeysAndReturnThePushFlag() {
        SettingActivity settings = start(SettingActivity.class);
        ((CheckBox) settings.findViewById(R.id.checkBox1)).performClick();
        // Both settings default to true, so one click on an unchecked start stores false.
        assertFalse(prefs().getBoolean("vibrate", true));
        ((CheckBox) settings.findViewById(R.id.checkBox3)).performClick();
        assertFalse(prefs().getBoolean("ring", true));

        // Turning push off also stores led as false, disables its checkbox and starts no service.
        settings.findViewById(R.id.bouton_switch).performClick();
        assertFalse(prefs().getBoolean("push", true));
        assertFalse(prefs().getBoolean("led", true));
        assertFalse(settings.findViewById(R.id.checkBox2).isEnabled());
        assertNull(shadowOf(settings).getNextStartedService());

        settings.findViewById(R.id.bouton_default).performClick();
        // Row 3 of the default-league dialog is La Liga, and the button label follows the stored
        // value.
        pick(ShadowDialog.getLatestDialog(), R.id.listefav, 3);
        assertEquals("La Liga", prefs().getString("defaultleague", null));
        assertEquals("La Liga", ((Button) settings.findViewById(R.id.bouton_default)).getText().toString());

        settings.onBackPressed();
        // Back returns RESULT_OK with the push flag in the result intent, here false.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertFalse(shadowOf(settings).getResultIntent().getBooleanExtra("push", true));
    }

    @Test
    public void aboutShowsTheEnglishPage() {
        AboutApplicationActivity about = start(AboutApplicationActivity.class);
        WebView page = (WebView) about.findViewById(R.id.about_application_content);
        // The default English locale loads abouten.html from the assets.
        assertEquals("file:///android_asset/abouten.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "fr")
    public void aboutShowsTheFrenchPageForAFrenchLocale() {
        AboutApplicationActivity about = start(AboutApplicationActivity.class);
        WebView page = (WebView) about.findViewById(R.id.about_application_content);
        // The fr qualifier switches the page to aboutfr.html.
        assertEquals("file:///android_asset/aboutfr.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void menuOpensAboutAndSettingsAndWriteUsStartsAnEmailChooser() {
        MainActivity home = start(MainActivity.class);
        shadowOf(home).clickMenuItem(R.id.about);
        assertEquals(AboutApplicationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.settings);
        // Settings opens for a result, which carries the push flag checked in
        // settingsStoreTheirKeysAndReturnThePushFlag.
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());

        shadowOf(home).clickMenuItem(R.id.write_us);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email intent sits inside the chooser as EXTRA_INTENT; message/rfc822 is the MIME
        // type for an email message.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals(Arrays.asList("contact@mail.example"), Arrays.asList(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals(home.getString(R.string.write_us_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void offlineButtonShowsTheConnectionToast() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectivityHelper reports offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity home = start(MainActivity.class);
        home.findViewById(R.id.ranking_button).performClick();

        assertEquals(home.getString(R.string.check_internet_connection), ShadowToast.getTextOfLatestToast());
        // The ranking button shows the toast and starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
