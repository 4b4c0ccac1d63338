/*
 * Plain stand-in for the AMap 3D map: marker pictures from the app's drawables.
 */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
