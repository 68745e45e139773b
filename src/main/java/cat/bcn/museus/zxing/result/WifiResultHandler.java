/*
 * Names a scanned Wi-Fi network for the capture screen; the constructor passes the activity and
 * the parsed result straight to ResultHandler.
 */
package cat.bcn.museus.zxing.result;

import android.app.Activity;

import cat.bcn.museus.R;

import com.google.zxing.client.result.ParsedResult;

/**
 * A Wi-Fi network.
 */
public final class WifiResultHandler extends ResultHandler {

	public WifiResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public int getDisplayTitle() {
		return R.string.result_wifi;
	}
}
