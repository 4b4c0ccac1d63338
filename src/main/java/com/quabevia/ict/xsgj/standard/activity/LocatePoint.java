package com.quabevia.ict.xsgj.standard.activity;

/**
 * One position of a history track, with its label.
 */
public class LocatePoint {
	public double lat;
	public double lon;
	public String addr;

	public LocatePoint(double lat, double lon, String addr) {
		this.lat = lat;
		this.lon = lon;
		this.addr = addr;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
}
