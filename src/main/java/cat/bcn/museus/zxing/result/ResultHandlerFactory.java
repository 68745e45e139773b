/*
 * Turns a raw ZXing scan result into a handler object for its content type. makeResultHandler
 * parses the raw result with ResultParser, then switches on the parsed type to build the matching
 * handler from the capture activity and the parsed result. The product, ISBN and fallback handlers
 * also receive the raw result.
 */
package cat.bcn.museus.zxing.result;

import cat.bcn.museus.zxing.CaptureActivity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

/**
 * Manages functions related to {@link ResultHandler}s and objects that use
 * them. Helps get the right {@link ResultHandler} for a scanned code.
 * 
 */
public final class ResultHandlerFactory {

	/**
	 * Private, so the class is used only through its static method.
	 */
	private ResultHandlerFactory() {
	}

	public static ResultHandler makeResultHandler(
			CaptureActivity activity, Result rawResult) {
		ParsedResult result = parseResult(rawResult);

		ParsedResultType type = result.getType();
		ResultHandler resultHandler = null;

		switch (type) {
		case ADDRESSBOOK:
			resultHandler = new AddressBookResultHandler(activity, result);
			break;
		case EMAIL_ADDRESS:
			resultHandler = new EmailAddressResultHandler(activity, result);
			break;
		case PRODUCT:
			resultHandler = new ProductResultHandler(activity, result, rawResult);
			break;
		case URI:
			resultHandler = new URIResultHandler(activity, result);
			break;
		case GEO:
			resultHandler = new GeoResultHandler(activity, result);
			break;
		case TEL:
			resultHandler = new TelResultHandler(activity, result);
			break;
		case SMS:
			resultHandler = new SMSResultHandler(activity, result);
			break;
		case CALENDAR:
			resultHandler = new CalendarResultHandler(activity, result);
			break;
		case WIFI:
			resultHandler = new WifiResultHandler(activity, result);
			break;
		case ISBN:
			resultHandler = new ISBNResultHandler(activity, result, rawResult);
			break;
		// Any type not listed above, such as plain text, falls back to a text handler, so every
		// path ends with a new handler object.
		default:
			resultHandler = new TextResultHandler(activity, result, rawResult);
		}

		return resultHandler;
	}

	private static ParsedResult parseResult(Result rawResult) {
		return ResultParser.parseResult(rawResult);
	}

}
