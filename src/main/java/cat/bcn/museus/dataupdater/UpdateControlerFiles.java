package cat.bcn.museus.dataupdater;

import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.model.GenericURLFotoItem;

import es.qualavex.libraries.utils.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Keeps a local copy of each item's remote image at localPath + id + IMAGES_EXTENSION; I/O errors
 * are logged, not thrown.
 */
public class UpdateControlerFiles {
	
	static String LOG_TAG = "UpdateControlerFiles"; 
	
	/**
	 * downloads and overwrite the local files by their and/or id's 
	 * @param itemList and their ids, require their url and file name
	 * @param localPath 
	 * @param checkUpdate validates to download or compare the files
	 */
	public static void checkAndUpdateFiles(List<? extends GenericURLFotoItem> itemList, String localPath, boolean checkUpdate) {
		// An empty list does nothing; items are handled one by one on the calling thread.
		for (GenericURLFotoItem item : itemList) {
			checkAndUpdateFiles (item,localPath, checkUpdate);
		}
	}

	/**
	 * downloads and overwrite the local files by their and/or id's 
	 * @param itemList and their ids, require their url and file name
	 * @param localPath 
	 * checkUpdate is true by default, validates to download or compare the files
	 */	
	public static void checkAndUpdateFiles(List<? extends GenericURLFotoItem> itemList, String localPath) {
		for (GenericURLFotoItem item : itemList) {
			checkAndUpdateFiles (item,localPath, true);
		}
	}	

	public static void checkAndUpdateFiles(GenericURLFotoItem item, String localPath, boolean checkUpdate) {
		
		try {
			URL url;
			String filePath;
			URLConnection ucon;
			SimpleDateFormat sdf ;
			String inputString;
			File file;
			FileOutputStream fos;
			Date date;
			InputStream is;

			boolean needUpdate = false;
			
			// localPath must already carry the file prefix, e.g. filesDir + "/img_museo_".
			filePath = localPath + item.getId() + BMConstants.IMAGES_EXTENSION;
			file = new File(filePath);
			// A missing file is downloaded without checking the server date; with checkUpdate
			// false an existing file is left as is.
			if (file.exists() == false) {
				Log.d(LOG_TAG,"The local file don\u00b4t exist: " + filePath);
				Log.d(LOG_TAG,"download begining");
				needUpdate = true;
			}else if (checkUpdate) {
				url = new URL(item.getUrl());
				ucon = url.openConnection();	
	    		sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
	    		inputString = ucon.getHeaderField("Last-Modified");
	    		if(inputString != null){
					try{
						date = sdf.parse(inputString); 	
						file = new File(filePath);
						long remoteLastModified = date.getTime()/1000;
				        long localLastModified = file.lastModified()/1000;
				        if ((remoteLastModified - localLastModified) > 0){
							Log.i(LOG_TAG,"The file is outdate: " + item.getUrl());
				        	needUpdate = true;    	
				        }
					} catch (Exception e) {
						e.printStackTrace();
					}
	    		}else{
					Log.i(LOG_TAG,"the remote url dont have Header, is null or internet connection is out" + url);
				}
			}
			if (needUpdate) {
				url = new URL(item.getUrl());
				ucon = url.openConnection();	
				is = ucon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(2048);
				int current = 0;
				// The whole body is buffered before the file is opened, so a failed read leaves
				// the old file intact.
				while((current = bis.read()) != -1){
					baf.append((byte)current);
				}				
				file.createNewFile();
				fos = new FileOutputStream(file);
				try {
					fos.write(baf.toByteArray());
				} finally {
					fos.close();
				}			
			}	
		} catch (IOException e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}
	
}
