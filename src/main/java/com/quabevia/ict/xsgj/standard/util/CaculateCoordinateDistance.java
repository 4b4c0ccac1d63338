/*
 * Computes the great-circle distance in kilometres between two points given as longitude (X) and
 * latitude (Y) in degrees, using the haversine formula with an earth radius of 6371 km; the single
 * static method holds no state.
 */
package com.quabevia.ict.xsgj.standard.util;

public class CaculateCoordinateDistance {
	
	public CaculateCoordinateDistance(){
		
	}
	/**
	 * 基于了haversine公式，这个公式可根据两点间经纬度算得两点的直线距离
	 * @param startX
	 * @param startY
	 * @param endX
	 * @param endY
	 * @return：距离（单位千米）
	 */
	public static double caculateCoordinateDistance(double startX,double startY,double endX,double endY) {
		double distance = 0;
		try {
			Double R = 6371.0;//地球半径:千米
			Double a;
			Double c;
			Double d;
			// Both deltas are converted from degrees to radians; e.g. from (0,0) to (0,1), the
			// latitude delta is about 0.01745 rad, a is about 7.6e-5, c is about 0.01745, so the
			// distance is about 111.2 km.
			double latitude_distance = (endY-startY)* Math.PI / 180;
			double longitude_distance = (endX-startX)* Math.PI / 180;
	 
			a = Math.sin(latitude_distance / 2) * Math.sin(latitude_distance / 2) +
			Math.cos(startY * Math.PI / 180) * Math.cos(endY * Math.PI / 180) *			
			Math.sin(longitude_distance / 2) *Math.sin(longitude_distance / 2);
			c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
			d = R * c;
			distance = d;
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return distance;		
	}
	
}
