/*
 * Decides whether the cached museum JSON must be downloaded again and reports the outcome as one
 * of the STATUS_ codes. CheckJSONUpdate first honours a temporary skip time stored in preferences.
 * Otherwise it opens a connection to the remote JSON, parses its Last-Modified header and compares
 * it, in whole seconds, with the modification time of the local copy in the files directory. It
 * reads only headers and does not download or write the file itself.
 */
package cat.bcn.museus.dataupdater;

import android.content.Context;
import android.content.SharedPreferences;

import cat.bcn.museus.constants.BMConstants;

import es.qualavex.libraries.utils.Log;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateChecker {
	
	public static final int STATUS_OK_UP_TO_DATE = 0;
	public static final int STATUS_NEED_UPDATE = 1;
	public static final int STATUS_UNEXPECTED_JSON_HEADER = 2;
	public static final int STATUS_CONNECTION_FAILS = 3;
	public static final int STATUS_UNEXPECTED_ERROR = 4;
	public static final int STATUS_SKIP_UPDATE = 5;
	
	static String LOG_TAG = "UpdateChecker"; 
	
	public static int CheckJSONUpdate (Context mContext) {
			
		// Every branch below overwrites it.
		int status = STATUS_OK_UP_TO_DATE;
		
		// An active skip returns STATUS_SKIP_UPDATE without touching the network.
		if (CheckSkipUpdate(mContext)) {
			status = STATUS_SKIP_UPDATE;
		}else {
			String urlS = BMConstants.URL_MUSEOS_JSON;
			String item = mContext.getFilesDir().getPath() + BMConstants.JSON_LOCAL_NAME;
			URL url;
			URLConnection ucon;
			Log.i(LOG_TAG,"Check file: " + urlS);
			try {
				url = new URL(urlS);
				ucon = url.openConnection();		
		        if (ucon != null){
		        	Log.i(LOG_TAG,"preparing for download url:" + url);			
		    		// For HTTP connections, getHeaderField returns null rather than throwing when
		    		// the request fails, so a missing header and a failed connection both end as
		    		// STATUS_CONNECTION_FAILS.
		    		String inputString = ucon.getHeaderField("Last-Modified");
		    		if(inputString != null){
			    		try {
							// The English locale lets day and month names in the header parse
							// whatever the device language is.
							SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
							Date date = sdf.parse(inputString);
							
							File file = new File(item);		
							long remoteLastModified = date.getTime()/1000;
					        // A missing local file reports lastModified 0, so any parsed remote
					        // date gives a positive difference and STATUS_NEED_UPDATE.
					        long localLastModified = file.lastModified()/1000;						        
					        
					        // Only a strictly newer remote second counts: remote 1000 against
					        // local 1000 leaves the status up to date, while 1001 against 1000
					        // needs an update.
					        if ((remoteLastModified - localLastModified) > 0){
					        	//Necesitamos actualizar el JSON
					        	
					        	Log.i(LOG_TAG,"Hay que actualizar el JSON");
					        	Log.i(LOG_TAG,"creating local empty file filePath: " + file.getAbsolutePath());
					        	status = STATUS_NEED_UPDATE; 	
					        }else{
					        	//El json esta actualizado
					        	status = STATUS_OK_UP_TO_DATE;
					        }	
					        
						} catch (ParseException e) {
							Log.e(LOG_TAG,"the remote url dont have Header, is null " + url);
							e.printStackTrace();
							// Reached when the header is present but does not match the date
							// pattern.
							status = STATUS_UNEXPECTED_JSON_HEADER;
						} 	
		    		}else{
		    			Log.e(LOG_TAG,"Connectoion fails" + url);
		    			status = STATUS_CONNECTION_FAILS;
		    		}
		        }else{
		        	Log.e(LOG_TAG,"Connectoion fails" + url);
		        	status = STATUS_CONNECTION_FAILS;
		        }  
			}catch (IOException e) {
				// Covers a malformed URL and any I/O failure while opening the connection.
				Log.i(LOG_TAG, "Error",e);
				status = STATUS_UNEXPECTED_ERROR;
			}		
		}	
		return status;
	}
	
	/**
	 * Comprueba si esta marcado el omitir actualizacion de forma temporal
	 * Lee la fecha en la que hay que realizar la actualizcion desde las preferences
	 * Esta dato se guarda en millis
	 * @param mContext
	 * @return 
	 */
	private static boolean CheckSkipUpdate(Context mContext) {
		
    	// The skip time is read from the application-wide GENERAL_PREFERENCES file, so whatever
    	// sets a skip must write it there under SKIP_UPDATE.
    	SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences("GENERAL_PREFERENCES", Context.MODE_PRIVATE);
		long timeStampNow = System.currentTimeMillis();
    	// The default of -1 is earlier than any current time, so with no stored value the skip is
    	// never active.
    	long timeStampSkipeTo = prefs.getLong(BMConstants.SKIP_UPDATE, -1);    	
		return (timeStampNow < timeStampSkipeTo) ;
	}
	
}
