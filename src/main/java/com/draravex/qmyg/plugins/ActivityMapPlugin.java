/*
 * Hands the map origin, province code and city code that JavaScript sends under the action
 * "getActivityMapInfo" to AxlxActivity, started for a result. It answers JavaScript later by
 * calling page functions through the web view rather than through the Cordova callback. execute
 * parses the arguments and starts the activity, and onActivityResult turns the result code into a
 * JavaScript call.
 */
package com.draravex.qmyg.plugins;

import android.content.Intent;
import android.util.Log;

import com.draravex.qmyg.AxlxActivity;
import com.draravex.qmyg.po.Info;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动地图列表初始化
 * 
 * @类名 ActivityMapPlugin
 */
public class ActivityMapPlugin extends CordovaPlugin {

	public static final String MIST_CALLBACK_EXTRA = "callback";
	private CallbackContext callbackContext;
	private String callback;

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {

		Log.i("execute()", "enter into plugin");
		this.callbackContext = callbackContext;
		if ("getActivityMapInfo".equals(action)) {
			try {
				JSONObject jsonObject = args.getJSONObject(0);
				String origns = jsonObject.getString("orgins");
				String provinceCode = jsonObject.getString("proviceCode");
				String cityCode = jsonObject.getString("cityCode");
				Log.i("JSONObject", provinceCode);
				//获取地图列表
				initActivityMapInfos(origns, provinceCode, cityCode);
				
				// NO_RESULT with keepCallback leaves the JavaScript callback open; the real
				// outcome arrives later through webView.loadUrl in onActivityResult.
				PluginResult result = new PluginResult(
						PluginResult.Status.NO_RESULT);
				result.setKeepCallback(true);
				callbackContext.sendPluginResult(result);
			} catch (Exception t) {
				t.printStackTrace();
			}
			Log.i("initWeb", "yes");
			return true;
		}

		return false;
	}

	//初始活动地图消息列表
	private void initActivityMapInfos(String origns,String provinceCode,String cityCode) {

		Intent intent = new Intent(cordova.getActivity(), AxlxActivity.class);
		intent.putExtra("origns",origns)
		.putExtra("provinceCode", provinceCode)
		.putExtra("cityCode", cityCode);
		// Passing this plugin makes Cordova route the returned result to onActivityResult below;
		// the request code is 100.
		cordova.startActivityForResult(this, intent, 100);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The branch is chosen by resultCode, not requestCode: 100 opens the detail page, 101
		// returns to the index, and any other code triggers no JavaScript.
		switch (resultCode) {
		case 100:
			// Info comes from the "para_back" extra, and its id and addr_id are quoted as JSON
			// strings, so id 7 and addr_id 3 give javascript:goToActivityDetail("7","3");
			Info info = (Info) intent.getSerializableExtra("para_back");
			//跳转显示地图经验消息地点页面
			webView.loadUrl("javascript:goToActivityDetail("
					+ JSONObject.quote(String.valueOf(info.getId())) + ","
					+ JSONObject.quote(String.valueOf(info.getAddr_id())) + ");");
			break;
		case 101:
			webView.loadUrl("javascript:goIndex();");
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
