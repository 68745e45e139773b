/*
 * Base of the per-type handlers. Both constructors keep nothing, so a subclass's only behaviour is
 * the title resource it returns. The constructors are package-private, so only classes of this
 * package can extend it; the three-argument form serves handlers built with the raw result.
 */
package cat.bcn.museus.zxing.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * A scanned code, classified by its parsed type. Each subclass names its type for the capture
 * screen; the scanned text itself travels on in the raw result.
 */
public abstract class ResultHandler {

	ResultHandler(Activity activity, ParsedResult result) {
	}

	ResultHandler(Activity activity, ParsedResult result, Result rawResult) {
	}

	/** The string resource that names the type of the code. */
	public abstract int getDisplayTitle();
}
