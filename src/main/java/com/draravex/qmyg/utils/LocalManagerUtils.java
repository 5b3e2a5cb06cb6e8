package com.draravex.qmyg.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前位置：接收系统定位服务的位置，保存最新的一个
 */
public class LocalManagerUtils {

	/**
	 * Empty until the first fix arrives; each new fix replaces the whole object instead of
	 * changing it.
	 */
	private static JSONObject currentPosition = new JSONObject();

	private static final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			JSONObject position = new JSONObject();
			try {
				// put throws only for a NaN or infinite value, which would leave the position with
				// latitude only or empty.
				position.put("latitude", location.getLatitude());
				position.put("longitude", location.getLongitude());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The new object is assigned after both keys are filled, so a caller never sees one
			// half-filled by a later fix.
			currentPosition = position;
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
	};

	/**
	 * 开始定位：从已开启的各定位源接收新位置
	 */
	public static void start(Context context) {
		LocationManager locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		// Only providers enabled at this call are registered; one switched on later is not used
		// until start runs again.
		for (String provider : locationManager.getProviders(true)) {
			// Every provider reports at most once a minute (60000 ms), at any distance moved, to
			// the same listener, so the latest fix from any provider wins.
			locationManager.requestLocationUpdates(provider, 60000, 0, listener);
		}
	}

	/**
	 * 当前保存的位置 {latitude, longitude}，还没有位置时为空对象
	 */
	public static JSONObject getCurrentPosition() {
		return currentPosition;
	}
}
