/*
 * Base activity that builds an AtlActivityUtil helper on create, hides the title bar, and hands
 * the helper the connectivity service on each resume.
 */
package es.qualavex.libraries.activities;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Window;

import es.qualavex.libraries.utils.AtlActivityUtil;

public class AtlActivity extends Activity {
	public AtlActivityUtil atlActivityUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		atlActivityUtil = new AtlActivityUtil(getApplicationContext(), this);
		super.onCreate(savedInstanceState);

		// This must run before setContentView, so subclasses should set their content after this
		// onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onResume() {
		atlActivityUtil.onResume((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
		super.onResume();
	}

}
