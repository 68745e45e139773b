/*
 * Holds a ticket name and a date string, both fixed at construction and shown as given, with no
 * parsing.
 */
package cat.bcn.museus.model;

/**
 * Ticket: its name and its date, already formatted.
 */
public class EntradaItem {

	private String nombre;
	private String fechaString;

	public EntradaItem(String nombre, String fechaString) {
		this.nombre = nombre;
		this.fechaString = fechaString;
	}

	public String getNombre() {
		return nombre;
	}

	public String getFechaString() {
		return fechaString;
	}
}
