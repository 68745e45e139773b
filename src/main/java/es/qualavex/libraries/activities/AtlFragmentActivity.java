/*
 * Base for support-library FragmentActivity screens that builds an AtlActivityUtil helper on
 * create, removes the title bar, and hands the helper the connectivity service on each resume.
 */
package es.qualavex.libraries.activities;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import es.qualavex.libraries.utils.AtlActivityUtil;

public class AtlFragmentActivity extends FragmentActivity {
	public AtlActivityUtil atlActivityUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		atlActivityUtil = new AtlActivityUtil(getApplicationContext(), this);
		super.onCreate(savedInstanceState);

		// This has to precede any setContentView call, so subclasses should set their content
		// after this onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onResume() {
		atlActivityUtil.onResume((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
		super.onResume();
	}

}
