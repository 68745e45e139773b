/*
 * Reads a carousel photo from the cursor's current row, with ID_FOTO as its id and RECURSO as its
 * image address; both can be replaced later through the GenericURLFotoItem accessors.
 */
package cat.bcn.museus.model;

import android.database.Cursor;

/**
 * Photo of the splash carousel, from FOTOS_CARRUSEL.
 */
public class CarruselItem extends GenericURLFotoItem {

	private int id;
	private String url;

	public CarruselItem(Cursor cursor) {
		this.id = cursor.getInt(cursor.getColumnIndex("ID_FOTO"));
		this.url = cursor.getString(cursor.getColumnIndex("RECURSO"));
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
