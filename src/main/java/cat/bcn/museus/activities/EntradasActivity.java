/*
 * Entries list screen that sets up its layout and list view, opens EntradaDetalleActivity for a
 * tapped row and returns home from the header. A row tap passes the row position under NUM_ENTRADA
 * and swaps the default screen transition for a slide animation.
 */
package cat.bcn.museus.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cat.bcn.museus.R;
import cat.bcn.museus.adapters.EntradasListAdapter;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.util.BMActivity;

public class EntradasActivity extends BMActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private EntradasListAdapter entradasListAdapter;
	private ListView entradasListView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entradas);
		
		registerReceiver(false, true);
		
		findViewById(R.id.cabHome).setOnClickListener(this);
		
		// This list view is the one whose rows are reported to onItemClick as adapter positions.
		entradasListView = (ListView) findViewById(R.id.entradasListView);
		
		String idiomaPrograma = atlActivityUtil.getStringConfigValue(BMConstants.IDIOMA, 1);
		
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// EVENTOS ON ITEM CLICK *****************************************************************************************************************************
	////////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent intent = new Intent(this, EntradaDetalleActivity.class);
		// The position is zero-based, and EntradaDetalleActivity reads it with a default of 0, so
		// the first row and a missing extra give the same value.
		intent.putExtra(BMConstants.NUM_ENTRADA, position);
    	startActivity(intent);
    	// overridePendingTransition must be called right after startActivity to replace the
    	// default animation for that transition.
    	overridePendingTransition(R.anim.slide_rigth_in, R.anim.slide_left_out);
	}
	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// EVENTOS ON CLICK **********************************************************************************************************************************
	////////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onClick(View v) {
        switch(v.getId())
        {
        case R.id.cabHome:
        	goHome();
        	break;
        }
	}
}
