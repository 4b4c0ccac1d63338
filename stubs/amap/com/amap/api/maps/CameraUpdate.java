/*
 * Plain stand-in for the AMap 3D map: a change of the map's centre, zoom, or both (to fit bounds).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
	final LatLng center;
	final Float zoom;
	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(LatLng center, Float zoom, LatLngBounds bounds, int padding) {
		this.center = center;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}
}
