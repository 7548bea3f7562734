// Stand-in for Google Play services Maps (not served by any registry): records markers and camera, draws nothing.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng cameraTarget = new LatLng(0, 0);
	private float cameraZoom = 2;
	private OnMapClickListener onMapClickListener;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** There is no animation here: the camera is at the target at once. */
	public void animateCamera(CameraUpdate update) {
		cameraTarget = update.target;
		cameraZoom = update.zoom;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	/** Stand-in only: the markers added so far. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	/** Stand-in only: where the camera looks. */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	/** Stand-in only: the camera's zoom level. */
	public float getCameraZoom() {
		return cameraZoom;
	}

	/** A tap on the map's view; with nothing drawn, the point tapped is taken as the camera's target. */
	void click() {
		if (onMapClickListener != null)
			onMapClickListener.onMapClick(cameraTarget);
	}
}
