/*
 * Opens Facebook's share page inside this screen's web view, with the app's link as the "u"
 * parameter and the incoming text as "t". onCreate builds the address with Uri.Builder, which
 * encodes both values, and then loads it.
 */
package cat.bcn.museus.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cat.bcn.museus.R;
import cat.bcn.museus.util.BMActivity;

/**
 * Shares the app on Facebook through Facebook's own share page, in a web view: the app's link
 * with the text that comes in EXTRA_TEXT.
 */
public class FacebookShareActivity extends BMActivity {

	public static final String SHARE_URL = "https://www.facebook.com/sharer/sharer.php";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebookshare);
		registerReceiver(false, true);

		// A missing EXTRA_TEXT is sent as an empty "t" parameter rather than leaving the parameter
		// out.
		String texto = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		String url = Uri.parse(SHARE_URL).buildUpon()
				.appendQueryParameter("u", getString(R.string.recomendar_fb_link))
				.appendQueryParameter("t", texto == null ? "" : texto)
				.build().toString();

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps pages the share page moves to inside this web view instead
		// of handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
