/*
 * Entry detail screen: sets its layout, registers its receiver, reads the entry index and the
 * language setting, and handles only the home header tap.
 */
package cat.bcn.museus.activities;

import android.os.Bundle;
import android.view.View;

import cat.bcn.museus.R;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.util.BMActivity;

public class EntradaDetalleActivity extends BMActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entradadetalle);
		
		registerReceiver(false, true);
		
		findViewById(R.id.cabHome).setOnClickListener(this);
		
		// A missing extra gives 0, which is also the first list position.
		int numEntrada = getIntent().getIntExtra(BMConstants.NUM_ENTRADA, 0);
		
		String idiomaPrograma = atlActivityUtil.getStringConfigValue(BMConstants.IDIOMA, 1);
		
	}

	@Override
	public void onClick(View v) {
        
		switch(v.getId()){
			case R.id.cabHome:
				goHome();
				break;
		}
		
	}

}
