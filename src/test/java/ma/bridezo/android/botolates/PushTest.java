/*
 * Robolectric tests of the push path from end to end: MainActivity starts the GCM service, the
 * test hands that intent to GCMIntentService, and StandInServer records each registration it
 * receives. They check the favourites sent with a registration and their update after a favourite
 * is removed, the removal of the registration once push is turned off, and the broadcast and
 * notification for an incoming message.
 */
package ma.bridezo.android.botolates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMRegistrar;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Push registration with the app server and push messages (jobs 1, 3, 14 and 17). */
public class PushTest extends AppTest {

    /** Hands the intent the app started to its push service, as the system would. */
    private static void deliver(Activity activity) {
        // Takes the next service intent the activity started, so it must run before any other
        // service start is consumed.
        Intent intent = shadowOf(activity).getNextStartedService();
        // handleIntent runs the service work synchronously on the test thread.
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
    }

    private static String registration(String regId) {
        // Reads under the map's lock, since entries are written by the server's threads rather
        // than the test thread.
        synchronized (StandInServer.REGISTRATIONS) {
            return StandInServer.REGISTRATIONS.get(regId);
        }
    }

    @Test
    public void registrationReachesTheAppServerWithTheFavourites() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("maroc", "Raja Club Athletic").commit();
        MainActivity home = start(MainActivity.class);
        deliver(home);

        String regId = GCMRegistrar.getRegistrationId(app);
        assertFalse(regId.isEmpty());
        // With no Spanish favourite stored, onRegistered sends "aucun" for spain.
        assertEquals("{spain=aucun, maroc=Raja Club Athletic}", registration(regId));
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));

        shadowOf(home).clickMenuItem(R.id.delete_favorites);
        pick(ShadowDialog.getLatestDialog(), R.id.listeremovefav, 0);
        // The updated favourites reach the server off the test thread, so the test polls with
        // waitFor.
        waitFor(() -> "{spain=aucun, maroc=aucun}".equals(registration(regId)));
    }

    @Test
    public void pushOffUnregistersFromTheAppServer() {
        Application app = RuntimeEnvironment.getApplication();
        deliver(start(MainActivity.class));
        String regId = GCMRegistrar.getRegistrationId(app);
        assertTrue(registration(regId) != null);

        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.bouton_switch).performClick();
        // Polls because the unregistration runs off the test thread.
        waitFor(() -> registration(regId) == null);
        // The app clears its flag once the server's answer is back, just after the server dropped the registration.
        waitFor(() -> !GCMRegistrar.isRegisteredOnServer(app));
    }

    @Test
    public void messageIsBroadcastToTheHomeScreenAndNotifiedPerSettings() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("vibrate", false).commit();
        start(MainActivity.class);
        // A RECEIVE intent is what the GCM base service hands to onMessage.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Goal for Raja!");
        Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Takes the last broadcast, the one onMessage just sent.
        Intent display = broadcasts.get(broadcasts.size() - 1);
        assertEquals("bridezo.botolates.DISPLAY_MESSAGE", display.getAction());
        assertEquals("Goal for Raja!", display.getStringExtra("message"));
        // Confirms that the started MainActivity registered a receiver for the display action.
        assertTrue(shadowOf(app).hasReceiverForIntent(display));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Goal for Raja!", shadowOf(notification).getContentText().toString());
        // With vibrate off, only lights and sound remain in the notification defaults.
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND, notification.defaults);
    }
}
