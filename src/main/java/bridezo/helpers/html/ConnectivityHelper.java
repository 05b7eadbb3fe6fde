/*
 * Reports whether the device has an active network that is connected, for callers to check before
 * fetching content.
 */
package bridezo.helpers.html;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityHelper {

	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network yields null info, which counts as offline.
		return info != null && info.isConnected();
	}
}
