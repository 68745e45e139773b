/*
 * Builds a gallery photo either from an id and an address, or from a cursor row of either photo
 * table. The flag given at construction decides which id column is read, and isF360 reports it
 * afterwards.
 */
package cat.bcn.museus.model;

import android.database.Cursor;

/**
 * Gallery photo of a museum, from FOTOS or FOTOS360. Both kinds are stored under the same file
 * prefix, so a 360 photo takes the negative of its id and the two never share a file.
 */
public class FotoItem extends GenericURLFotoItem {

	private int id;
	private String url;
	private boolean f360;

	/**
	 * This constructor leaves f360 false, so the item always counts as an ordinary photo.
	 */
	public FotoItem(int id, String url) {
		this.id = id;
		this.url = url;
	}

	public FotoItem(Cursor cursor, boolean f360) {
		this.f360 = f360;
		if (f360) {
			// Example: ID_FOTO360 7 becomes id -7, which stays distinct from ordinary photo 7.
			this.id = -cursor.getInt(cursor.getColumnIndex("ID_FOTO360"));
		} else {
			this.id = cursor.getInt(cursor.getColumnIndex("ID_FOTO"));
		}
		this.url = cursor.getString(cursor.getColumnIndex("RECURSO"));
	}

	public boolean isF360() {
		return f360;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}
}
