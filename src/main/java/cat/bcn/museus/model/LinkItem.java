/*
 * Holds a link's title and address, both fixed at construction; neither is checked or parsed here.
 */
package cat.bcn.museus.model;

/**
 * Web link of a museum: its title and address in one language.
 */
public class LinkItem {

	private String nombre;
	private String url;

	public LinkItem(String nombre, String url) {
		this.nombre = nombre;
		this.url = url;
	}

	public String getNombre() {
		return nombre;
	}

	public String getUrl() {
		return url;
	}
}
