/*
 * Carries the details of an available app update: name, device type, version, feature lines for
 * the user, download URL and upgrade mode. ApkUpdate reads version_features, version_url and
 * version_result. It treats version_result "1" as an optional upgrade and any other value, null
 * included, as forced.
 */
package com.draravex.qmyg.po;

public class VersionPo {

	/**
	 * 程序名称
	 */
	public String appName;

	/**
	 * 设备类型
	 */
	public String appDevice;

	/**
	 * 程序版本类型
	 */
	public String appVersion;

	/**
	 * 升级信息描述
	 */
	public String[] version_features;

	/**
	 * 
	 * 下载路径
	 * 
	 */
	public String version_url;

	/**
	 * 
	 * 是否强制升级
	 * 
	 */
	public String version_result;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppDevice() {
		return appDevice;
	}

	public void setAppDevice(String appDevice) {
		this.appDevice = appDevice;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * startUpdateProgress loops over this array, so it must be non-null when that method runs, and
	 * each entry becomes one line of the dialog text.
	 */
	public String[] getVersion_features() {
		return version_features;
	}

	public void setVersion_features(String[] version_features) {
		this.version_features = version_features;
	}

	public String getVersion_url() {
		return version_url;
	}

	public void setVersion_url(String version_url) {
		this.version_url = version_url;
	}

	public String getVersion_result() {
		return version_result;
	}

	public void setVersion_result(String version_result) {
		this.version_result = version_result;
	}

}
