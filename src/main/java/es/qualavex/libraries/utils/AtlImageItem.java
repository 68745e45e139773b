/*
 * Decodes its bytes on the first getBitmap and returns that same bitmap afterwards. A decode that
 * fails leaves the field null, so the next call tries again.
 */
package es.qualavex.libraries.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One gallery image, kept as its encoded bytes and decoded once into a bitmap.
 */
public class AtlImageItem {

	private final byte[] bytes;
	private Bitmap bitmap;

	public AtlImageItem(byte[] bytes) {
		this.bytes = bytes;
	}

	public Bitmap getBitmap() {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		return bitmap;
	}
}
