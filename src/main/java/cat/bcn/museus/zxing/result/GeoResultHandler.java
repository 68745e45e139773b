/*
 * Names a scanned location for the capture screen; the constructor passes the activity and the
 * parsed result straight to ResultHandler.
 */
package cat.bcn.museus.zxing.result;

import android.app.Activity;

import cat.bcn.museus.R;

import com.google.zxing.client.result.ParsedResult;

/**
 * A geographic location.
 */
public final class GeoResultHandler extends ResultHandler {

	public GeoResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public int getDisplayTitle() {
		return R.string.result_geo;
	}
}
