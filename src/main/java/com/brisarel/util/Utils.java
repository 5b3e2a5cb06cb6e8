/*
 * Gathers static Android helpers that keep no state of their own: resource lookups, key-value
 * storage, toasts and spinner dialogs, date and duration text, network-type detection, device
 * identifiers and location-provider checks, and lookups over installed packages. Every preference
 * method reads or writes one private preferences file named after the calling package, so a value
 * saved by one is visible to the matching getter and erased by cleanValues. networkType writes its
 * result into the shared Constants.CURRENT_NET_WORK_TYPE before returning it. The package lookups
 * by label all scan the list built by getAllApps and compare labels the same way.
 */
package com.brisarel.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.brisarel.common.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

@SuppressLint("SimpleDateFormat")
public class Utils {

	public static Drawable getDrawableFromId(Application application, int id) {
		return application.getResources().getDrawable(id);
	}

	public static String getStringFromId(Application application, int id) {
		return application.getResources().getString(id);
	}

	public static int getDimensFromId(Application application, int id) {
		// The float dimension is truncated toward zero by the cast, so 12.7 becomes 12.
		return (int) application.getResources().getDimension(id);
	}

	/**
	 * @param param 参数名称
	 * @param value 保存的值
	 * 
	 */
	public static void saveString(Context context, String param, String value) {
		// The file name is the package name, so every preference helper here shares one file;
		// MODE_PRIVATE limits it to this app.
		SharedPreferences preferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(param, value);
		// commit writes synchronously on the calling thread; its success flag is discarded.
		editor.commit();

	}

	/**
	 * 通过参数获取保存的String
	 * 
	 * @param param 参数名称 
	 * @return 保存的值
	 */
	public static String getString(Context context, String param) {
		SharedPreferences preferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		// A key that was never saved yields an empty string, not null.
		String result = preferences.getString(param, "");
		return result;
	}

	/**
	 * @param param
	 * @param value
	 */
	public static void saveBoolean(Context context, String param, boolean value) {
		SharedPreferences preferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(param, value);
		editor.commit();

	}

	/**
	 * 通过参数获取保存的 Boolean
	 * 
	 * @param param
	 * @return
	 */
	public static boolean getBoolean(Context context, String param) {
		SharedPreferences preferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		// A key that was never saved reads as true, so callers see true until false is stored.
		boolean result = preferences.getBoolean(param, true);
		return result;
	}

	/**
	 * save some string user set
	 * 
	 * @param param
	 * @param value
	 */
	public static void saveStrings(Context context, String param, Set<String> value) {
		SharedPreferences preferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putStringSet(param, value);
		editor.commit();
	}

	/**
	 * get the string user saved
	 * 
	 * @param param
	 */
	public static Set<String> getStrings(Context context, String param) {
		SharedPreferences preferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		// A key that was never saved yields null, unlike getString which yields an empty string.
		Set<String> result = preferences.getStringSet(param, null);
		return result;
	}

	/**
	 * clearup the data user read
	 */
	public static void cleanValues(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Removes every key in the shared file, including those written by saveString, saveBoolean
		// and saveStrings.
		editor.clear();
		editor.commit();
	}

