/*
 * Names a scanned web address for the capture screen; the activity and parsed result go to
 * ResultHandler unchanged.
 */
package cat.bcn.museus.zxing.result;

import android.app.Activity;

import cat.bcn.museus.R;

import com.google.zxing.client.result.ParsedResult;

/**
 * A web address.
 */
public final class URIResultHandler extends ResultHandler {

	public URIResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public int getDisplayTitle() {
		return R.string.result_uri;
	}
}
