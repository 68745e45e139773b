/*
 * The constructor reads the language-independent columns of the cursor's current row: id, images,
 * coordinates, ticket code, social links and contacts. Only the id and the list image can change
 * afterwards. The texts in one language start null and stay null until their setters run, so a
 * caller must read getNombre and the other texts only after those setters have been called.
 */
package cat.bcn.museus.model;

import android.database.Cursor;

/**
 * Museum read from one MUSEOS row. The texts in one language (name, descriptions, hours, address,
 * feed, price, web) are literals the DAO looks up and sets afterwards.
 */
public class MuseoItem extends GenericURLFotoItem {

	private int id;
	private String url;
	/**
	 * The detail image, IMAGEN_DETALLE, is kept apart from the list image that getUrl returns.
	 */
	private String imagen_detalle;
	private double lat;
	private double lon;
	private String urlEntradas;
	private String urlTwitter;
	private String urlFacebook;
	private String email;
	private String telefono;

	/**
	 * These eight texts belong to one language and are null until the matching setter is called.
	 */
	private String nombre;
	private String desc_lite;
	private String desc_full;
	private String horario;
	private String direccion;
	private String rss;
	private String precio;
	private String web;

	public MuseoItem(Cursor cursor) {
		// Each column is looked up by name with getColumnIndex, so the query behind the cursor
		// must select every column read here.
		this.id = cursor.getInt(cursor.getColumnIndex("ID_MUSEO"));
		this.url = cursor.getString(cursor.getColumnIndex("IMAGEN_LISTADO"));
		this.imagen_detalle = cursor.getString(cursor.getColumnIndex("IMAGEN_DETALLE"));
		this.lat = cursor.getDouble(cursor.getColumnIndex("LAT"));
		this.lon = cursor.getDouble(cursor.getColumnIndex("LON"));
		// The ticket link is the museum's entry in the ticketing system, its EUROMUS_CODE.
		this.urlEntradas = cursor.getString(cursor.getColumnIndex("EUROMUS_CODE"));
		this.urlTwitter = cursor.getString(cursor.getColumnIndex("URL_TWITTER"));
		this.urlFacebook = cursor.getString(cursor.getColumnIndex("URL_FACEBOOK"));
		this.email = cursor.getString(cursor.getColumnIndex("CONTACTO_EMAIL"));
		this.telefono = cursor.getString(cursor.getColumnIndex("CONTACTO_TELEFONO"));
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	/** The list image, IMAGEN_LISTADO. */
	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	public String getImagen_detalle() {
		return imagen_detalle;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	/**
	 * Returns the raw EUROMUS_CODE column value as it was read.
	 */
	public String getUrlEntradas() {
		return urlEntradas;
	}

	public String getUrlTwitter() {
		return urlTwitter;
	}

	public String getUrlFacebook() {
		return urlFacebook;
	}

	public String getEmail() {
		return email;
	}

	public String getTelefono() {
		return telefono;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDesc_lite() {
		return desc_lite;
	}

	public void setDesc_lite(String desc_lite) {
		this.desc_lite = desc_lite;
	}

	public String getDesc_full() {
		return desc_full;
	}

	public void setDesc_full(String desc_full) {
		this.desc_full = desc_full;
	}

	public String getHorario() {
		return horario;
	}

	public void setHorario(String horario) {
		this.horario = horario;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getRSS() {
		return rss;
	}

	public void setRSS(String rss) {
		this.rss = rss;
	}

	public String getPrecio() {
		return precio;
	}

	public void setPrecio(String precio) {
		this.precio = precio;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}
}
