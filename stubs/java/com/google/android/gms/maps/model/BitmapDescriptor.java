/*
 * Stand-in for the Google Maps v2 marker icon (Google Maps can't be had here): the drawable it
 * names.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
