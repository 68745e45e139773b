/*
 * Names a scanned e-mail address for the capture screen; the constructor passes the activity and
 * the parsed result straight to ResultHandler.
 */
package cat.bcn.museus.zxing.result;

import android.app.Activity;

import cat.bcn.museus.R;

import com.google.zxing.client.result.ParsedResult;

/**
 * An e-mail address.
 */
public final class EmailAddressResultHandler extends ResultHandler {

	public EmailAddressResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public int getDisplayTitle() {
		return R.string.result_email_address;
	}
}
