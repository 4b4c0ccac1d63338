/*
 * Plain stand-in for the AMap 3D map: a marker's picture, a drawable resource of the app.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
