package cat.bcn.museus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cat.bcn.museus.R;
import cat.bcn.museus.model.EntradaItem;

import java.util.List;

/**
 * Adapter de las entradas de un museo.
 *
 */
public class EntradasListAdapter extends ArrayAdapter<EntradaItem> {
	
	/** Lista de entradas a mostrar */
	private List<EntradaItem> items;
	
	/** ID del layout a poner para cada entrada */
	int modelLayutID;
	
	/** Para meter inflate manualmente justo antes del getView*/
	private LayoutInflater vi;

	/**
	 * Constructor del adapter
	 * 
     * @param context contexto
     * @param textViewResourceId layout utilizado por la lista
	 * @param grupos entradas a mostrar
	 * @param li inflater para crear las vistas
	 */
	public EntradasListAdapter(Context context,int textViewResourceId, List<EntradaItem> grupos, LayoutInflater li) {

        // The inflater is supplied by the caller rather than taken from the context.
        super(context, textViewResourceId, grupos);
        items = grupos;
        modelLayutID = textViewResourceId;
        vi = li;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
        if (v == null) {
            v = vi.inflate(modelLayutID, null);
        }
        	        
        // Poner título
        TextView tvNombre = (TextView)v.findViewById(R.id.tvEntradaNombre);
        // Both text fields are set on every call, so a recycled row shows only this entry's data.
        tvNombre.setText(items.get(position).getNombre());
        
        // Poner fecha (ya viene formateada)
        TextView tvFecha = (TextView)v.findViewById(R.id.tvEntradaFecha);
        // Shown as is. No date formatting happens here.
        tvFecha.setText(items.get(position).getFechaString());
        
		return v;
	}

}
