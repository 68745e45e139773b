/*
 * Shows one gallery photo named by the id and URL in the launching intent, inside a ViewFlipper
 * driven by a swipe gesture listener. onCreate reads the extras, clears the flipper, registers a
 * receiver for the home broadcast only, and starts LoadFotosTask. That task passes the photo to
 * UpdateControlerFiles.checkAndUpdateFiles on a background thread, aimed at the local gallery
 * directory. It then calls refreshFoto on the UI thread, which decodes the file named after the
 * id, recompresses it and adds it to the list the listener flips through. onDestroy recycles the
 * loaded bitmaps and unregisters whichever receivers were created.
 */
package cat.bcn.museus.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import cat.bcn.museus.R;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.dataupdater.UpdateControlerFiles;
import cat.bcn.museus.model.FotoItem;
import cat.bcn.museus.util.BMActivity;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import es.qualavex.libraries.listeners.AtlGaleriaGestureListenerNew;
import es.qualavex.libraries.utils.AtlImageItem;
import es.qualavex.libraries.utils.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**Actividad con la cual se muestra los item de la galeria en un flipper
 * @see AtlGaleriaGestureListenerNew
 */
public class GalleryActivity extends BMActivity implements View.OnClickListener{
	
	
	/**
	 * Broadcast actions that make a KillReceiver finish its activity; HomeActivity declares the
	 * same two strings, so one broadcast reaches the receivers of both.
	 */
	public static final String KILLIDIOMA = "killidioma"; 
	public static final String KILLHOME = "killhome"; 
	
	/**
	 * Each stays null unless registerReceiver created it, and onDestroy relies on that null check
	 * to unregister only what was registered.
	 */
	private KillReceiver mKillReceiverIdioma;
	private KillReceiver mKillReceiverHome;
	
	private ViewFlipper viewFlipperGallery;
	
	public AtlImageItem img;
	/**
	 * The images the gesture listener flips through: refreshFoto appends to it and onDestroy
	 * recycles the bitmaps it holds.
	 */
	private List<AtlImageItem> fotosGaleriaOnline = new ArrayList<AtlImageItem>(); 
	private AtlGaleriaGestureListenerNew galeriaGestureListener;
	/**
	 * Handed to checkAndUpdateFiles in LoadFotosTask; each run of that task adds foto to it.
	 */
	private ArrayList<FotoItem> fotos = new ArrayList<FotoItem>();
	/**
	 * Zero when the intent carries no ID_FOTO extra, and in that case foto is not built and stays
	 * null.
	 */
	private int idPhoto;
	private String urlPhoto;
	private FotoItem foto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		// Only the home receiver is made here, so a KILLHOME broadcast closes this screen and a
		// KILLIDIOMA broadcast does not.
		registerReceiver(false, true);
		// Vemos si recibe la imagen online
		this.idPhoto = this.getIntent().getIntExtra(BMConstants.ID_FOTO, 0);
		this.urlPhoto = this.getIntent().getStringExtra(BMConstants.URL_FOTO);		
		if (idPhoto!=0){
			foto = new FotoItem(idPhoto,urlPhoto);
		}
		// Controles
		viewFlipperGallery = (ViewFlipper)findViewById(R.id.ViewFlipperGallery);
		// Eliminate all previous childs
		viewFlipperGallery.removeAllViews();
		// Boton Home
		findViewById(R.id.cabHome).setOnClickListener(this);
		// The colour string is ARGB, so the header gets black at alpha 0x33 of 0xFF; the header
		// image is dimmed to 30 on the 0 to 255 alpha scale.
		findViewById(R.id.cabecera).setBackgroundColor(Color.parseColor("#33000000"));
		((ImageView)findViewById(R.id.imagencabecera)).setAlpha(30);
		
		// Started after viewFlipperGallery is found, because onPostExecute calls refreshFoto,
		// which uses the flipper.
		new LoadFotosTask().execute();
		
