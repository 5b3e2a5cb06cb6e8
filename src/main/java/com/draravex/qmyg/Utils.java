/*
 * Static helpers shared across the app: reading manifest meta-data, storing strings in a private
 * SharedPreferences file named after the package, and posting a status log. sendMamLog reads the
 * JSON stored under the "param" key, so a JSON object with sxUserId and sessionToken must have
 * been saved there through saveString first. It then adds a timestamp, the device ANDROID_ID, the
 * package name and the version name, and passes the object with the logUrl meta-data to
 * ATRP.request.
 */
package com.draravex.qmyg;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.brisarel.classes.ATRP;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一些工具方法
 */
public class Utils {
	
	public static final String ACTION_MAM = "com.wondertek.mist.action.MAM";
	public static final String ACTION_NOTI = "com.wondertek.mist.action.NOTI";
	/**
	 * StartActivity's handler listens for this value.
	 */
	public static final int MSG_TO_MIST = 1;

	/**
	 * 获取META-INFO配置
	 * 
	 * @param context
	 * @param metaKey
	 * @return
	 */
	public static String getMetaValue(Context context, String metaKey) {  
	    Bundle metaData = null;  
	    String metaValue = null;  
	    // A null context or key, no meta-data block, an unknown package, or a key that is absent
	    // or not a string all yield null.
	    if (context == null || metaKey == null) {  
	        return null;  
	    }  
	    try {  
	        ApplicationInfo ai = context.getPackageManager()
	                .getApplicationInfo(context.getPackageName(),  
	                        PackageManager.GET_META_DATA);  
	        if (null != ai) {  
	            metaData = ai.metaData;  
	        }  
	        if (null != metaData) {  
	            metaValue = metaData.getString(metaKey);  
	        }  
	    } catch (PackageManager.NameNotFoundException e) {  
	    }  
	    return metaValue;  
	}

	public static void saveString(Context context, String param, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(param, value);
		// commit() writes synchronously, so the caller waits until the value is stored.
		editor.commit();
	}

	public static String getString(Context context, String param) {
		String value = "";
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// A missing key returns an empty string rather than null.
		value = sharedPreferences.getString(param, "");
		return value;
	}

	public static void reset(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Clears every key in this package-named file, including the param JSON that sendMamLog
		// relies on.
		editor.clear();
		editor.commit();
	}

	/**
	 * 生成记录json并发送
	 *
	 * @param status
	 */
	public static void sendMamLog(Context ctx, String status){
		// Convenience overload whose callback ignores every outcome.
		sendMamLog(ctx,status,new ATRP.Callback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(String message) {

			}

			@Override
			public void onSuccess(JSONObject result, Header[] headers) {

			}
		});
	}
	public static void sendMamLog(Context ctx, String status, ATRP.Callback cb){
		String logUrl = getMetaValue(ctx,"logUrl");
		try {
				String params = getString(ctx, "param");
				JSONObject js = new JSONObject();
				// Throws JSONException when param was never saved as JSON or lacks sxUserId or
				// sessionToken; the catch below reports this to cb.onFailure, and no request is
				// sent.
				JSONObject jsonObject = new JSONObject(params);
				js.put("sxUserId",jsonObject.getString("sxUserId"));
				js.put("sessionToken", jsonObject.getString("sessionToken"));
			// The pattern yyyyMMddHHmmss in the device's default time zone gives a 14-digit
			// timestamp string.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String date = sDateFormat.format(new Date());
			js.put("date", date);
				js.put("status",status);
				String deviceId = Settings.Secure.getString(ctx.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				js.put("deviceId",deviceId);
				js.put("packageName",ctx.getPackageName());
			// A package lookup failure only omits versionName; the log is still sent.
			try {
				//获取packagemanager的实例
				PackageManager packageManager = ctx.getPackageManager();
				//getPackageName()是你当前类的包名，0代表是获取版本信息
				PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(),0);
				String version = packInfo.versionName;
				js.put("versionName",version);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// cb is passed on to ATRP.request, so its callbacks come from there; only JSON errors
			// are reported to it directly below.
			ATRP.request(logUrl,null,js,cb);
		} catch (JSONException e) {
			e.printStackTrace();
			cb.onFailure(e.getMessage());
		}
	}
}
