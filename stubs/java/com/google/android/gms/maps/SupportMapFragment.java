/*
 * Stand-in for the Google Maps v2 map fragment (Google Maps can't be had here): a plain fragment
 * whose view is an empty frame and whose map keeps camera, markers, adapter and listeners.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns an empty frame, where the real fragment returns a view that draws the map.
		return new FrameLayout(getActivity());
	}

	public GoogleMap getMap() {
		if (map == null && getActivity() != null) {
			map = new GoogleMap(getActivity());
		}
		return map;
	}
}
