/*
 * Wraps one image download as a Runnable so it can be queued on a thread pool. run hands the
 * stored item, path prefix and flag to UpdateControlerFiles.checkAndUpdateFiles. That method
 * downloads when the file at prefix + id + extension is missing or, with checkUpdate set, when the
 * server copy is newer.
 */
package cat.bcn.museus.dataupdater;

import cat.bcn.museus.model.GenericURLFotoItem;

public class UrlFotoDownloader implements Runnable{
	
	private GenericURLFotoItem item = null;
	private String localPath = null;
	/**
	 * Starts as true, so the two-argument constructor also compares the remote Last-Modified date
	 * against an existing file.
	 */
	private boolean checkUpdate = true;
	
	public UrlFotoDownloader (GenericURLFotoItem item, String localPath) {
		this.item = item;
		this.localPath = localPath;
	}
	
	public UrlFotoDownloader (GenericURLFotoItem item, String localPath, boolean checkupdate) {
		this.item = item;
		this.localPath = localPath;
		this.checkUpdate = checkupdate;
	}

	@Override
	public void run() {
		UpdateControlerFiles.checkAndUpdateFiles(item,localPath, checkUpdate);
	}

}
