/*
 * Names scanned plain text for the capture screen. It uses the three-argument base constructor,
 * which also takes the raw zxing result.
 */
package cat.bcn.museus.zxing.result;

import android.app.Activity;

import cat.bcn.museus.R;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Plain text, and any type without a handler of its own.
 */
public final class TextResultHandler extends ResultHandler {

	public TextResultHandler(Activity activity, ParsedResult result, Result rawResult) {
		super(activity, result, rawResult);
	}

	@Override
	public int getDisplayTitle() {
		return R.string.result_text;
	}
}
