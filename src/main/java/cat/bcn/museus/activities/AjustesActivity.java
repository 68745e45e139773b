/*
 * Settings screen that shows the current language, the last data update value and the app version,
 * and reacts to taps by opening a language picker, the store rating link, a culture website link
 * or an update check. The update check runs UpdateChecker.CheckJSONUpdate off the UI thread in
 * checkJSONTask, whose onPostExecute hands the status code to processUpadateCode to pick a dialog.
 * Choosing a language goes through cambiarIdioma, which applies the locale, stores the language id
 * under BMConstants.IDIOMA and then calls restartLanguage. Opening the screen and each action also
 * send an analytics app view, with the screen name set in "&cd" just before.
 */
package cat.bcn.museus.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cat.bcn.museus.R;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.dataupdater.UpdateChecker;
import cat.bcn.museus.util.BMActivity;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import es.qualavex.libraries.utils.Log;

import java.util.Locale;

public class AjustesActivity extends BMActivity implements View.OnClickListener {

	private TextView infoIdiomaSeleccionado;
	private TextView ajustesUpdateValor;
	private TextView ajustesVersionValor;
	private TextView subtitulo;
	private ImageView icon;	
	private String linkToRate;
	private String linkToVisit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ajustes);
		
		// The first argument is true here, while the other screens in this document pass false.
		registerReceiver(true, true);
		
		subtitulo = (TextView) findViewById(R.id.tvSubtitulo);
		subtitulo.setText(getString(R.string.home_item_ajustes));
		
		icon = (ImageView) findViewById(R.id.ivSubtituloIcon);
		icon.setImageResource(R.drawable.icon_home_ajustes);
		
		findViewById(R.id.cabHome).setOnClickListener(this);
		findViewById(R.id.ajustesIdioma).setOnClickListener(this);
		findViewById(R.id.ajustesPuntuarAplicacion).setOnClickListener(this);
		findViewById(R.id.ajustesVisitaCultura).setOnClickListener(this);
		findViewById(R.id.ajustesUpdate).setOnClickListener(this);
    	
		infoIdiomaSeleccionado = (TextView) findViewById(R.id.ajustesIdiomaSeleccionado);
		ajustesVersionValor = (TextView) findViewById(R.id.ajustesVersionValor);
		ajustesUpdateValor = (TextView) findViewById(R.id.ajustesUpdateValor);
		
		//Obtenemos el idioma actual dde la app para mostrar en el divice con su nombre propio
		String idIdioma = atlActivityUtil.getStringConfigValue(BMConstants.IDIOMA, 1);
		
		// ID_IDIOMAS_ARRAY and IDIOMAS_ARRAY are read at the same index, so the label at index i
		// must belong to the id at index i; for example, a stored id at index 2 shows
		// IDIOMAS_ARRAY[2]. The loop does not break, so with duplicate ids the last match wins,
		// and with no match the label keeps its layout text.
		for (int i = 0; i < BMConstants.ID_IDIOMAS_ARRAY.length; i++) {
			if (idIdioma.equals(BMConstants.ID_IDIOMAS_ARRAY[i])) {
				infoIdiomaSeleccionado.setText(BMConstants.IDIOMAS_ARRAY[i]);
			}
		}

		//Obtnemos la fecha del ultimo update de la BD
		String sUpdateValor = atlActivityUtil.getStringConfigValue(BMConstants.LAST_UPDATE, 1);	
		// The stored value is shown as is, with no date parsing or formatting.
		ajustesUpdateValor.setText(sUpdateValor);
		
		String versionName;
		// If the package lookup throws NameNotFoundException, the label falls back to the literal
		// "unknow".
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			versionName = "unknow";
		}
		
		
		linkToRate = BMConstants.GPLAY_LINK;
		linkToVisit = BMConstants.CULTURA_LINK;
		// Every language except "ca" has its id appended to the culture link; for "es" the link is
		// CULTURA_LINK + "es", and for "ca" it is CULTURA_LINK unchanged.
		if(!idIdioma.equals("ca")) linkToVisit += idIdioma;

		
		// The package name is appended only after getPackageInfo succeeds, so if that call throws,
		// linkToRate stays the bare GPLAY_LINK.
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			linkToRate += getPackageName();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ajustesVersionValor.setText(versionName);
		
		//------ Analytics track
				GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
		    	Tracker mTracker = ga.getTracker(this.getResources().getString(R.string.ga_trackingId));
				mTracker.set("&cd", "Config - Open View");
				mTracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	public void onClick(View v) {
		
		//------ Analytics track
				GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
		    	// Only the rate, visit and update cases use this tracker; the language case builds
		    	// its own inside the dialog callback because that runs later, when an item is
		    	// picked.
		    	Tracker mTracker = ga.getTracker(this.getResources().getString(R.string.ga_trackingId));
		
		switch (v.getId()) {
			case R.id.cabHome:
				goHome();
				break;
			case R.id.ajustesIdioma:
				new AlertDialog.Builder(this)
				.setTitle(R.string.ajustes_idioma)
				.setItems(BMConstants.IDIOMAS_ARRAY, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//------ Analytics track
								GoogleAnalytics ga = GoogleAnalytics.getInstance(getBaseContext());
						    	Tracker mTracker = ga.getTracker(AjustesActivity.this.getResources().getString(R.string.ga_trackingId));
								// `which` is the position picked in the IDIOMAS_ARRAY list, and
								// the same position indexes ID_IDIOMAS_ARRAY, so both the tracked
								// id and the applied language come from the parallel array.
								mTracker.set("&cd", "Config - Action - Change Language:" + BMConstants.ID_IDIOMAS_ARRAY[which]);
								mTracker.send(MapBuilder.createAppView().build());
						cambiarIdioma(BMConstants.ID_IDIOMAS_ARRAY[which]);
					}
				}).create().show();
				break;
			case R.id.ajustesPuntuarAplicacion:
				mTracker.set("&cd", "Config - Action - Rate App");
				mTracker.send(MapBuilder.createAppView().build());
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkToRate));
				startActivity(intent);
				break;
			case R.id.ajustesVisitaCultura:
				mTracker.set("&cd", "Config - Action - Go Barcelona Cultura Web");
				mTracker.send(MapBuilder.createAppView().build());
				Intent intentb = new Intent(Intent.ACTION_VIEW, Uri.parse(linkToVisit));
				startActivity(intentb);
				break;
			case R.id.ajustesUpdate:
				mTracker.set("&cd", "Config - Action - Check for updates");
				mTracker.send(MapBuilder.createAppView().build());
				// A new task is created on each tap, because an AsyncTask instance can be executed
				// only once.
				new checkJSONTask().execute();
				break;
		}
	}
	
	/**
	 * Sets the JVM default Locale and updates the base context's resources to it, stores the id
	 * under BMConstants.IDIOMA, and calls restartLanguage last. onCreate reads that stored id back
	 * through getStringConfigValue.
	 */
	private void cambiarIdioma(String languageToLoad) {
		Locale locale = new Locale(languageToLoad); 
		Locale.setDefault(locale);
		// A fresh Configuration carries only the new locale into updateConfiguration.
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		
		atlActivityUtil.setStringConfigValue(BMConstants.IDIOMA, languageToLoad, 1);
		
		restartLanguage();
	}
	
	/**
	 * doInBackground runs the network check on a worker thread, and onPostExecute runs on the UI
	 * thread, which is why the dialogs are built from there.
	 */
	private class checkJSONTask extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected Integer doInBackground(Void... params) {
			return UpdateChecker.CheckJSONUpdate(AjustesActivity.this.getBaseContext());
		}
		
		@Override
		protected void onPostExecute(Integer param) {
			AjustesActivity.this.processUpadateCode(param);
			super.onPostExecute(param);
		}
		
	}
	
	/**
	 * Maps the result code to a dialog: a needed or skipped update offers the update, a bad header
	 * or an unexpected error shows the error dialog, up to date shows the success dialog, and a
	 * failed connection shows the no-connection dialog. Any other code shows nothing.
	 */
	private void processUpadateCode(int code){
		
		// Every result code is logged at error level, including success codes.
		Log.e("UpadateCode","Code:"+code);
		
		switch (code) 
		{
		case UpdateChecker.STATUS_NEED_UPDATE:
		case UpdateChecker.STATUS_SKIP_UPDATE:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setMessage(R.string.alert_update_mensaje)
			       .setTitle(R.string.alert_update_titulo)
			       .setPositiveButton(R.string.alert_update_boton_ok, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   // Accepting stores the current time in milliseconds under SKIP_UPDATE
			        	   // in the private "GENERAL_PREFERENCES" file and then goes to the splash
			        	   // screen to update.
			        	   long timeStampNow = System.currentTimeMillis();
			        	   SharedPreferences prefs = AjustesActivity.this.getApplicationContext().getSharedPreferences("GENERAL_PREFERENCES", Context.MODE_PRIVATE);
			        	   SharedPreferences.Editor editor = prefs.edit();
			        	   editor.putLong(BMConstants.SKIP_UPDATE, timeStampNow);
			        	   // commit writes synchronously, so the timestamp is saved before
			        	   // goSplashToUpdate runs.
			        	   editor.commit();
			        	   AjustesActivity.this.goSplashToUpdate();
			           }
			       })
			       .setNegativeButton(R.string.alert_update_boton_cancelar, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   // Cancelling only closes the dialog and stores nothing.
			        	   dialog.dismiss();
			           }
			       });
			builder.create().show();
			break;
		
		case UpdateChecker.STATUS_UNEXPECTED_JSON_HEADER:
		case UpdateChecker.STATUS_UNEXPECTED_ERROR:
			AlertDialog.Builder builderError = new AlertDialog.Builder(this);			
			builderError.setMessage(R.string.alert_update_mensaje_error)
			       .setTitle(R.string.alert_update_titulo_error)
			       .setPositiveButton(R.string.alert_update_boton_aceptar, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   dialog.dismiss();
			           }
			       });
			builderError.create().show();
			break;
			
		case UpdateChecker.STATUS_OK_UP_TO_DATE:
			AlertDialog.Builder builderOK = new AlertDialog.Builder(this);
			
			builderOK.setMessage(R.string.alert_update_mensaje_ok)
			       .setTitle(R.string.alert_update_titulo_ok)
			       .setPositiveButton(R.string.alert_update_boton_aceptar, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   dialog.dismiss();
			           }
			       });
			builderOK.create().show();
			break;
			
		case UpdateChecker.STATUS_CONNECTION_FAILS:

			AlertDialog.Builder builderNC = new AlertDialog.Builder(this);
			
			builderNC.setMessage(R.string.alert_update_mensaje_no_conetion)
			       .setTitle(R.string.alert_update_titulo_no_conetion)
			       .setPositiveButton(R.string.alert_update_boton_aceptar, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   dialog.dismiss();
			           }
			       });
			builderNC.create().show();

			break;

		default:
			break;
		}
	}
}
