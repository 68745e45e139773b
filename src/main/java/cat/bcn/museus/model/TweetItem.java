/*
 * Mutable holder for one timeline tweet, filled through setters after construction; each field is
 * null until its setter runs.
 */
package cat.bcn.museus.model;

import android.net.Uri;

/**
 * Tweet of the timeline: its text, its avatar URL and its web address.
 */
public class TweetItem {

	private String titulo;
	private String thumbnail;
	private Uri uri;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}
}