		//GA
		Tracker mTracker = GoogleAnalytics.getInstance(this).getTracker(getResources().getString(R.string.ga_trackingId));
		mTracker.set("&cd", "Gallery - Open View");
		// Send a screen view.
		mTracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	protected void onDestroy() {
		// Recycling frees each bitmap's pixel memory before the activity goes away.
		if (fotosGaleriaOnline != null && !fotosGaleriaOnline.isEmpty()) {
			for (AtlImageItem item : fotosGaleriaOnline) {
				if (item != null) {
					item.getBitmap().recycle();
				}
			}
		}
		System.gc();
		super.onDestroy();
		// Quitamos los receivers
		if (mKillReceiverIdioma!=null) unregisterReceiver(mKillReceiverIdioma);
		if (mKillReceiverHome!=null)unregisterReceiver(mKillReceiverHome);
	}

	/**Actualiza las fotos en la galeria dependiendo de el id de la imagen seleccionada
	 */
	public void refreshFoto(){
		// The same directory LoadFotosTask passes to checkAndUpdateFiles, plus the id and
		// extension; for id 12 the name is the gallery path followed by 12 and the extension.
		String ruta = this.getFilesDir().getPath() + BMConstants.IMAGES_MUSEOS_GALERIA_LOCAL_PATH + this.idPhoto + BMConstants.IMAGES_EXTENSION;
		// decodeFile returns null for a missing file as well as for one it can't read.
		Bitmap bitmap = BitmapFactory.decodeFile(ruta);
		if(bitmap != null)
		{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Recompressed as JPEG at quality 70 of 100, since AtlImageItem is built from bytes
			// rather than from the Bitmap.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
			byte[] byteArray = stream.toByteArray();
			AtlImageItem imagen = new AtlImageItem(byteArray);
			fotosGaleriaOnline.add(imagen);
			// A new listener is built with the whole list and set as the flipper's touch listener,
			// and index 0 is then shown.
			galeriaGestureListener = new AtlGaleriaGestureListenerNew(fotosGaleriaOnline, viewFlipperGallery, this);
			viewFlipperGallery.setOnTouchListener(galeriaGestureListener);
			galeriaGestureListener.setDisplayedChild(viewFlipperGallery, 0);
		}else{
			Log.d("GalleryActivity-refreshFoto", "Error al cargar foto el fichero " + ruta + " no existe o no se puede leer. Compruebe que se ha podido descargar del servidor");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cabHome:
			goHome();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void goHome(){
		// The broadcast goes out before finish, so every activity holding a KILLHOME receiver
		// closes, and this one finishes either way.
		Intent intent = new Intent(KILLHOME);
		sendBroadcast(intent);
		finish();
		overridePendingTransition(R.anim.home_in, R.anim.home_out);
	}

	/**Configuracion del los receiver que cierran la actividad
	 * @param idioma true cierra con el intent de idioma, false no
	 * @param home true cierra con el intent de home, false no
	 * @see BMActivity
	 */
	@Override
	public void registerReceiver(boolean idioma, boolean home) {
		if(idioma){
			// idioma
			mKillReceiverIdioma = new KillReceiver();
			registerReceiver(mKillReceiverIdioma, new IntentFilter(KILLIDIOMA));		
		}
		
		if(home){
			// home
			mKillReceiverHome = new KillReceiver();
			registerReceiver(mKillReceiverHome, new IntentFilter(KILLHOME));			
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_rigth_out);
	}
	
	/**BroadCastReceiver que se encarga de cerrar la actividad
	 * @see BroadcastReceiver
	 */
	private final class KillReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes whatever the intent carries, since the filter already chose the action.
			finish();
		}
	}
	
	
	/**
	 * doInBackground runs off the UI thread; onPostExecute runs back on it, where refreshFoto may
	 * touch views.
	 */
	private class LoadFotosTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			fotos.add(foto);
			UpdateControlerFiles.checkAndUpdateFiles(fotos, getFilesDir().getPath()+BMConstants.IMAGES_MUSEOS_GALERIA_LOCAL_PATH);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Called only after checkAndUpdateFiles returns, so the file it decodes has had its
			// chance to arrive.
			refreshFoto();
			super.onPostExecute(result);
		}
	}
}
