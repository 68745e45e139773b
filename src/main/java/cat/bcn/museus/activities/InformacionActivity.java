/*
 * Shows news items read from an RSS feed whose URL is a config value keyed by the current
 * language. onCreate removes the title bar and goes fullscreen, sets the layout and calls
 * cargarControles. That method reads the language, fills the header and calls configRSS, which
 * starts LoadRssTask and binds an adapter to rssItems. The task fetches the feed in the
 * background; its onPostExecute replaces the list's contents, then refreshRss switches the
 * empty-state views and redraws. Tapping an item opens its link with ACTION_VIEW.
 */
package cat.bcn.museus.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cat.bcn.museus.R;
import cat.bcn.museus.adapters.RssAdapter;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.dao.BMDAO;
import cat.bcn.museus.util.BMActivity;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import es.qualavex.libraries.rss.RssItem;

import java.util.ArrayList;
import java.util.List;

/**Actividad con la cual se muestra el RSS de la aplicacion
 * @see RssAdapter,RssItem
 */
public class InformacionActivity extends BMActivity implements View.OnClickListener {

	/**
	 * The adapter holds this same list, so the task refills it in place instead of replacing the
	 * reference.
	 */
	private ArrayList<RssItem> rssItems = new ArrayList<RssItem>();
	private RssAdapter adapterRss;
	
	private TextView subtitulo;
	private ImageView icon;
	/**
	 * Language code from config; the task turns it into a key such as "url_rss_ca" for code "ca".
	 */
	private String idIdioma;
	
	private ImageView buttonHome;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// quitamos barra
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_informacion);
		
		cargarControles();
		
		//GA
		Tracker mTracker = GoogleAnalytics.getInstance(this).getTracker(getResources().getString(R.string.ga_trackingId));
		mTracker.set("&cd", "News - Open View");
		// Send a screen view.
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void cargarControles() {
		// subtitulo
		this.idIdioma = atlActivityUtil.getStringConfigValue(BMConstants.IDIOMA, 1);
		subtitulo = (TextView)findViewById(R.id.tvSubtitulo);
		subtitulo.setText(getString(R.string.home_item_novedades));
		icon = (ImageView)findViewById(R.id.ivSubtituloIcon);
		icon.setImageResource(R.drawable.icon_home_novedades);
		// boton home
		buttonHome = (ImageView)findViewById(R.id.cabHome);
		buttonHome.setOnClickListener(this);
		// RSS
		configRSS();		
	}

	/**Metodo que ejecuta un task el cual cargara los datos del RSS en Background
	 * @see BMActivity
	 */
	private void configRSS() {
		// The task starts before adapterRss exists, but onPostExecute, which reaches adapterRss
		// through refreshRss, runs on the UI thread only after this method has returned.
		new LoadRssTask().execute();
		
		ListView lvRss = (ListView)findViewById(R.id.lvRSS);
		adapterRss = new RssAdapter(getBaseContext(), R.layout.item_rss, rssItems);
		lvRss.setAdapter(adapterRss);
		lvRss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Abrimos el enlace
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(rssItems.get(position).getLink()));
				// position indexes rssItems directly, the same list the adapter shows.
				startActivity(intent);
			}
		});
	}
	
	private void refreshRss(){
		// An empty feed shows the placeholder image and text; any items hide them again.
		if(rssItems.size() ==0){
			findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.iv_no_data).setVisibility(View.GONE);
			findViewById(R.id.tv_no_data).setVisibility(View.GONE);
		}
		adapterRss.notifyDataSetChanged();		
	}
	
	
	private class LoadRssTask extends AsyncTask<Void, Void, List<RssItem>>{

		@Override
		protected List<RssItem> doInBackground(Void... params) {
			// Cargamos RSS
			String url_rss = BMDAO.getConfigValue(getBaseContext(), "url_rss_" + idIdioma);
			// Runs on the background thread, so the feed is fetched off the UI thread.
			return RssItem.getRssItems(url_rss);
		}

		@Override
		protected void onPostExecute(List<RssItem> result) {
			// The list the adapter shows changes only here, on the UI thread. It is emptied
			// before refilling so a reload does not duplicate items.
			rssItems.removeAll(rssItems);
			rssItems.addAll(result);			
			refreshRss();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
			case R.id.cabHome:
				// Home only finishes this screen; no broadcast is sent here.
				finish();
				break;		

			default:
				break;
		}
		
	}
}
