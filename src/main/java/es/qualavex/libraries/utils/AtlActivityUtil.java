/*
 * Reads and writes config values straight through SharedPreferences on every call, with no cache
 * here. Connection checks use whichever ConnectivityManager was stored last: first the context's,
 * then the one onResume passes in.
 */
package es.qualavex.libraries.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helper each library activity creates: the app's config store (the GENERAL_PREFERENCES
 * preferences, opened with the mode the caller gives) and the connection state.
 */
public class AtlActivityUtil {

	public static final String CONFIG_PREFERENCES = "GENERAL_PREFERENCES";

	private final Context context;
	private ConnectivityManager connectivityManager;

	public AtlActivityUtil(Context context, Activity activity) {
		this.context = context;
		this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Takes the activity's connectivity manager each time the screen comes back.
	 */
	public void onResume(ConnectivityManager connectivityManager) {
		this.connectivityManager = connectivityManager;
	}

	/**
	 * @return the stored value, or null when the key was never set
	 */
	public String getStringConfigValue(String key, int mode) {
		return context.getSharedPreferences(CONFIG_PREFERENCES, mode).getString(key, null);
	}

	public void setStringConfigValue(String key, String value, int mode) {
		// commit writes synchronously, so a get made right after sees the new value.
		context.getSharedPreferences(CONFIG_PREFERENCES, mode).edit().putString(key, value).commit();
	}

	public boolean isConectadoInternet() {
		// A null manager and a missing active network both count as not connected.
		NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
