/*
 * Start screen listing the categories in the current language, with buttons for the QR reader,
 * news, recommend and settings. onCreate reads the language from config, falling back to the
 * default, loads categories from BMDAO and binds them. It hides news and recommend when BMDAO
 * reports nothing for the language, then starts LoadDataTask. That task downloads category icons
 * in the background and redraws the list. Choosing a category opens HomeActivity with its id and
 * name.
 */
package cat.bcn.museus.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cat.bcn.museus.R;
import cat.bcn.museus.adapters.PreHomeCategoriasAdapter;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.dao.BMDAO;
import cat.bcn.museus.dataupdater.UpdateControlerFiles;
import cat.bcn.museus.model.CategoriaItem;
import cat.bcn.museus.util.BMActivity;
import cat.bcn.museus.zxing.CaptureActivity;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.List;

/**Activity con el cual se muestra el home pero que cliclando algun de sus elementos nos redirecciona
 * @see PreHomeCategoriasAdapter
 */
public class PreHomeActivity extends BMActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
	
	/**
	 * Static, so every instance shares it; it holds the language after the fallback to the
	 * default.
	 */
	static String idioma;
	
	private PreHomeCategoriasAdapter categoriasAdapter;
	private List<CategoriaItem> categorias;
	
	private ListView preHomeListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_home);
		
		registerReceiver(true, false);
		
		// Controles
		// Listview
		preHomeListView = (ListView)findViewById(R.id.preHomeListView);
		preHomeListView.setOnItemClickListener(this);
		preHomeListView.setOnScrollListener(this);

		// Botones
		findViewById(R.id.homeLectorQR).setOnClickListener(this);
		findViewById(R.id.homeTwitter).setOnClickListener(this);
		findViewById(R.id.homeRecomendar).setOnClickListener(this);
		findViewById(R.id.homeAjustes).setOnClickListener(this);
		
		// Cargamos los datos
		idioma = atlActivityUtil.getStringConfigValue(BMConstants.IDIOMA, 1);
		// An unset or empty config value falls back to DEFAULT_LANGUAGE before it is used to load
		// categories.
		if(idioma == null || idioma.length() == 0) idioma = BMConstants.DEFAULT_LANGUAGE;
		// The same list object is given to the adapter and later to LoadDataTask, so the task's
		// work shows up through the adapter.
		categorias = BMDAO.getCategorias(getBaseContext(), idioma, null);
		categoriasAdapter = new PreHomeCategoriasAdapter(getBaseContext(), R.layout.item_pre_home_categoria, categorias);
		preHomeListView.setAdapter(categoriasAdapter);
		
		// Ocultamos recomendar y noticias si no hay datos para el idioma
		checkRecomendar();
		checkNews();
		
		// Descargamos los iconos
		new LoadDataTask().execute();
		
		//GA
		Tracker mTracker = GoogleAnalytics.getInstance(this).getTracker(getResources().getString(R.string.ga_trackingId));
		mTracker.set("&cd", "Home - Open View ");
		// Send a screen view.
		mTracker.send(MapBuilder.createAppView().build());
	}

	
	@Override
	public void onClick(View v) {
		// A plain Intent that each known button replaces with a target activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.homeLectorQR:
			intent = new Intent(this, CaptureActivity.class);
			break;
		case R.id.homeTwitter:
			intent = new Intent(this, InformacionActivity.class);
			break;
		case R.id.homeRecomendar:
			intent = new Intent(this, RecomendarActivity.class);
			break;
		case R.id.homeAjustes:
			intent = new Intent(this, AjustesActivity.class);
			break;
		default:
			break;
		}
		// Started with whichever intent the switch left in place.
		startActivity(intent);
		overridePendingTransition(R.anim.slide_rigth_in, R.anim.slide_left_out);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HomeActivity.class);
		// position indexes categorias directly; HomeActivity reads these two extras for its filter
		// and title.
		intent.putExtra(BMConstants.ID_CATEGORIA, categorias.get(position).getId());
		intent.putExtra(BMConstants.CATEGORIA, categorias.get(position).getNombre());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_rigth_in, R.anim.slide_left_out);
	}

	/**
	 * Both scroll callbacks are empty; the interface requires them.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	/**Chequea si puede realizar el compartir 
	 * @see BMDAO
	 */
	public void checkRecomendar(){
		String idIdioma = atlActivityUtil.getStringConfigValue(BMConstants.IDIOMA, 1);
		
		// The recommend button is visible only when checkShare returns true for the stored
		// language.
		if(BMDAO.checkShare(getBaseContext(), idIdioma)){
			findViewById(R.id.homeRecomendar).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.homeRecomendar).setVisibility(View.GONE);
		}
	}
	
	/**Chequea si puede visualizar una noticia en el RSS 
	 * @see BMDAO
	 */
	public void checkNews(){
		String idIdioma = atlActivityUtil.getStringConfigValue(BMConstants.IDIOMA, 1);
		
		// The news button opens InformacionActivity and is shown only when checkNews returns true.
		if(BMDAO.checkNews(getBaseContext(), idIdioma)){
			findViewById(R.id.homeTwitter).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.homeTwitter).setVisibility(View.GONE);
		}
	}

	/**AsyncTask que descarga los iconos de las categorias en Background
	 * @see AsyncTask
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Descarga los ficheros
			UpdateControlerFiles.checkAndUpdateFiles(categorias, 
					getBaseContext().getFilesDir().getPath()+BMConstants.IMAGES_CATEGORIA_LOCAL_PATH);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Notificamos al listview
			categoriasAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
}
