/*
 * Plain stand-in for the AMap 3D map: a line drawn on the map.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {
	private final PolylineOptions options;

	public Polyline(PolylineOptions options) {
		this.options = options;
	}

	public List<LatLng> getPoints() {
		return options.points;
	}

	public float getWidth() {
		return options.width;
	}

	public int getColor() {
		return options.color;
	}
}
