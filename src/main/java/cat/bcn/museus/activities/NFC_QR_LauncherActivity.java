/*
 * Opens the link for a scanned NFC or QR code with ACTION_VIEW and shows no layout of its own.
 * With a code, the first database match for it wins; without a match it falls back to the external
 * URL. With no code, only the external URL is tried. When nothing valid is found, an alert is
 * shown and the activity finishes only after the user taps its button.
 */
package cat.bcn.museus.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;

import cat.bcn.museus.R;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.dao.BMDAO;
import cat.bcn.museus.model.NfcItem;
import cat.bcn.museus.util.BMActivity;

import java.util.ArrayList;

/**Activity con el cual se lanza una URL una vez que se ha leido por NFC o QR
 */

public class NFC_QR_LauncherActivity extends BMActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Obtenemos la URL
		String idCode = this.getIntent().getStringExtra(BMConstants.ID_NFC_QR);
		String urlExterna = this.getIntent().getStringExtra(BMConstants.URL_NFC_QR);
		// Buscamos el codigo en la BBDD y lanzamos su enlace
		if(idCode != null){
			// Only the first row's link is used when several rows match the code.
			ArrayList<NfcItem> urlNfc = BMDAO.getNFC_QR(NFC_QR_LauncherActivity.this, idCode);
			if (urlNfc.size()>0){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlNfc.get(0).getLink()));
				startActivity(intent);
				finish();
			} else if (URLUtil.isValidUrl(urlExterna)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlExterna));
				startActivity(intent);
				finish();
			} else {
				// Error
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.alert_update_url_error_mensaje)
					   .setPositiveButton(R.string.alert_update_boton_aceptar, new DialogInterface.OnClickListener() {
						   @Override
						   public void onClick(DialogInterface dialog, int id) {
							   dialog.dismiss();
							   // The activity stays open behind the dialog until this button runs.
							   finish();
						   }
		            });
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		// Sin codigo, lanzamos la URL externa
		} else {
			// Same check and fallback as above, reached only when no code was passed.
			if (URLUtil.isValidUrl(urlExterna)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlExterna));
				startActivity(intent);
				finish();
			} else {
				// Error
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.alert_update_url_error_mensaje)
					   .setPositiveButton(R.string.alert_update_boton_aceptar, new DialogInterface.OnClickListener() {
						   @Override
						   public void onClick(DialogInterface dialog, int id) {
							   dialog.dismiss();
							   finish();
						   }
		            });
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	}

}
