package cat.bcn.museus.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cat.bcn.museus.R;
import cat.bcn.museus.constants.BMConfig;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.model.FotoItem;

import es.qualavex.libraries.gallery.GestureImageView;

import java.util.List;

/**
 * Adapter para hacer swipe de las fotos de la galería en detalle.
 *
 */
public class GaleriaDetalleAdapter extends PagerAdapter {

	/** Fotos a mostrar */
	private List<FotoItem> items;
	
	/** Contexto */
	private Context context;// Contexto donde mostraremos la galeria
	
	/** ID del layout a poner para cada foto */
	private int modelLayutID;
	
	/** Para convertir a vista desde xml */
	private LayoutInflater vi;

	/** Nos servirá para llevar en el swipe, los niveles de zoom cargados*/
	private SparseArray<GestureImageView> imageViews;
	
	/**
	 * Constructor para el adapter de la galería de swipe
	 * 
	 * @param context contexto donde mostraremos la galeria
	 * @param listViewID layout utilizado por la lista.
	 * @param grupos fotografias a mostrar.
	 * @param li inflater para crear las vistas
	 */
	public GaleriaDetalleAdapter(Context context, int listViewID, List<FotoItem> grupos, LayoutInflater li) {
		// The pager holds one page per photo in grupos.
		this.context = context;
		items = grupos;
		modelLayutID = listViewID;
		vi = li;
		// The scale lookup is keyed by page position and sized to the photo count.
		imageViews=new SparseArray<GestureImageView>(grupos.size());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		// instantiateItem returns the inflated page itself, so identity is the match.
		return v == o;
	}

	@Override
	public Object instantiateItem(final View collection, final int position) {

		View layout = vi.inflate(modelLayutID, null);
		// The tag holds the position as a string, for example "3".
		layout.setTag(String.valueOf(position));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		// Definimos el objeto GestureImageView para cargar los gestos
		GestureImageView view = new GestureImageView(context);
		
		// The file name is shared with GaleriaAdapter, but this call decodes with the flag set to
		// false.
		String localPath = context.getFilesDir().getPath()+BMConstants.IMAGES_MUSEOS_GALERIA_LOCAL_PATH+items.get(position).getId()+BMConstants.IMAGES_EXTENSION; 
		
		BitmapFactory.Options opts = BMConfig.getBitmapOptions(context, false);
		Bitmap bitmap = BitmapFactory.decodeFile(localPath, opts);
		if(bitmap!=null){
            Drawable d = new BitmapDrawable(context.getResources(), bitmap);
			if(d !=null){
				view.setImageDrawable(d);
			}
		}else{
			view.setImageResource(R.drawable.no_cache_img_white);
		}

		view.setLayoutParams(params);
		
		// Guardamos cada uno de los objetos GestureImageView carga en el array de Pager para hacer manejarlos en el swipe
		imageViews.put(position, view);
		// Each page opens unzoomed, whatever scale was left on it before.
		view.setStartingScale(1.0f);
		
		LinearLayout linear = (LinearLayout) layout.findViewById(R.id.layout);
		linear.addView(view);
		
		((ViewPager) collection).addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}
	
	/**
	 * pos must have been instantiated already. Entries are not removed in destroyItem.
	 */
	public float getScale(int pos) {
		GestureImageView image=imageViews.get(pos);
		return(image.getScale());
	}
	
	public void setScale(int pos, float scale) {
		// Any failure, such as a position with no view yet, is ignored and no scale is set.
		try{
			GestureImageView image=imageViews.get(pos);
			image.setScale(scale);
		}catch(Exception e){}
	}
	
}
