/*
 * Supplies the rows of a category list: for each CategoriaItem it fills a reused or newly inflated
 * row with the item's name and with an image decoded from the app's internal files directory. When
 * no decodable file exists there, it falls back to a bundled drawable. The image file name is
 * built from the category path prefix, the item id and the shared image extension, so only images
 * already saved under exactly that name are shown.
 */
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
import cat.bcn.museus.model.CategoriaItem;

import java.util.List;

public class PreHomeCategoriasAdapter extends ArrayAdapter<CategoriaItem>{
	
	private List<CategoriaItem> items;
	private LayoutInflater vi;
	int modelLayutID;
	
	Context context;

	public PreHomeCategoriasAdapter(Context context, int textViewResourceId, List<CategoriaItem> categorias) {
		super(context, textViewResourceId, categorias);		
		this.items = categorias;
		this.context = context;
		this.modelLayutID = textViewResourceId;
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
            v = vi.inflate(modelLayutID, null);
        } 
		
		TextView nombre = (TextView) v.findViewById(R.id.tvItemListMuseo);
		nombre.setText(items.get(position).getNombre());
		
		ImageView imagen = (ImageView) v.findViewById(R.id.ivItemListMuseo);		
		// For example, id 7 gives <filesDir>/img_categoria_7.jpg, because the prefix starts with a
		// slash and getPath() has no trailing separator.
		String localPath = context.getFilesDir().getPath() + BMConstants.IMAGES_CATEGORIA_LOCAL_PATH + items.get(position).getId() + BMConstants.IMAGES_EXTENSION;
		// Passing false for isThumbnail keeps the full-screen sample size, which BMConfig picks
		// from the screen density.
		BitmapFactory.Options opts = BMConfig.getBitmapOptions(context, false);
		Bitmap bitmap = BitmapFactory.decodeFile(localPath, opts);
		if (bitmap != null) {
			Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
			if (drawable != null){					
				imagen.setImageDrawable(drawable);
			}	
		}else {
			// Reached when the file is missing or cannot be decoded, since decodeFile returns null
			// in both cases; setting the fallback also replaces any image left behind by a
			// recycled row.
			imagen.setImageResource(R.drawable.no_cache_img_black_ls);
		}
		
		return v;
	}
	
}
