/*
 * Plain stand-in for the AMap 3D map: a plain View that draws the markers (their pictures) and
 * lines of its AMap in a flat projection, calls onMapLoaded once it is laid out, and passes a
 * tap on a marker to the marker-click listener.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

public class MapView extends View {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean loaded;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFEDE8DC);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public AMap getMap() {
		return map;
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	/** Where a position lies on this view, in pixels. */
	public PointF toScreen(LatLng p) {
		double scale = 256 * Math.pow(2, map.zoom) / 360;
		return new PointF((float) ((p.longitude - map.center.longitude) * scale + getWidth() / 2.0),
				(float) ((map.center.latitude - p.latitude) * scale + getHeight() / 2.0));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!loaded && getWidth() > 0) {
			loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					if (map.loadedListener != null) {
						map.loadedListener.onMapLoaded();
					}
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Polyline line : map.polylines) {
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			for (int i = 1; i < line.getPoints().size(); i++) {
				PointF a = toScreen(line.getPoints().get(i - 1)), b = toScreen(line.getPoints().get(i));
				canvas.drawLine(a.x, a.y, b.x, b.y, paint);
			}
		}
		for (Marker marker : map.markers) {
			PointF p = toScreen(marker.getPosition());
			Bitmap icon = icon(marker);
			if (icon != null) {
				canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
			} else {
				paint.setColor(Color.RED);
				canvas.drawCircle(p.x, p.y, 12, paint);
			}
			if (marker.isInfoWindowShown() && marker.getTitle() != null) {
				paint.setColor(Color.BLACK);
				paint.setTextSize(28);
				canvas.drawText(marker.getTitle(), p.x + 16, p.y - 16, paint);
			}
		}
	}

	private Bitmap icon(Marker marker) {
		return marker.getIcon() == null ? null : BitmapFactory.decodeResource(getResources(), marker.getIcon().resourceId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && map.markerClickListener != null) {
			// The marker whose drawn picture (or dot) holds the tap, the last drawn (on top) first.
			for (int i = map.markers.size() - 1; i >= 0; i--) {
				Marker marker = map.markers.get(i);
				PointF p = toScreen(marker.getPosition());
				Bitmap icon = icon(marker);
				RectF drawn = icon != null
						? new RectF(p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), p.x + icon.getWidth() / 2f, p.y)
						: new RectF(p.x - 12, p.y - 12, p.x + 12, p.y + 12);
				if (drawn.contains(event.getX(), event.getY())) {
					map.markerClickListener.onMarkerClick(marker);
					return true;
				}
			}
		}
		return true;
	}
}
