/*
 * Names a scanned contact card for the capture screen: getDisplayTitle gives the string resource
 * shown there, and the activity and parsed result go to ResultHandler unchanged.
 */
package cat.bcn.museus.zxing.result;

import android.app.Activity;

import cat.bcn.museus.R;

import com.google.zxing.client.result.ParsedResult;

/**
 * A contact card.
 */
public final class AddressBookResultHandler extends ResultHandler {

	public AddressBookResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public int getDisplayTitle() {
		return R.string.result_address_book;
	}
}
