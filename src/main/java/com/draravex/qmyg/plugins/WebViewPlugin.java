/*
 * Opens the WebViewer screen with values taken from the first argument object, for any action
 * name, since execute never checks the action. type, message, webURL and placeholder are read on
 * the UI thread and passed on as intent extras. If any key is missing, the JSONException is
 * printed and the screen is not opened, while execute has already returned true. No result is ever
 * sent to the callback.
 */
package com.draravex.qmyg.plugins;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.draravex.qmyg.gallery.WebViewer;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPlugin extends CordovaPlugin{
	public static final String MIST_MESSAGE_EXTRA = "message";
	public static final String MIST_TYPE_EXTRA = "type";
	public static final String MIST_WEBURL_EXTRA = "webURL";
	/**
	 * This extra key begins with a space, so the receiving screen must read it with exactly that
	 * key.
	 */
	public static final String MIST_PLACEHOLDER_EXTRA = " placeholder";
	

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		// getJSONObject throws if the first argument is not an object, before anything is
		// launched.
		JSONObject message = args.getJSONObject(0);
		Log.i("JSONObject", message.toString());
		initWebView(message);
		Log.i("initWeb", "yes");
		return true;
	}
	
	private void initWebView(final JSONObject message){
		final Activity cvdActivity = cordova.getActivity();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Intent webViewIntent = new Intent(cvdActivity,
							WebViewer.class);
					webViewIntent
							.putExtra(MIST_TYPE_EXTRA,
									message.getString(MIST_TYPE_EXTRA))
							.putExtra(MIST_MESSAGE_EXTRA,
									message
											.getString(MIST_MESSAGE_EXTRA))
							.putExtra(MIST_WEBURL_EXTRA,
									message.getString(MIST_WEBURL_EXTRA))
							.putExtra(MIST_PLACEHOLDER_EXTRA,
									message.getString("placeholder"));
					 Log.i("putExtra", message.getString(MIST_WEBURL_EXTRA));
					cvdActivity.startActivity(webViewIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// The launch is posted to the UI thread, so execute returns before the keys are even read.
		cvdActivity.runOnUiThread(runnable);
	}
}
