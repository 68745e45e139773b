/*
 * Shows a screen for recommending the app by email, Facebook or Twitter. onCreate logs the screen
 * view and routes the home button and the three share buttons to onClick, which dispatches on the
 * view id. Each share method first logs its own screen view. It then reads the share text from
 * stored config, choosing the key by the current language code, and hands that text to a different
 * target: an email chooser, FacebookShareActivity inside the app, or a tweet URL opened with
 * ACTION_VIEW. Back closes the screen with a slide animation.
 */
package cat.bcn.museus.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cat.bcn.museus.R;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.dao.BMDAO;
import cat.bcn.museus.util.BMActivity;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * The activity is its own click listener, so a single onClick serves all four buttons wired in
 * onCreate.
 */
public class RecomendarActivity extends BMActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recomendar);
		registerReceiver(false, true);
		findViewById(R.id.cabHome).setOnClickListener(this);
		findViewById(R.id.recomendarMail).setOnClickListener(this);
		findViewById(R.id.recomendarFB).setOnClickListener(this);
		findViewById(R.id.recomendarTW).setOnClickListener(this);
		((TextView) findViewById(R.id.tvSubtitulo)).setText(getString(R.string.recomendar_title));
		((ImageView) findViewById(R.id.ivSubtituloIcon)).setImageResource(R.drawable.icon_home_recomendar);
		// Get tracker.
		Tracker mTracker = GoogleAnalytics.getInstance(this).getTracker(getResources().getString(R.string.ga_trackingId));
		// Set screen name.
		mTracker.set("&cd", "Share - Open View");
		// Send a screen view.
		mTracker.send(MapBuilder.createAppView().build());
	}
    
	@Override
	public void onClick(View v) {
		// The switch has no default, so clicks from any other view id do nothing.
		switch (v.getId()) {
			case R.id.recomendarFB:
				recomiendaPorFacebook();
				break;
			case R.id.recomendarTW:
				recomiendaPorTwitter();
				break;
			case R.id.recomendarMail:
				recomiendaPorMail();
				break;
			case R.id.cabHome:
				goHome();
				break;
		}
	}


	private void recomiendaPorMail() {
		// Get tracker.
	    Tracker mTracker = GoogleAnalytics.getInstance(this).getTracker(getResources().getString(R.string.ga_trackingId));
	    // Each share channel sets a distinct screen name before sending, so the three channels can
	    // be told apart in analytics.
	    mTracker.set("&cd", "Share - Share by email");
	    mTracker.send(MapBuilder.createAppView().build());
		String textoCompartir;
		// Only "es" and "en" get their own keys; any other language code falls through to the CA
		// key, which makes the CA text the fallback.
		String idIdioma = atlActivityUtil.getStringConfigValue(BMConstants.IDIOMA, 1);
		if(idIdioma.equals("es")){
			textoCompartir=BMDAO.getConfigValue(getBaseContext(), BMConstants.CONF_COMPARTIR_EM_ES);
		} else if(idIdioma.equals("en")){
			textoCompartir=BMDAO.getConfigValue(getBaseContext(), BMConstants.CONF_COMPARTIR_EM_EN);
		} else{
			textoCompartir=BMDAO.getConfigValue(getBaseContext(), BMConstants.CONF_COMPARTIR_EM_CA);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);  
		intent.putExtra(Intent.EXTRA_TEXT,textoCompartir);
		intent.putExtra(Intent.EXTRA_SUBJECT,  getString(R.string.nombre_app));
	    // The message/rfc822 type narrows the chooser to apps that handle email, rather than every
	    // app that accepts plain text.
	    intent.setType("message/rfc822");
	    // createChooser shows the picker on every share instead of reusing a remembered default
	    // app.
	    startActivity(Intent.createChooser(intent, getString(R.string.recomendar_chooser)));
	}

	private void recomiendaPorFacebook() { 
		// Get tracker.
	    Tracker mTracker = GoogleAnalytics.getInstance(this).getTracker(getResources().getString(R.string.ga_trackingId));
	    mTracker.set("&cd", "Share - Share on Facebook");
	    mTracker.send(MapBuilder.createAppView().build());
	    
		String textoCompartir;
		String idIdioma = atlActivityUtil.getStringConfigValue(BMConstants.IDIOMA, 1);
		if(idIdioma.equals("es")){
			textoCompartir=BMDAO.getConfigValue(getBaseContext(), BMConstants.CONF_COMPARTIR_FB_ES);
		} else if(idIdioma.equals("en")){
			textoCompartir=BMDAO.getConfigValue(getBaseContext(), BMConstants.CONF_COMPARTIR_FB_EN);
		} else{
			textoCompartir=BMDAO.getConfigValue(getBaseContext(), BMConstants.CONF_COMPARTIR_FB_CA);
		}
		// Facebook sharing stays inside the app: the text goes as EXTRA_TEXT to
		// FacebookShareActivity rather than to an external app.
		Intent intent = new Intent(this, FacebookShareActivity.class);  
		intent.putExtra(Intent.EXTRA_TEXT, textoCompartir);
		startActivity(intent);
	}

	private void recomiendaPorTwitter() {
		// Get tracker.
	    Tracker mTracker = GoogleAnalytics.getInstance(this).getTracker(getResources().getString(R.string.ga_trackingId));
	    mTracker.set("&cd", "Share - Share on Twitter");
	    mTracker.send(MapBuilder.createAppView().build());
		String textoCompartir;
		String idIdioma = atlActivityUtil.getStringConfigValue(BMConstants.IDIOMA, 1);
		if(idIdioma.equals("es")){
			textoCompartir=BMDAO.getConfigValue(getBaseContext(), BMConstants.CONF_COMPARTIR_TW_ES);
		} else if(idIdioma.equals("en")){
			textoCompartir=BMDAO.getConfigValue(getBaseContext(), BMConstants.CONF_COMPARTIR_TW_EN);
		} else{
			textoCompartir=BMDAO.getConfigValue(getBaseContext(), BMConstants.CONF_COMPARTIR_TW_CA);
		}
		// The share text becomes the text query parameter of the tweet URL, and ACTION_VIEW lets
		// the system open the link in whatever app handles it.
		String tweetUrl = "https://twitter.com/intent/tweet?text="+textoCompartir;
		Uri uri = Uri.parse(tweetUrl);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	@Override
	public void onBackPressed() {
		// overridePendingTransition is called right after finish, so the slide animations replace
		// the default transition for this close.
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_rigth_out);
	}
}
