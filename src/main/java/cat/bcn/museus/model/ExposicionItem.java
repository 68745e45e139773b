/*
 * Holds one exhibition: its id, image URL, name, start and end dates as longs, a description and a
 * separate dates text. It can be filled from explicit values or from a cursor row, and it
 * implements the id and URL contract of GenericURLFotoItem.
 */
package cat.bcn.museus.model;

import android.database.Cursor;

public class ExposicionItem extends GenericURLFotoItem {

    private int id;
    private String url;
    private String nombre;

    private long fecha_inicio;
    private long fecha_fin;

    private String descripcion;
    private String fechas;

    /**
     * This constructor leaves descripcion and fechas null until their setters are called.
     */
    public ExposicionItem(int id, String url, String nombre, long fecha_inicio,
                          long fecha_fin) {
        super();
        this.id = id;
        this.url = url;
        this.nombre = nombre;
        this.fecha_inicio = fecha_inicio;
        this.fecha_fin = fecha_fin;
    }

    /**
     * Reads all seven fields from the current cursor row, looking each column up by name; the
     * cursor must already be positioned on a row.
     */
    public ExposicionItem(Cursor cursor) {

        this.id = cursor.getInt(cursor.getColumnIndex("ID_EXPOSICION"));
        this.url = cursor.getString(cursor.getColumnIndex("URL_IMAGEN"));
        this.nombre = cursor.getString(cursor.getColumnIndex("NOMBRE"));
        this.descripcion = cursor.getString(cursor.getColumnIndex("DESCRIPCION"));
        this.fecha_inicio = cursor.getLong(cursor.getColumnIndex("FECHA_INICIO"));
        this.fecha_fin = cursor.getLong(cursor.getColumnIndex("FECHA_FIN"));
        // fechas is stored text, read separately from the two numeric dates, so nothing keeps it
        // consistent with them.
        this.fechas = cursor.getString(cursor.getColumnIndex("FECHAS"));

    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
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

    public long getFecha_inicio() {
        return fecha_inicio;
    }
    
    public long getFecha_fin() {
        return fecha_fin;
    }

    public String getFechas() {
        return fechas;
    }

    /**
     * With setFechas, fills the fields that the value constructor does not set.
     */
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setFechas(String fechas) {
        this.fechas = fechas;
    }
}
