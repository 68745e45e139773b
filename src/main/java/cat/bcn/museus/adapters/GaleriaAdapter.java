package cat.bcn.museus.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cat.bcn.museus.R;
import cat.bcn.museus.constants.BMConfig;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.model.FotoItem;

import java.util.ArrayList;

/**
 * Adapter para la galería de detalle de un museo.
 *
 */
public class GaleriaAdapter extends ArrayAdapter<FotoItem> {
	
	/** Lista de fotos a mostrar */
	private ArrayList<FotoItem> items;
	
	/** ID del layout a poner para cada foto */
	int modelLayutID;
	
	/** Contexto */
	Context context;
	
	/** Para meter inflate manualmente justo antes del getView*/
	private LayoutInflater vi;

	/**
	 * Constructor del adapter
	 * 
     * @param context contexto
     * @param layout layout usado para por el adapter
	 * @param grupos fotos a mostrar
	 */
	public GaleriaAdapter(Context context,int layout, ArrayList<FotoItem> grupos) {

        super(context,layout, grupos);
        items = grupos;
        modelLayutID = layout;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
        if (v == null) {
            v = vi.inflate(modelLayutID, null);
        }
        
        // Mostrar u ocultar el indicador de foto 360
        ImageView ivGallery360 = (ImageView)v.findViewById(R.id.ivGallery360);
        
        // Visibility is set both ways because a recycled row may still show the 360 marker from
        // another photo.
        if(items.get(position).isF360()){
        	ivGallery360.setVisibility(View.VISIBLE);
        }else{
        	ivGallery360.setVisibility(View.GONE);
        }
        
        // Poner imagen
        ImageView foto = (ImageView)v.findViewById(R.id.ivGalleryPreview);
        
        // Same file name as GaleriaDetalleAdapter, so the grid and the pager show the same stored
        // photo. Here it is decoded with the flag set to true, whereas the pager passes false.
        String localPath = context.getFilesDir().getPath()+BMConstants.IMAGES_MUSEOS_GALERIA_LOCAL_PATH+items.get(position).getId()+BMConstants.IMAGES_EXTENSION; 
		
		BitmapFactory.Options opts = BMConfig.getBitmapOptions(context, true);
		Bitmap bitmap = BitmapFactory.decodeFile(localPath, opts);
		if(bitmap!=null){
            Drawable d = new BitmapDrawable(context.getResources(), bitmap);
			if(d !=null){
				foto.setImageDrawable(d);
			}
		}else{
			// A missing or undecodable file shows the placeholder instead of a stale recycled
			// image.
			foto.setImageResource(R.drawable.no_cache_img_white);
		}

		return v;
	}
}
