package cat.bcn.museus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cat.bcn.museus.R;
import cat.bcn.museus.model.LinkItem;

import java.util.List;

/**
 * Adapter para una lista de links.
 *
 */
public class LinksAdapter extends ArrayAdapter<LinkItem> {
	
	/** Lista de links a mostrar */
	private List<LinkItem> items;
	
	/** ID del layout a poner para cada link */
	int modelLayutID;
	
	/** Para meter inflate manualmente justo antes del getView*/
	private LayoutInflater vi;
	
	Context context;
	
	/**
	 * Constructor del adapter.
	 * 
     * @param context contexto.
     * @param layout layout utilizado por la lista.
	 * @param grupos links a mostrar.
	 */
	public LinksAdapter(Context context, int layout, List<LinkItem> grupos) {       
		// Rows are inflated from the given layout with the context's inflater.
		super(context, layout, grupos);
		items = grupos;
		modelLayutID = layout;
		this.context = context;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
        
        // A recycled row is reused as is. Only its title is rewritten.
        if (v == null) {
            v = vi.inflate(modelLayutID, null);
        }
        
        TextView tvNombre = (TextView) v.findViewById(R.id.tvTitulo);
        // The name is set on every call, so recycled rows never show another link's text.
        tvNombre.setText(items.get(position).getNombre());
        
		return v;
	}

}