	/**
	 * show Toast in application
	 * 
	 * @param application
	 * @param text
	 */
	public static void Toast(Application application, String text) {
		// Uses the application context, so the toast does not depend on any activity being alive.
		Toast toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * show Toast in application
	 * 
	 * @param application
	 * @param id
	 */
	public static void Toast(Application application, int id) {
		Toast toast = Toast.makeText(application, application.getResources()
				.getString(id), Toast.LENGTH_SHORT);
		toast.show();
	}
	

	
	public static ProgressDialog progress(Context context, String head,
			String text) {
		// show displays the dialog at once; setCancelable(true) then lets the user dismiss it with
		// the back key.
		ProgressDialog progress = ProgressDialog.show(context, head, text);
		progress.setCancelable(true);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		return progress;
	}
	public static ProgressDialog progress(Context context, String head,
			int textId) {
		String text=context.getResources().getString(textId);
		ProgressDialog progress = ProgressDialog.show(context, head, text);
		progress.setCancelable(true);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		return progress;
	}
	
	public static ProgressDialog progress(Context context, int headId,int textId) {
		String text=context.getResources().getString(textId);
		String head=context.getResources().getString(headId);
		ProgressDialog progress = ProgressDialog.show(context, head, text);
		progress.setCancelable(true);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		return progress;
	}


	/**
	 * @param date  new Date()
	 * @return 默认形式
	 */
	public static String format(Date date) {
		return format(date,"yyyy-MM-dd HH:mm:ss");
		
	}

	/**
	 * 格式化 Date形式
	 * 
	 * @param date
	 * @param pattern
	 *            Date的形式，如果为空，形式用 "yyyy-MM-dd HH:mm:ss"
	 * @return
	 */
	public static String format(Date date, String pattern) {
		if(date==null){
			return null;
		}
		// A null, empty or literal "null" pattern falls back to the default, so callers can pass
		// an unset string value through unchanged.
		if(pattern==null||pattern.equals("")||pattern.equals("null")){
			pattern="yyyy-MM-dd HH:mm:ss";
		}
		// A new formatter is built on each call, and it uses the device's default time zone and
		// locale.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String result = sdf.format(date);
		return result;
	}

	/**
	 * 将 格式化后的时间 转化成 Date 类型返回
	 * 
	 * @param dateString
	 *            需要进行转型的 时间 格式 ，如果为空 那么返回当前系统时间，如果转化失败，返回 null
	 * @return
	 */
	public static Date format(String dateString) {
		return format(dateString, null);
	}

	/**
	 * 将 格式化后的时间 转化成 Date 类型返回
	 * 
	 * @param dateString
	 *            需要进行转型的 时间 格式 ，如果为空 那么返回当前系统时间，如果转化失败，返回 null
	 * @param fortmat
	 *            进行转型的 时间 格式 ，
	 * @return 转型后的时间
	 */
	public static Date format(String dateString, String fortmat) {
		if(fortmat==null||fortmat.equals("")||fortmat.equals("null")){
			fortmat="yyyy-MM-dd HH:mm:ss";
		}
		Date result = null;
		try {
			// A null, empty or literal "null" input returns the current time instead of failing;
			// only a parse error gives null.
			if(dateString==null||dateString.equals("")||dateString.equals("null")){
				result=new Date();
			}else{
				SimpleDateFormat formatter = new SimpleDateFormat(fortmat);
				result = formatter.parse(dateString);
			}
		} catch (Exception e) {
			// Any exception, including a malformed pattern, is turned into a null result rather
			// than thrown.
			result = null;
		}
		return result;
	}

	/*
	 * 转换成毫秒数
	 */
	public static Long formatDateTOLong(Date date) {
		// A null date throws here, since there is no check.
		return date.getTime();
	}

	/**
	 * 转换成时间
	 */
	public static String longToDate(Long ltime) {
		String date = "";
		if (ltime != null) {
			// Only the time of day is kept, in the default time zone; the date part of the instant
			// is dropped.
			Calendar cal = Calendar.getInstance(); 
			cal.setTimeInMillis(ltime); 
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
			date = df.format(cal.getTime());
		}
		return date;
	}
	
	/**
	 * 转换成时间
	 */
	public static String getTime(Long ltime) {
		String date = "";
		if (ltime != null) {
			// Splits whole seconds into days, hours, minutes and seconds. Example: 90061000 ms
			// becomes 90061 s, giving day 1 (86400 s), leaving 3661 s for h=1, mi=1, se=1, so the
			// text is 1天1时1分1秒.
			ltime	=	ltime/1000;
			int day=(int) (ltime/(60*60*24));
			int h=(int) ((ltime-day*60*60*24)/(60*60));
			int mi=(int) ((ltime-day*60*60*24-h*60*60)/60);
			int se=(int) (ltime-day*60*60*24-h*60*60-mi*60);
			date=day+"天"+h+"时"+mi+"分"+se+"秒";
		}
		return date;
	}
	
	/**
	 * 转换成时间
	 */
	public static String getTime2(Long ltime) {
		String date = "";
		if (ltime != null) {
			// Same split as getTime, but the day count is left out of the text, so 90061000 ms
			// gives 1时1分1秒 and hours never include whole days.
			ltime	=	ltime/1000;
			int day=(int) (ltime/(60*60*24));
			int h=(int) ((ltime-day*60*60*24)/(60*60));
			int mi=(int) ((ltime-day*60*60*24-h*60*60)/60);
			int se=(int) (ltime-day*60*60*24-h*60*60-mi*60);
			date=h+"时"+mi+"分"+se+"秒";
		}
		return date;
	}

	/**
	 * 获取当前网络类型
	 */
	public static int networkType(Application application) {
		ConnectivityManager connectivityManager = (ConnectivityManager) application
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network records the disabled constant in the shared field.
		if (activeNetInfo == null) {
			Constants.CURRENT_NET_WORK_TYPE = Constants.TYPE_NET_WORK_DISABLED;// no net
		} else {
			int type = activeNetInfo.getType();
			// A connection that is neither Wi-Fi nor mobile leaves the shared field untouched, so
			// its previous value is returned.
			if (type == ConnectivityManager.TYPE_WIFI) {
				Constants.CURRENT_NET_WORK_TYPE = Constants.TYPE_WIFI;
			} else if (type == ConnectivityManager.TYPE_MOBILE) {
				String typeExtral = activeNetInfo.getExtraInfo();
				// Lowercasing lets the access-point name match regardless of case. With no extra
				// info it counts as any other mobile network.
				typeExtral = typeExtral == null ? "" : typeExtral.toLowerCase();
				// The access-point name picks the WAP constant; any other name, including an empty
				// one, records the other-network constant.
				if (typeExtral.equals("cmwap") || typeExtral.equals("uniwap")
						|| typeExtral.equals("3gwap")) {
					Constants.CURRENT_NET_WORK_TYPE = Constants.TYPE_CM_CU_WAP;// cmwap/uniwap/3gwap
				} else if (typeExtral.equals("ctwap")) {
					Constants.CURRENT_NET_WORK_TYPE = Constants.TYPE_CT_WAP;// ctwap
				} else
					Constants.CURRENT_NET_WORK_TYPE = Constants.TYPE_OTHER_NET;
			}
		}
		return Constants.CURRENT_NET_WORK_TYPE;

	}

	/**
	 * 清除cookies 信息
	 * 
	 * @param context
	 */
	public static void clearCookies(Context context) {
		// The sync manager instance is created first, before CookieManager is used.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	/**
	 * 判断程序是否在后台
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAppOnBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list is reported as not in the background.
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The first process whose name equals the package name decides; only
			// IMPORTANCE_BACKGROUND counts, so any other importance level returns false, as does
			// no match.
			if (appProcess.processName.equals(packageName)) {
				return appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
			}
		}
		return false;
	}

