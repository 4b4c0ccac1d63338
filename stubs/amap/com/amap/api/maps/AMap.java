/*
 * Plain stand-in for the AMap 3D map: keeps the markers, lines and camera of a MapView and
 * hands the map's events to the app's listeners.
 */
package com.amap.api.maps;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

public class AMap {
	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView view;
	final List<Marker> markers = new ArrayList<Marker>();
	final List<Polyline> polylines = new ArrayList<Polyline>();
	LatLng center = new LatLng(39.9, 116.4);
	float zoom = 10;
	OnMapLoadedListener loadedListener;
	OnMarkerClickListener markerClickListener;

	AMap(MapView view) {
		this.view = view;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		loadedListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * Ignores the adapter, unlike AMap, which builds a marker's info window from the adapter's
	 * views; MapView here only draws a shown marker's title.
	 */
	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(options);
		polylines.add(line);
		view.invalidate();
		return line;
	}

	public List<Marker> getMapScreenMarkers() {
		// Gives every added marker, as the list itself, while AMap gives only the markers now on
		// screen.
		return markers;
	}

	public List<Polyline> getPolylines() {
		return polylines;
	}

	public float getZoom() {
		return zoom;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.center != null) {
			center = update.center;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		if (update.bounds != null) {
			LatLng sw = update.bounds.southwest, ne = update.bounds.northeast;
			center = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
			double width = Math.max(1, view.getWidth() - 2 * update.padding);
			double height = Math.max(1, view.getHeight() - 2 * update.padding);
			double span = Math.max((ne.longitude - sw.longitude) / width, (ne.latitude - sw.latitude) / height);
			zoom = span <= 0 ? 18 : (float) Math.min(18, Math.log(360 / (256 * span)) / Math.log(2));
		}
		view.invalidate();
	}
}
