/*
 * Checks the map tab of museum 1: its markers, the camera target, the info window's text and what
 * a tap on the window does. tap shows a marker's info window, reads its tvTextoLlegar text and
 * then clicks the window, so each call returns the text the user saw before tapping. Without a
 * location, tapping the museum's own marker shows a toast. With a GPS fix it opens a directions
 * URL, and another museum's marker opens that museum and finishes the current one.
 */
package cat.bcn.museus;

import static cat.bcn.museus.Fixture.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import cat.bcn.museus.activities.MuseoActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The map tab of a museum, on the Maps stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Before
	public void setUp() throws Exception {
		Fixture.loaded();
	}

	private static String tap(GoogleMap map, Marker marker) {
		marker.showInfoWindow();
		String text = ((TextView) map.getInfoWindow().findViewById(R.id.tvTextoLlegar)).getText().toString();
		map.getInfoWindow().performClick();
		return text;
	}

	@Test
	public void markersInfoWindowsAndTheirTaps() {
		MuseoActivity museo = BrowseTest.museo(1);
		museo.findViewById(R.id.tabMapa).performClick();
		settle();
		GoogleMap map = ((SupportMapFragment) museo.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
		// Three markers are shown, and the first one is the museum itself; the camera is centred
		// on its latitude.
		assertEquals(3, map.getMarkers().size());
		Marker here = map.getMarkers().get(0);
		assertEquals("Museu d'Art", here.getTitle());
		assertEquals(41.39, map.getCameraPosition().target.latitude, 1e-9);

		assertEquals(museo.getString(R.string.map_como_llegar), tap(map, here));
		assertEquals(museo.getString(R.string.museo_maplocation_alert), ShadowToast.getTextOfLatestToast());

		// Grants fine location and sets a GPS last-known fix at 41.4, 2.1. The directions URL uses
		// that fix as saddr and the museum's 41.39, 2.17 as daddr.
		shadowOf(museo.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowLocationManager locations = shadowOf((LocationManager) museo.getSystemService(Context.LOCATION_SERVICE));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(41.4);
		location.setLongitude(2.1);
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		tap(map, here);
		assertEquals("http://maps.google.com/maps?f=d&hl=en&saddr=41.4,2.1&daddr=41.39,2.17",
				shadowOf(museo).getNextStartedActivity().getDataString());

		Marker other = map.getMarkers().get(2);
		assertEquals("Museu de la Ciència", other.getTitle());
		// Another museum's marker shows map_detalle instead of map_como_llegar.
		assertEquals(museo.getString(R.string.map_detalle), tap(map, other));
		Intent open = shadowOf(museo).getNextStartedActivity();
		assertEquals(3, open.getIntExtra("cat.barcelona.museos.id_museo", 0));
		// Opening the other museum also finishes the current one.
		assertTrue(museo.isFinishing());
	}
}
