/*
 * Holds one audioguide row read from a database cursor and exposes it through the id and URL
 * contract of GenericURLFotoItem. The id is built from the museum and exhibition ids rather than
 * read directly, and the URL is the Google Play image URL.
 */
package cat.bcn.museus.model;

import android.database.Cursor;

public class AudioguiaItem extends GenericURLFotoItem {

    private int id;
    private int id_museo;
    private int id_exposicion;
    private String id_google_play;
    private String nombre;
    private String url;

    /**
     * The cursor must already be positioned on a row that has every column named below.
     */
    public AudioguiaItem(Cursor cursor) {
        // Composite id: museum id, "00", then the exhibition id if present
        String id = cursor.getString(cursor.getColumnIndex("ID_MUSEO")) + "00";
        String id_exposicion = cursor.getString(cursor.getColumnIndex("ID_EXPOSICION"));

        if (id_exposicion != null){
            id += id_exposicion;
        }

        // Example: ID_MUSEO "12" with ID_EXPOSICION "5" gives "12005", so the id is 12005; with no
        // exhibition it gives "1200". Text that is not numeric or exceeds int range makes parseInt
        // throw NumberFormatException.
        this.id = Integer.parseInt(id);
        this.id_museo = cursor.getInt(cursor.getColumnIndex("ID_MUSEO"));
        this.id_exposicion = cursor.getInt(cursor.getColumnIndex("ID_EXPOSICION"));
        this.id_google_play = cursor.getString(cursor.getColumnIndex("ID_GOOGLE_PLAY"));
        this.nombre = cursor.getString(cursor.getColumnIndex("TITULO"));
        // getUrl returns this Google Play image URL.
        this.url = cursor.getString(cursor.getColumnIndex("URL_IMG_GOOGLE_PLAY"));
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

    public int getId_museo() {
        return id_museo;
    }

    public int getId_exposicion() {
        return id_exposicion;
    }

    public String getNombre() {
        return nombre;
    }

    public String getId_google_play() {
        return id_google_play;
    }
}
