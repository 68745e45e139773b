/*
 * Holds one language read from a cursor row: its string id and its display name. Both values come
 * from the ID_IDIOMA and NOMBRE_IDIOMA columns.
 */
package cat.bcn.museus.model;

import android.database.Cursor;

public class IdiomaItem {

    private String id;
    private String nombreIdioma;

    public IdiomaItem(Cursor cursor) {
        this.id = cursor.getString(cursor.getColumnIndex("ID_IDIOMA"));
        this.nombreIdioma = cursor.getString(cursor.getColumnIndex("NOMBRE_IDIOMA"));
    }

    public String getId() {
        return id;
    }

    public String getNombreIdioma() {
        return nombreIdioma;
    }
}
