package cat.bcn.museus.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cat.bcn.museus.R;
import cat.bcn.museus.adapters.HomeMuseosAdapter;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.dao.BMDAO;
import cat.bcn.museus.dataupdater.UpdateControlerFiles;
import cat.bcn.museus.model.MuseoItem;
import cat.bcn.museus.util.BMActivity;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.List;

/**Actividad con la cual se muestra los museos a los que corresponden a una categoria
 * @see AdapterView                                
 */   
public class HomeActivity extends BMActivity implements AdapterView.OnItemClickListener{
	/**
	 * These are the same action strings as in GalleryActivity, so a broadcast from either activity
	 * closes both.
	 */
	public static final String KILLIDIOMA = "killidioma"; 
	public static final String KILLHOME = "killhome";

	/**
	 * The -1 is always overwritten in onCreate by the extra, which defaults to 0 when absent.
	 */
	int idCategoria = -1;
	String idioma = "ca";
	
	private EditText etBuscador;
	private HomeMuseosAdapter museosAdapter;
	private List<MuseoItem> museos;
	
	private ListView homeListView;
	
	private KillReceiver mKillReceiverIdioma;
	private KillReceiver mKillReceiverHome;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		// Cargamos los datos de la actividad previa		
		idCategoria = this.getIntent().getIntExtra(BMConstants.ID_CATEGORIA, 0);
		String categoria = this.getIntent().getStringExtra(BMConstants.CATEGORIA);
		
		// Both receivers are registered, so either broadcast closes this screen.
		registerReceiver(true, true);
		// Controles
		// Listview
		homeListView = (ListView)findViewById(R.id.homeListView);
		homeListView.setOnItemClickListener(this);
		
		// Buscador
		etBuscador = (EditText)findViewById(R.id.et_Buscador);
		etBuscador.addTextChangedListener(textWatcher);		
		((TextView)findViewById(R.id.tvCategoria)).setText(categoria);
		
		// Cargamos los datos en el Listview
		this.idioma = atlActivityUtil.getStringConfigValue(BMConstants.IDIOMA, 1);
		// A missing or empty language falls back to the default and is written back to config, so
		// later reads of "idioma" get a value.
		if(idioma == null || idioma.length() == 0) idioma = BMConstants.DEFAULT_LANGUAGE;
		atlActivityUtil.setStringConfigValue(BMConstants.IDIOMA, idioma, 1);
		// The adapter keeps this same list instance; the text watcher refills it in place so the
		// adapter sees the changes.
		museos = BMDAO.getMuseosByCategoria(this, idCategoria, this.idioma, null, null);
		museosAdapter = new HomeMuseosAdapter(this, R.layout.item_home_museo, museos, 
				(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		
		homeListView.setAdapter(museosAdapter);
		museosAdapter.notifyDataSetChanged();
		
		// Lanzamos proceso descarga de ficheros desde servidor
		new LoadDataTask().execute();
		
		//GA
		Tracker mTracker = GoogleAnalytics.getInstance(this).getTracker(getResources().getString(R.string.ga_trackingId));
		mTracker.set("&cd", "Category - Open View");
		// Send a screen view.
		mTracker.send(MapBuilder.createAppView().build());
		mTracker.set("&cd", "Category - Open Category "+categoria);
		// Send a screen view.
		mTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MuseoActivity.class);
		// The position indexes museos, which is the list the adapter displays.
		intent.putExtra(BMConstants.ID_MUSEO, museos.get(position).getId());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_rigth_in, R.anim.slide_left_out);
	}
	
	@Override
	protected void onDestroy() {
		// Each receiver is unregistered only if it was created; unregistering one never registered
		// throws IllegalArgumentException.
		super.onDestroy();
		// Quitamos los receivers
		if (mKillReceiverIdioma!=null) unregisterReceiver(mKillReceiverIdioma);
		if (mKillReceiverHome!=null)unregisterReceiver(mKillReceiverHome);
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
	
	/**Listener del EditText que va introduciendo caracteres para realizar el filtro en la BBDD
	 * @see TextWatcher
	 * @see BMDAO
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String busqueda = s.toString().trim();
			List<MuseoItem> museosTemp;
			
			// The filter applies only above 2 characters, and the length is taken before trimming.
			// For example, "  a" has length 3 and searches with "a", while "ab" reloads the full
			// category.
			if (s.length()>2){
				museosTemp = BMDAO.getMuseosByCategoria(getBaseContext(), idCategoria, idioma, busqueda, null);
			}else {
				museosTemp = BMDAO.getMuseosByCategoria(getBaseContext(), idCategoria, idioma, null, null);
			}
			// The list is cleared and refilled instead of reassigned, so the adapter keeps
			// pointing at the same list.
			museos.clear();
			museos.addAll(museosTemp);
			museosAdapter.notifyDataSetChanged();
		}
	};
	
	/**BroadCastReceiver que se encarga de cerrar la actividad
	 * @see BroadcastReceiver
	 */
	private final class KillReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_rigth_out);
	}
	
	/**AsyncTask que descarga las imagenes de los museos en Background
	 * @see AsyncTask
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Void>{

		// Copied on the UI thread, so the search box can refill museos while this runs.
		private final List<MuseoItem> museosDescarga = new ArrayList<MuseoItem>(museos);

		/**
		 * This downloads images for the museums loaded in onCreate to the img_museo_ prefix. The
		 * notify afterwards redraws the rows so they can use the new files.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// Descarga los ficheros
			UpdateControlerFiles.checkAndUpdateFiles(museosDescarga, getFilesDir().getPath()+BMConstants.IMAGES_MUSEOS_LOCAL_PATH);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Refresco listview
			museosAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}	
	
}
