/*
 * Names a scanned ISBN for the capture screen. It uses the three-argument base constructor, which
 * also takes the raw zxing result.
 */
package cat.bcn.museus.zxing.result;

import android.app.Activity;

import cat.bcn.museus.R;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * A book's ISBN.
 */
public final class ISBNResultHandler extends ResultHandler {

	public ISBNResultHandler(Activity activity, ParsedResult result, Result rawResult) {
		super(activity, result, rawResult);
	}

	@Override
	public int getDisplayTitle() {
		return R.string.result_isbn;
	}
}
