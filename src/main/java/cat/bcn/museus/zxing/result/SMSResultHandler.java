/*
 * Names a scanned SMS address for the capture screen; the constructor passes the activity and the
 * parsed result straight to ResultHandler.
 */
package cat.bcn.museus.zxing.result;

import android.app.Activity;

import cat.bcn.museus.R;

import com.google.zxing.client.result.ParsedResult;

/**
 * An SMS address.
 */
public final class SMSResultHandler extends ResultHandler {

	public SMSResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public int getDisplayTitle() {
		return R.string.result_sms;
	}
}
