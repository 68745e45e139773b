/*
 * Full-height 360 photo viewer. onCreate builds a FotoItem from the ID_FOTO and URL_FOTO extras,
 * dims the header and starts LoadFotosTask. That task has UpdateControlerFiles fetch the photo
 * into the app's gallery folder on a worker thread, then calls refreshFoto on the UI thread.
 * refreshFoto decodes the local file, puts the same image into three side-by-side views scaled to
 * the screen height, and gives View360 the width of one scaled copy.
 */
package cat.bcn.museus.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import cat.bcn.museus.R;
import cat.bcn.museus.constants.BMConfig;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.dataupdater.UpdateControlerFiles;
import cat.bcn.museus.model.FotoItem;
import cat.bcn.museus.util.BMActivity;
import cat.bcn.museus.views.View360;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import es.qualavex.libraries.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class GaleriaDetalle360Activity extends BMActivity implements View.OnClickListener
{
	
	private FotoItem foto;
	
	private ImageView galeria360photo1;
	private ImageView galeria360photo2;
	private ImageView galeria360photo3;
	
	private View360 hscroll360;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_galeriadetalle360);
		
		registerReceiver(false, true);
		
		int idPhoto = getIntent().getIntExtra(BMConstants.ID_FOTO, 0);
		String urlPhoto = getIntent().getStringExtra(BMConstants.URL_FOTO);
		
		
		// A missing ID_FOTO extra gives 0; then no FotoItem is built and foto keeps its null
		// default.
		if (idPhoto != 0)
		{	
			foto = new FotoItem(idPhoto, urlPhoto);
		}
		
		
		findViewById(R.id.cabHome).setOnClickListener(this);
		
		hscroll360 = (View360)findViewById(R.id.hscroll360);
		
		galeria360photo1 = (ImageView)findViewById(R.id.galeria360photo1);
		galeria360photo2 = (ImageView)findViewById(R.id.galeria360photo2);
		galeria360photo3 = (ImageView)findViewById(R.id.galeria360photo3);
		
		View cabecera = findViewById(R.id.cabecera);
		// "#33000000" is black with alpha 0x33, about 20% opaque.
		cabecera.setBackgroundColor(Color.parseColor("#33000000"));
		
		ImageView cabImg = (ImageView)findViewById(R.id.imagencabecera);
		// ImageView.setAlpha(int) takes 0 to 255, so 30 leaves the header image about 12% opaque.
		cabImg.setAlpha(30);
		
		
		new LoadFotosTask().execute();
	    
	    
      //------ Analytics track
			GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
	    	Tracker mTracker = ga.getTracker(this.getResources().getString(R.string.ga_trackingId));
	    	
	    	mTracker.set("&cd", "Gallery - Open 360 photo");
			mTracker.send(MapBuilder.createAppView().build());
	}
	
	
	private void refreshFoto()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// The folder must match the one LoadFotosTask passes to checkAndUpdateFiles; the file name
		// is the photo id plus IMAGES_EXTENSION.
		String localPath = this.getFilesDir().getPath() + BMConstants.IMAGES_MUSEOS_GALERIA_LOCAL_PATH+foto.getId()+BMConstants.IMAGES_EXTENSION;
		BitmapFactory.Options opts = BMConfig.getBitmapOptions(getBaseContext(), true);
	    // decodeFile returns null when the file is missing or can't be decoded, and then the views
	    // are left unchanged.
	    Bitmap bitmap = BitmapFactory.decodeFile(localPath, opts);
	    
	    if (bitmap != null)
		{
	    	Drawable drawable = new BitmapDrawable(this.getResources(), bitmap);
			if (drawable != null)
			{
				int imageWidth = drawable.getIntrinsicWidth();
				int imageHeight = drawable.getIntrinsicHeight();
				
				galeria360photo1.setImageDrawable(drawable);
				galeria360photo2.setImageDrawable(drawable);
				galeria360photo3.setImageDrawable(drawable);
				
				// The scale fits the image height to the screen height, and Float.valueOf keeps
				// the division from being integer division. Example: a 1280 px screen and a 640 px
				// high image give 2.0.
				float scale = Float.valueOf(dm.heightPixels)/Float.valueOf(imageHeight);
				
				adjustPhoto(imageWidth, scale);
			}
		}
	}
	
	
	/**
	 * Starts from identity matrix values, sets the same X and Y scale with zero translation,
	 * widens all three views to the scaled width and applies the matrix to each. The scaled width
	 * is also passed to View360; for example, a 3000 px wide photo at scale 2.0 gives views and a
	 * length of 6000.
	 */
	private void adjustPhoto(int widthPhoto1, float scale)
	{
		float[] values = new float[9];

		Matrix matrix = new Matrix();
        // A new Matrix is the identity, so skew and perspective entries stay as identity and only
        // scale and translation change.
        matrix.getValues(values);
        
        
        Log.i("", "scale = " + scale);
        values[Matrix.MSCALE_X] = scale;
        values[Matrix.MSCALE_Y] = scale;
        
        values[Matrix.MTRANS_X] = 0f;
        values[Matrix.MTRANS_Y] = 0f;
        
        float widthView = widthPhoto1 * scale;
        
        matrix.setValues(values);
        
        android.view.ViewGroup.LayoutParams params = galeria360photo1.getLayoutParams();
        params.width = Math.round(widthPhoto1 * scale);
        
        // The three views share this one LayoutParams object, so all get the same width.
        galeria360photo1.setLayoutParams(params);
        galeria360photo2.setLayoutParams(params);
        galeria360photo3.setLayoutParams(params);
        
        
        // setImageMatrix only affects drawing when an ImageView uses the MATRIX scale type.
        galeria360photo1.setImageMatrix(matrix);
        galeria360photo2.setImageMatrix(matrix);
        galeria360photo3.setImageMatrix(matrix);
        
        
        hscroll360.setLengthView(Math.round(widthView));
	}
	
	
	/**
	 * Inner, non-static task: it reads the activity's foto field and calls refreshFoto on the
	 * activity that started it.
	 */
	private class LoadFotosTask extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected Void doInBackground(Void... params) 
		{
			//recorremos el array y descargmos las imagenes en el directorio interno de la app.
			List<FotoItem> fotos = new ArrayList<FotoItem>();
			
			fotos.add(foto);
			
			// The single-photo list is checked against the gallery folder; refreshFoto then reads
			// that same folder.
			UpdateControlerFiles.checkAndUpdateFiles(fotos, GaleriaDetalle360Activity.this.getFilesDir().getPath() + BMConstants.IMAGES_MUSEOS_GALERIA_LOCAL_PATH);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void param) 
		{
			GaleriaDetalle360Activity.this.refreshFoto();
			super.onPostExecute(param);
		}
		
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
}
