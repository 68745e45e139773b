/*
 * Renders each RssItem into a row that shows its title and, below it, its publication date in the
 * Date's default toString form. A row handed back by the list is reused, and a new one is inflated
 * only when none is given.
 */
package cat.bcn.museus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cat.bcn.museus.R;

import es.qualavex.libraries.rss.RssItem;

import java.util.List;

public class RssAdapter extends ArrayAdapter<RssItem>{
	
	private List<RssItem> items;
	int modelLayutID;  
	Context context;
	private LayoutInflater inflater;
	

	public RssAdapter(Context context, int resID, List<RssItem> links) {
		super(context, resID, links);
		this.items = links;
		this.modelLayutID = resID;
		this.context = context;
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
            v = inflater.inflate(modelLayutID, null);
        } 
		
		TextView tvNombre = (TextView) v.findViewById(R.id.tvTitulo);
		tvNombre.setText(items.get(position).getTitle());
		
		TextView tvDesc = (TextView) v.findViewById(R.id.tvDesc);
		// getPubDate() must return non-null for every item, or toString throws while the row is
		// being drawn.
		tvDesc.setText(items.get(position).getPubDate().toString());
		
		return v;
	}
}
