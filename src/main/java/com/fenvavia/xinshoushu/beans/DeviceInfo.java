package com.fenvavia.xinshoushu.beans;

import android.content.Context;
import android.os.Build;

/**
 * The device the signature was taken on, written into the upload datagram.
 */
public class DeviceInfo {

	private String model;
	private String osVersion;
	private int osInt;

	/**
	 * context is not used; every value comes from Build.
	 */
	public static DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo info = new DeviceInfo();
		info.model = Build.MODEL;
		info.osVersion = Build.VERSION.RELEASE;
		info.osInt = Build.VERSION.SDK_INT;
		return info;
	}

	public int getDeviceOSInt() {
		return osInt;
	}

	@Override
	public String toString() {
		// The SDK level is not part of this text; only getDeviceOSInt gives it.
		return "<DeviceInfo><Model>" + model + "</Model><OSVersion>" + osVersion + "</OSVersion></DeviceInfo>";
	}
}
