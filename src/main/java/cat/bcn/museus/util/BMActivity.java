/*
 * Base activity that runs an update check in the background every time the screen resumes, and
 * shows a prompt when an update is needed. Screens can opt into a close-on-broadcast scheme:
 * registerReceiver subscribes a KillReceiver to one or both action strings, and goHome,
 * goSplashToUpdate and restartLanguage send those broadcasts so that every subscribed screen
 * finishes. Receivers are unregistered in onDestroy, so the two fields must hold the receivers
 * that were registered.
 */
package cat.bcn.museus.util;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import cat.bcn.museus.R;
import cat.bcn.museus.activities.PreHomeActivity;
import cat.bcn.museus.activities.SplashActivity;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.dataupdater.UpdateChecker;

import es.qualavex.libraries.activities.AtlActivity;
import es.qualavex.libraries.utils.Log;

public class BMActivity extends AtlActivity {

	/**
	 * Action strings with the same values as BMFragmentActivity, so a broadcast from either base
	 * class closes subscribers of both.
	 */
	public static final String KILLIDIOMA = "killidioma";
	public static final String KILLHOME= "killhome";
	
	/**
	 * Each field stays null unless registerReceiver requests it; onDestroy relies on that null to
	 * skip unregistering.
	 */
	private KillReceiver mKillReceiverIdioma;
	private KillReceiver mKillReceiverHome;
	
	public BMActivity() {
		super();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // A new task is needed on each resume because an AsyncTask instance can execute only once.
        new checkJSONTask().execute(this);
    }

    /**
     * Call once per flag: a second call overwrites the field, and onDestroy unregisters only the
     * receiver the field holds.
     */
    public void registerReceiver(boolean idioma, boolean home) {
		if(idioma){
		mKillReceiverIdioma = new KillReceiver();
		registerReceiver(mKillReceiverIdioma, new IntentFilter(KILLIDIOMA));
		}
		if(home){
			mKillReceiverHome = new KillReceiver();
			registerReceiver(mKillReceiverHome, new IntentFilter(KILLHOME));
		}
	}

	/**
	 * Every screen subscribed to KILLHOME finishes, and then this one does; the transition call
	 * comes after finish so it animates this exit.
	 */
	public void goHome() {
	    Intent killHome = new Intent(KILLHOME);
	    sendBroadcast(killHome);
	    finish();
	    this.overridePendingTransition(R.anim.home_in, R.anim.home_out);
	}
	
	/**
	 * Closes the screens subscribed to KILLIDIOMA, opens SplashActivity and finishes this screen.
	 */
	public void goSplashToUpdate() {
		Intent killIdioma = new Intent(KILLIDIOMA);
		sendBroadcast(killIdioma);
		Intent i = new Intent(BMActivity.this,SplashActivity.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * Does not call finish itself; this screen closes only if it subscribed to KILLIDIOMA and
	 * receives its own broadcast.
	 */
	public void restartLanguage() {
	    Intent killIdioma = new Intent(KILLIDIOMA);
	    sendBroadcast(killIdioma);
	    Intent i = new Intent(BMActivity.this,PreHomeActivity.class);
	    startActivity(i);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_rigth_out);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only receivers created by registerReceiver are unregistered here.
		if (mKillReceiverIdioma != null) unregisterReceiver(mKillReceiverIdioma);
		if (mKillReceiverHome != null) unregisterReceiver(mKillReceiverHome);
	}
	
	private class checkJSONTask extends AsyncTask<Context, Integer, Integer> {

	   @Override
	    protected Integer doInBackground(Context... contexts) {
		    // Runs off the UI thread; contexts[0] is the activity passed to execute in onResume.
		    return UpdateChecker.CheckJSONUpdate(contexts[0]);
	    }

	    @Override
	    protected void onPostExecute(Integer result) {
		    // onPostExecute runs on the UI thread, which lets the dialog be built and shown here.
		    // A screen closed while the check ran shows no prompt.
		    if (!isFinishing()) processUpadateCode(result);
		    super.onPostExecute(result);
	    }
    }

    private void processUpadateCode(int code) {
        Log.i("UpadateCode", "UpadateCode code: " + code);
        // Only STATUS_NEED_UPDATE shows the update prompt. Any other code is only logged.
        switch (code) {
            case UpdateChecker.STATUS_NEED_UPDATE:

	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setMessage(R.string.alert_update_mensaje)
	                    .setTitle(R.string.alert_update_titulo)
	                    .setPositiveButton(R.string.alert_update_boton_ok, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
			                    goSplashToUpdate();
		                    }
	                    })
	                    .setNegativeButton(R.string.alert_update_boton_posponer, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
			                    // The postponement is stored in the app-wide "GENERAL_PREFERENCES"
			                    // file.
			                    SharedPreferences preferences = getApplicationContext().getSharedPreferences("GENERAL_PREFERENCES",
			                    		Context.MODE_PRIVATE);
			                    SharedPreferences.Editor editor = preferences.edit();

			                    // Postpone the update prompt for one day
			                    long timeStamptoSkip = System.currentTimeMillis()+DateUtils.DAY_IN_MILLIS;
			                    // Stored as an absolute time: at now = 1,000 ms it saves 1,000 +
			                    // 86,400,000 = 86,401,000.
			                    editor.putLong(BMConstants.SKIP_UPDATE, timeStamptoSkip);
			                    // commit writes synchronously on the UI thread, and its boolean
			                    // result is ignored.
			                    editor.commit();

		                    	dialog.dismiss();
		                    }
	                    });

	            AlertDialog dialog = builder.create();
	            dialog.show();


	        }
	        }

	/**
	 * Finishes the screen that owns it whatever intent arrives; the IntentFilter alone decides
	 * which broadcasts reach it.
	 */
	private final class KillReceiver extends BroadcastReceiver{
		 
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