	/**
	 * 获得唯一的 设备号
	 * 
	 * @param application
	 * @return
	 */
	public static String getUUID(Application application) {
		final TelephonyManager tm = (TelephonyManager) application
				.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// String concatenation turns a null identifier into the text "null", so hashCode below
		// never meets a null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						application.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
		// The high 64 bits come from the Android ID hash; the low 64 bits put the device ID hash
		// in the upper 32 bits and the SIM serial hash, masked to an unsigned 32-bit value, in the
		// lower 32 bits so a negative hash cannot overwrite them.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		String deviceId = deviceUuid.toString();
		Log.i("UUID", deviceId);
		return deviceId;
	}

	/**
	 * 查看GPS模块是否打开
	 * 
	 * @param context
	 * @return true 如果打开了GPS或网络定位，反之相反
	 */
	public static final boolean isOpenGps(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsOpen = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkOpen = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Either provider counts, so network location alone makes this true.
		return gpsOpen || networkOpen;
	}

	/**
	 * 打开GPS模块
	 * 
	 * @param context
	 */
	public static final void openGps(final Context context) {
		Intent gpsIntent = new Intent();
		gpsIntent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
		gpsIntent.setData(Uri.parse("custom:3"));
		try {
			// The broadcast is sent immediately through a PendingIntent; any failure is printed
			// and otherwise ignored.
			PendingIntent.getBroadcast(context, 0, gpsIntent, 0).send();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取手机中的号码
	 * 
	 * @param context
	 * @return
	 */
	public static final String getPhoneNumber(final Context context) {
		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns whatever the telephony service reports, which may be null or empty when the SIM
		// does not expose a number.
		return tManager.getLine1Number();
	}

	/**
	 * 获取指定程序的启动Intent
	 * 
	 * @param mContext
	 * @param appName
	 * @return
	 */
	public static Intent getPackageIntent(Context mContext, String appName) {
		List<PackageInfo> mPackages;
		PackageManager pManager;
		pManager = mContext.getPackageManager();
		mPackages = getAllApps(mContext);
		Intent mintent = null;
		for (int i = 0; i < mPackages.size(); i++) {
			PackageInfo paf = mPackages.get(i);
			String mPackageName = paf.packageName;
			ApplicationInfo ai = paf.applicationInfo;
			// Labels match after trimming, removing spaces and lowercasing both sides, so "My
			// Notes" matches "mynotes"; the first match in list order wins and null is returned
			// when none matches.
			if (pManager.getApplicationLabel(ai).toString().trim()
					.replaceAll(" ", "").toLowerCase()
					.equals(appName.toLowerCase().trim().replaceAll(" ", ""))) {
				mintent = pManager
						.getLaunchIntentForPackage(mPackageName);// 找到指定app
				break;
			}
		}

		return mintent;
	}

	/**
	 * 获取程序的包名信息
	 * 
	 * @param mContext
	 * @param appName
	 * @return
	 */
	public static String getPackageName(Context mContext, String appName) {
		List<PackageInfo> mPackages;
		PackageManager pManager;
		pManager = mContext.getPackageManager();
		mPackages = getAllApps(mContext);
		String mPackageName = null;
		for (int i = 0; i < mPackages.size(); i++) {
			PackageInfo paf = mPackages.get(i);
			// mPackageName is overwritten on every pass, but only the value from a matching label
			// is returned; no match gives null.
			mPackageName = paf.packageName;
			ApplicationInfo ai = paf.applicationInfo;
			if (pManager.getApplicationLabel(ai).toString().trim()
					.replaceAll(" ", "").toLowerCase()
					.equals(appName.toLowerCase().trim().replaceAll(" ", ""))) {
				return mPackageName;
			}
		}

		return null;
	}

	/**
	 * 获取所有程序的包名信息
	 * 
	 * @param mContext
	 * @return
	 */
	public static List<String> getAllPackageName(Context mContext) {
		List<PackageInfo> mPackages;
		mPackages = getAllApps(mContext);
		List<String> packages = new ArrayList<String>();
		// The names come out in the same order as the list from getAllApps, including system
		// packages.
		for (int i = 0; i < mPackages.size(); i++) {
			PackageInfo paf = mPackages.get(i);
			String mPackageName = paf.packageName;
			packages.add(mPackageName);

		}

		return packages;
	}

	/**
	 * 获取指定程序的图片
	 * 
	 * @param mContext
	 * @param appName
	 * @return
	 */
	public static Drawable getPackageIco(Context mContext, String appName) {
		List<PackageInfo> mPackages;
		PackageManager pManager;
		pManager = mContext.getPackageManager();
		mPackages = getAllApps(mContext);
		Drawable drawable = null;
		for (int i = 0; i < mPackages.size(); i++) {
			PackageInfo paf = mPackages.get(i);
			ApplicationInfo ai = paf.applicationInfo;
			// Uses the same label comparison as getPackageIntent; with no match the result stays
			// null.
			if (pManager.getApplicationLabel(ai).toString().trim()
					.replaceAll(" ", "").toLowerCase()
					.equals(appName.toLowerCase().trim().replaceAll(" ", ""))) {
				drawable = pManager.getApplicationIcon(ai);// 找到指定app
				break;
			}
		}
		return drawable;
	}

	/**
	 * 获取所有程序
	 * 
	 * @param context
	 * @return
	 */
	public static List<PackageInfo> getAllApps(Context context) {
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		PackageManager pManager = context.getPackageManager();
		// 获得所有的安装包
		List<PackageInfo> paklist = pManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = paklist.get(i);
			// 判断是否为未更新的系统预装应用程序
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					&& (pak.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
				// system apps

				apps.add(pak);
			}
			// 其余程序同样添加至列表
			else {
				// other apps
				apps.add(pak);
			}
		}
		return apps;
	}

}
