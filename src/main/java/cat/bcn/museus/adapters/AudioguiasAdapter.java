package cat.bcn.museus.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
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
import cat.bcn.museus.model.AudioguiaItem;

import java.util.List;

/**
 * Adapter de las audioguías de los museos.
 *
 */
public class AudioguiasAdapter extends ArrayAdapter<AudioguiaItem> {
	
	/** Lista de audioguías a mostrar */
	private List<AudioguiaItem> items;
	
	/** ID del layout a poner para cada audioguia */
	int modelLayutID;
	
	Context context;
	
	/** Para meter inflate manualmente justo antes del getView*/
	private LayoutInflater vi;

	/**
	 * Constructor.
	 * 
     * @param context contexto.
     * @param textViewResourceId layout utilizado por la lista.
	 * @param grupos audioguias a mostrar.
	 */
	public AudioguiasAdapter(Context context,int textViewResourceId, List<AudioguiaItem> grupos) {

        // The layout id given here is the one inflated for every row.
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
        
        // Poner nombre
        TextView tvNombre = (TextView)v.findViewById(R.id.tvAppTitulo);
        // Name, label, style and icon are set on every call, so a recycled row never keeps another
        // app's values.
        tvNombre.setText(items.get(position).getNombre());
        
        // Poner descarga/instalar en descripción
        TextView tvDesc = (TextView)v.findViewById(R.id.tvAppDesc);
        // Defaults to the install label and style. These are replaced only when the app is found
        // installed.
        tvDesc.setText(context.getString(R.string.museo_downtab2_instalar));
        tvDesc.setTextAppearance(context, R.style.FuenteListaExposicionDesc);
        
        // Poner icono
        ImageView ivAudioguia= (ImageView)v.findViewById(R.id.ivAudioguia);
        ivAudioguia.setImageResource(R.drawable.no_cache_img_white);
        
        // The Google Play id is used as the package name to look up the installed app.
        String launchP = items.get(position).getId_google_play();
        
        Drawable d = null;
        
		try {
	 		   // Elementos obtenidos del packagemanager
	 		   ApplicationInfo ainfo = context.getPackageManager().getApplicationInfo(launchP, 0);
	 		   
	 		   // The icon comes from the installed package, so it tracks the installed version.
	 		   d = ainfo.loadIcon(context.getPackageManager());
	 		   
	 		   ivAudioguia.setImageDrawable(d);
	 		   
	 		   // Poner abrir en descripción
	 		   tvDesc.setText(context.getString(R.string.museo_downtab2_abrir));
	 	       tvDesc.setTextAppearance(context, R.style.FuenteDetalleMuseoTitulo);
	 		   
		} catch (Exception e) { // Caso en que no se encuentre la aplicación en las instaladas; STATE_UNINSTALLED
 		   
			// Any exception from the lookup, including an app that is not installed, falls back to
			// the locally saved icon img_apps_icon_<id>.jpg. If that file cannot be decoded, the
			// placeholder is shown.
			String localPath = context.getFilesDir().getPath()+BMConstants.IMAGES_APPS_LOCAL_PATH+items.get(position).getId()+BMConstants.IMAGES_EXTENSION;
			
			BitmapFactory.Options opts = BMConfig.getBitmapOptions(context, true);
			Bitmap bitmap = BitmapFactory.decodeFile(localPath, opts);
			if(bitmap!=null){
	            d = new BitmapDrawable(context.getResources(), bitmap);
	            if(d !=null){
	            	ivAudioguia.setImageDrawable(d);
	            }
			}else{
				ivAudioguia.setImageResource(R.drawable.no_cache_img_white);
			}
		}
	     
		return v;
	}

}
