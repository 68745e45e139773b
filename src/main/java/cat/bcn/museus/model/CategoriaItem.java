/*
 * Reads a category from the current row of a cursor that has the columns ID_CATEGORIA, LITERAL and
 * RECURSO. The name is fixed once read, while the id and the image address can be replaced through
 * the GenericURLFotoItem accessors.
 */
package cat.bcn.museus.model;

import android.database.Cursor;

/**
 * Museum category with its name in one language and its icon URL.
 */
public class CategoriaItem extends GenericURLFotoItem {

	private int id;
	private String nombre;
	private String url;

	public CategoriaItem(Cursor cursor) {
		this.id = cursor.getInt(cursor.getColumnIndex("ID_CATEGORIA"));
		this.nombre = cursor.getString(cursor.getColumnIndex("LITERAL"));
		this.url = cursor.getString(cursor.getColumnIndex("RECURSO"));
	}

	public String getNombre() {
		return nombre;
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
