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
import cat.bcn.museus.model.MuseoItem;

import java.util.List;

/**
 * Adapter de la lista de museos.
 *
 */
public class HomeMuseosAdapter extends ArrayAdapter<MuseoItem> {
	
	/** Lista de museos a mostrar */
	private List<MuseoItem> items;
	
	/** ID del layout a poner para cada museos */
	int modelLayutID;
	
	// Para poder usar el context para cargar las imágenes guardadas en local
	Context context;
	
	/** Para meter inflate manualmente justo antes del getView*/
	private LayoutInflater vi;

	/**
	 * Constructor del adapter
	 * 
     * @param context contexto
     * @param textViewResourceId layout utilizado por la lista
	 * @param grupos museos a mostrar
	 * @param vi inflater para crear las vistas
	 */
	public HomeMuseosAdapter(Context context, int textViewResourceId, List<MuseoItem> grupos, LayoutInflater vi) {

        // The same list is kept here and passed to super. getCount and getItem read this field.
        super(context, textViewResourceId, grupos);
        items = grupos;
        modelLayutID = textViewResourceId;
        this.context = context;
        this.vi = vi;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
        if (v == null) {
            v = vi.inflate(modelLayutID, null);
        }
        
        // Poner nombre
        TextView nombre = (TextView)v.findViewById(R.id.tvItemListMuseo);
        // Every field is set on each call, so recycled rows show only this museum.
        nombre.setText(items.get(position).getNombre());
        
        // Poner avatar desde la imagen guardada en local
        ImageView imagen = (ImageView)v.findViewById(R.id.ivItemListMuseo);
		// The image is read from app-private storage as img_museo_<id>.jpg.
		String localPath = context.getFilesDir().getPath()+BMConstants.IMAGES_MUSEOS_LOCAL_PATH+items.get(position).getId()+BMConstants.IMAGES_EXTENSION;
		
		// Decoded with the flag set to false, like the detail pager, unlike the smaller list
		// thumbnails.
		BitmapFactory.Options opts = BMConfig.getBitmapOptions(context, false);
		Bitmap bitmap = BitmapFactory.decodeFile(localPath, opts);
		if(bitmap!=null){
            Drawable d = new BitmapDrawable(context.getResources(), bitmap);
			if(d !=null){
				imagen.setImageDrawable(d);
			}
		}else{
			// A different placeholder drawable is used from the other lists.
			imagen.setImageResource(R.drawable.no_cache_img_black_ls);
		}
		   		                

		return v;
	}

	/**
	 * Obtiene la cantidad de elementos del array de museos.
	 *
	 * @return el tamaño del array de museos
	 */
	@Override
	public int getCount() {
		// Counts the stored list, which is the same one the adapter was built with.
		return items.size();
	}

	/**
	 * Obtiene el museo de la posición indicada.
	 *
	 * @param position posición del museo a buscar
	 * @return el museo de la posición indicada
	 */
	@Override
	public MuseoItem getItem(int position) {
		return items.get(position);
	}
}
