package com.quabevia.ict.xsgj.standard.service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.quabevia.ict.xsgj.standard.activity.pubApplication;
import com.quabevia.ict.xsgj.standard.util.PHP_HttpCommunication;

/**
 * Reports the logged-in user's GPS fixes to the server (HttpMapabc.php uploadxybymapabc), one
 * request a fix.
 */
public class GetGPSService extends Service implements LocationListener {
	private static final long MIN_TIME = 60 * 1000;
	private static final float MIN_DISTANCE = 50;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE))
					.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(final Location location) {
		final String terminalCode = ((pubApplication) getApplication()).getUserName();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Hashtable<String, String> paras = new Hashtable<String, String>();
				paras.put("functiontype", "uploadxybymapabc");
				paras.put("terminalCode", terminalCode);
				paras.put("x", String.valueOf(location.getLongitude()));
				paras.put("y", String.valueOf(location.getLatitude()));
				paras.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime())));
				try {
					new PHP_HttpCommunication().communication("HttpMapabc.php", paras, 10000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
