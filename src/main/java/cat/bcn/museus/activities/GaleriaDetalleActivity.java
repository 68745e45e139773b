/*
 * Photo gallery pager that shows a photo given by the ID_FOTO and URL_FOTO extras. onCreate starts
 * with an empty static list, starts LoadFotosTask and attaches an adapter over that list. The
 * static task downloads the photo on a worker thread, and its onPostExecute calls refreshFoto,
 * which appends the photo and tells the adapter. The static fields are how the static task and the
 * static refreshFoto reach this screen's state. Selecting a page resets the scale of every other
 * page to 1.0.
 */
package cat.bcn.museus.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import cat.bcn.museus.R;
import cat.bcn.museus.adapters.GaleriaDetalleAdapter;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.dataupdater.UpdateControlerFiles;
import cat.bcn.museus.model.FotoItem;
import cat.bcn.museus.util.BMActivity;
import cat.bcn.museus.views.BMViewPager;
import cat.bcn.museus.views.ViewPagerOnClick;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

public class GaleriaDetalleActivity extends BMActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ViewPagerOnClick  {
	
	private BMViewPager galeriaViewPager;
	private int currentPage;
	/**
	 * Static so the static task and refreshFoto can reach them; each onCreate replaces them, so
	 * the most recent instance's values are the ones used.
	 */
	private static GaleriaDetalleAdapter adapter;
	private static ArrayList<FotoItem> fotos;
	static FotoItem foto;
	
	/**
	 * Set in onCreate and used by LoadFotosTask to find the files folder.
	 */
	static Context context;
	
	int idPhoto;
	String urlPhoto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_galeriadetalle);
		context = this;
		
		
		registerReceiver(false, true);
		
		idPhoto = getIntent().getIntExtra(BMConstants.ID_FOTO, 0);
		urlPhoto = getIntent().getStringExtra(BMConstants.URL_FOTO);
		
		if (idPhoto != 0)
		{	
			foto = new FotoItem(idPhoto, urlPhoto);
		}
		
		fotos = new ArrayList<FotoItem>();
		
		
		// The task starts before the adapter exists, but onPostExecute is posted to the UI thread,
		// so it can't run refreshFoto until this onCreate has returned and the adapter is set.
		new LoadFotosTask().execute();
		
		
		findViewById(R.id.cabHome).setOnClickListener(this);
		
		currentPage = 0;
		
		galeriaViewPager = (BMViewPager)findViewById(R.id.galeriaViewPager);
		
		// The adapter wraps this same list object, so the photo that refreshFoto adds after
		// LoadFotosTask appears once it calls notifyDataSetChanged.
		adapter = new GaleriaDetalleAdapter(this, R.layout.item_galeriadetalle, fotos, (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		galeriaViewPager.setAdapter(adapter);
		galeriaViewPager.setOnPageChangeListener(this);
		galeriaViewPager.setViewPagerOnClick(this);
		galeriaViewPager.setCurrentItem(currentPage);
		// Keeps BMViewPager's own page value in step with setCurrentItem, as onPageSelected also
		// does.
		galeriaViewPager.setCurrentPage(currentPage);
		
		
        //------ Analytics track
			GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
	    	Tracker mTracker = ga.getTracker(this.getResources().getString(R.string.ga_trackingId));
	    	
	    	mTracker.set("&cd", "Gallery - Open photo");
			mTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	
	@Override
	public void onPageSelected(int pos) 
	{	
		// Only the pages other than the selected one are reset to scale 1.0; the selected page
		// keeps its scale. For example, with 3 photos and pos 1, pages 0 and 2 are reset.
		for(int i=0; i < fotos.size(); i++){
			if(i != pos)
			{
				adapter.setScale(i, 1.0f);
			}
		}
		currentPage = pos;
		galeriaViewPager.setCurrentPage(pos);
		
	}
	
	
	@Override
	public void onClick(View v)
	{
		
		switch (v.getId())
		{
		case R.id.cabHome:
			goHome();
			break;
		}
	}
	
	
	/**
	 * Static nested class, so it holds no reference to an activity and reads the static foto and
	 * context fields instead.
	 */
	private static class LoadFotosTask extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected Void doInBackground(Void... params) 
		{
			//recorremos el array y descargmos las imagenes en el directorio interno de la app.
			ArrayList<FotoItem> descarga = new ArrayList<FotoItem>();
			descarga.add(foto);
			
			UpdateControlerFiles.checkAndUpdateFiles(descarga, context.getFilesDir().getPath() + BMConstants.IMAGES_MUSEOS_GALERIA_LOCAL_PATH);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void param) 
		{
			GaleriaDetalleActivity.refreshFoto();
			super.onPostExecute(param);
		}
		
	}
	
	
	private static void refreshFoto(){
		// Each finished task appends one more item to the shared list, and notifyDataSetChanged
		// makes the pager show it.
		fotos.add(foto);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Taps on the pager reach this callback but do nothing.
	 */
	@Override
	public void viewPagerOnClick(BMViewPager miViewPager) {
		
	}

}
