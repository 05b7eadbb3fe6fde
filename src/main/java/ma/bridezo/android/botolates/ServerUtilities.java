/*
 * Sends form-encoded POST requests to the app server's register and unregister endpoints and
 * records the outcome in the GCM library's registered-on-server flag. Both public methods go
 * through post, which throws on any status other than 200, so the flag changes only after a
 * successful answer.
 */
package ma.bridezo.android.botolates;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Registers the device and its favourite teams with the app server, and unregisters it.
 */
public final class ServerUtilities {

	static final String SERVER_URL = "http://app-server.example/index.php/api";

	private ServerUtilities() {
	}

	/**
	 * Sends the registration id with both favourites; true when the server accepted it.
	 */
	public static boolean register(Context context, String regId, String favspain, String favmaroc) {
		try {
			// Every value is URL-encoded, so "Real Madrid CF" travels as Real+Madrid+CF; a null
			// argument makes encode throw before any request is sent.
			post(SERVER_URL + "/register", "regId=" + URLEncoder.encode(regId, "UTF-8")
					+ "&spain=" + URLEncoder.encode(favspain, "UTF-8")
					+ "&maroc=" + URLEncoder.encode(favmaroc, "UTF-8"));
			GCMRegistrar.setRegisteredOnServer(context, true);
			return true;
		} catch (IOException e) {
			Log.e("ServerUtilities", "register failed: " + e);
			return false;
		}
	}

	public static void unregister(Context context, String regId) {
		try {
			post(SERVER_URL + "/unregister", "regId=" + URLEncoder.encode(regId, "UTF-8"));
			// Reached only when post returned normally, so a failed call leaves the flag set.
			GCMRegistrar.setRegisteredOnServer(context, false);
		} catch (IOException e) {
			Log.e("ServerUtilities", "unregister failed: " + e);
		}
	}

	private static void post(String endpoint, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Reading the status completes the request; anything but 200, redirects included,
			// becomes an IOException that the callers log.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			// Runs on success and failure alike, so the connection is released either way.
			conn.disconnect();
		}
	}
}
