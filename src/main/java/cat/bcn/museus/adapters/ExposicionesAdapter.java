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
import android.widget.TextView;

import cat.bcn.museus.R;
import cat.bcn.museus.constants.BMConfig;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.model.ExposicionItem;

import java.util.List;

/**
 * Adapter de las exposiciones de las actividades.
 *
 */
public class ExposicionesAdapter extends ArrayAdapter<ExposicionItem> {
	
	/** Lista de exposiciones a mostrar */
	private List<ExposicionItem> items;
	
	/** ID del layout a poner para cada exposicion */
	int modelLayutID;
	
	Context context;
	
	/** Para meter inflate manualmente justo antes del getView*/
	private LayoutInflater vi;

	/**
	 * Constructor de la capa del adapter
	 * 
     * @param context contexto.
     * @param textViewResourceId layout utilizado por la lista.
	 * @param grupos exposiciones a mostrar.
	 */
	public ExposicionesAdapter(Context context,int textViewResourceId, List<ExposicionItem> grupos) {

        // Rows are inflated from the given layout with the context's inflater.
        super(context, textViewResourceId, grupos);
        items = grupos;
        modelLayutID = textViewResourceId;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
        if (v == null) {
            v = vi.inflate(modelLayutID, null);
        }
        
        // Poner nombre exposicion
        TextView nombre = (TextView)v.findViewById(R.id.tvExposicionTitulo);
        nombre.setText(items.get(position).getNombre());
        
        // Poner fechas
        TextView desc = (TextView)v.findViewById(R.id.tvExposicionDesc);
        // The date text is taken as is from the item.
        desc.setText(items.get(position).getFechas());
        
        // Poner avatar desde la imagen guardada en local
        ImageView imagen = (ImageView)v.findViewById(R.id.ivExposicion);
        
        // The thumbnail is read from app-private storage as img_expo_<id>.jpg.
        String localPath = context.getFilesDir().getPath()+BMConstants.IMAGES_EXPOSICIONES_LOCAL_PATH+items.get(position).getId()+BMConstants.IMAGES_EXTENSION;
		
		BitmapFactory.Options opts = BMConfig.getBitmapOptions(context, true);
		// The file is decoded on the UI thread on every bind. A missing or undecodable file gives
		// null and the placeholder.
		Bitmap bitmap = BitmapFactory.decodeFile(localPath, opts);
		if(bitmap!=null){
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
			if(drawable !=null){
				imagen.setImageDrawable(drawable);
			}
		}else{
			// Needed because a recycled row would otherwise keep the previous exhibition's image.
			imagen.setImageResource(R.drawable.no_cache_img_white);
		}

		return v;
	}
}
