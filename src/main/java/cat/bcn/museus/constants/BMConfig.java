package cat.bcn.museus.constants;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class BMConfig {
	
	/**
	 * metodo estatico con las opciones para decodificar imagenes
	 * @param context
	 * @param isThumbnail indica si la imagen a decodificar es un thumbnail o una imagen a pantalla completa
	 * @return BitmapFactory.Options
	 */
	public static BitmapFactory.Options getBitmapOptions(Context context, boolean isThumbnail){
		// Thumbnails use triple the sample size, e.g. medium density gives 3*4 = 12.
		int reductor = 1;		
		if(isThumbnail)reductor = 3;
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    	BitmapFactory.Options opts = new BitmapFactory.Options();
    	opts.inScaled = true;
    	
    	// Lower densities get stronger downsampling; above XHIGH inSampleSize keeps its default,
    	// so images decode at full size.
    	if (metrics.densityDpi <= DisplayMetrics.DENSITY_LOW)
    		opts.inSampleSize = reductor * 5;
    	else if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM)
    		opts.inSampleSize = reductor * 4;
    	else if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH)
    		opts.inSampleSize = reductor * 3;
    	else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH)
    		opts.inSampleSize = reductor * 1;   

    	return opts;
	}

}
