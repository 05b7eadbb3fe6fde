/*
 * Receives push callbacks from the GCM library. A new registration id goes to the app server with
 * the stored Spanish and Moroccan favourites, each defaulting to "aucun"; unregistration reaches
 * the server only when the device is recorded as registered there. Each message is broadcast under
 * the display action and also posted as a notification whose vibration, lights and sound follow
 * the saved settings.
 */
package ma.bridezo.android.botolates;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

/**
 * Push service: registration results go to the app server, messages to the home screen and to a
 * notification that follows the vibrate, led and ring settings.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		ServerUtilities.register(context, registrationId, prefs.getString("spain", "aucun"), prefs.getString("maroc", "aucun"));
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// Skips the server call when the server was never told of this device, so no request goes
		// out for an id it does not hold.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, registrationId);
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		// Listeners filter on this action name, so changing it here needs the same change wherever
		// it is received.
		Intent display = new Intent("bridezo.botolates.DISPLAY_MESSAGE");
		display.putExtra("message", message);
		context.sendBroadcast(display);
		generateNotification(context, message);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("GCMIntentService", "error: " + errorId);
	}

	private static void generateNotification(Context context, String message) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Each setting defaults to on, so with nothing saved all three flags are set; vibrate off
		// alone gives DEFAULT_LIGHTS | DEFAULT_SOUND.
		int defaults = 0;
		if (prefs.getBoolean("vibrate", true)) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		if (prefs.getBoolean("led", true)) {
			defaults |= Notification.DEFAULT_LIGHTS;
		}
		if (prefs.getBoolean("ring", true)) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		Intent notificationIntent = new Intent(context, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of stacking a new copy
		// on the task.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(intent)
				.setDefaults(defaults)
				.setAutoCancel(true)
				.build();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the fixed id 0, each new message replaces the previous notification instead of
		// adding another.
		notificationManager.notify(0, notification);
	}
}
