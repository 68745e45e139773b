/*
 * getBitmapForSize downloads an image's bytes, retrying up to intentos times. It reads only the
 * image's bounds to choose a power-of-two sample size and then decodes once at that size.
 * readBytes is the shared stream reader, also used by AtlDataBaseManager for asset scripts.
 */
package es.qualavex.libraries.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * File and image helpers.
 */
public class AtlFileUtil {

	private static final String LOG_TAG = "AtlFileUtil";

	/**
	 * Fetches the image at the URL and decodes it subsampled by the largest power of two that
	 * keeps it at least width x height.
	 *
	 * @param intentos how many times the download is tried before giving up
	 * @return the bitmap, or null when it could not be fetched or decoded
	 */
	public static Bitmap getBitmapForSize(String url, int intentos, int width, int height) {
		byte[] bytes = null;
		// With intentos at 0 or below, nothing is fetched and null comes back.
		for (int i = 0; i < intentos && bytes == null; i++) {
			try {
				bytes = download(url);
			} catch (IOException e) {
				Log.e(LOG_TAG, "getBitmapForSize " + url, e);
			}
		}
		if (bytes == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
		int sample = 1;
		// Example: a 1600×1200 image for 300×300. Halving to 800×600 fits, and 400×300 fits, but
		// 200 would not, so the sample is 4 and the bitmap is 400×300.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		// Fresh options keep the bounds-only flag out of the real decode.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	}

	private static byte[] download(String url) throws IOException {
		return readBytes(new URL(url).openStream());
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
