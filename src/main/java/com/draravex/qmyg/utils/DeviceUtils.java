package com.draravex.qmyg.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 设备信息
 */
public class DeviceUtils {

	/**
	 * 取 Wi-Fi 网卡的 MAC 地址，取不到时返回空串
	 */
	public static String getDeviceMac(Context context) {
		// The application context keeps the WifiManager from holding on to an activity.
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}
}
