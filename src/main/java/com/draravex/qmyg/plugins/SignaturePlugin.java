/*
 * Starts one of two signature-capture screens and returns the captured data to the page by calling
 * a JavaScript function whose name the page supplies. singleSign opens PolicySignActivity with
 * request code 1 and notifySign opens NotifySignActivity with request code 2, each passing name,
 * card and bsData from the first argument object, with notifySign also passing tid. execute
 * replies with a kept NO_RESULT, and onActivityResult later injects the callback call, escaping
 * every argument with escapeJsString. The callback name lives in a single field, so only one
 * pending signature request is tracked at a time.
 */
package com.draravex.qmyg.plugins;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.draravex.qmyg.NotifySignActivity;
import com.draravex.qmyg.PolicySignActivity;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子签名
 * 
 */
public class SignaturePlugin extends CordovaPlugin {

	// 单个客户签名
	private static final String ACTION_SINGLESIGN_EXTRA = "singleSign";

	// 投保提示书签名
	private static final String ACTION_NOTIFYSIGN_EXTRA = "notifySign";

	public static final String MIST_NAME_EXTRA = "name";
	public static final String MIST_CARD_EXTRA = "card";
	public static final String MIST_BSDATA_EXTRA = "bsData";
	public static final String MIST_CALLBACK_EXTRA = "callback";
	public static final String MIST_SIGNTYPE_EXTRA = "signType";

	/**
	 * Name of the page's JavaScript function, set by whichever init method ran last and read in
	 * onActivityResult.
	 */
	private String callback;

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		Log.i("execute()", "enter into plugin");
		boolean valid = true;

		if (ACTION_SINGLESIGN_EXTRA.equals(action)) {

			JSONObject Singlejson = args.getJSONObject(0);
			Log.i("JSONObject", Singlejson.toString());
			initSingleSign(Singlejson);
			// Keeps the callback open; the real answer arrives later as injected JavaScript, not
			// through this context.
			PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
			Log.i("initWeb", "yes");

		} else if (ACTION_NOTIFYSIGN_EXTRA.equals(action)) {
			JSONObject notifyjson = args.getJSONObject(0);
			initNotifySign(notifyjson);
			PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
			Log.i("initWeb", "yes");
		} else {
			// Unknown actions return false so Cordova reports an invalid action.
			valid = false;
		}
		return valid;
	}

	private void initNotifySign(JSONObject notifyjson) throws JSONException {
		try {
			Intent notifyintent = new Intent(cordova.getActivity(),
					NotifySignActivity.class);
			// A missing key makes getString throw; the exception is printed and rethrown, so the
			// activity is not started and execute fails.
			callback = notifyjson.getString(MIST_CALLBACK_EXTRA);
			
			notifyintent.putExtra(MIST_NAME_EXTRA, notifyjson.getString(MIST_NAME_EXTRA))
					.putExtra(MIST_CARD_EXTRA, notifyjson.getString(MIST_CARD_EXTRA))
					.putExtra(MIST_BSDATA_EXTRA, notifyjson.getString(MIST_BSDATA_EXTRA))
					.putExtra("tid", notifyjson.getString("tid"))
					.putExtra(MIST_CALLBACK_EXTRA, callback);

			cordova.startActivityForResult(this, notifyintent, 2);

		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
	}

	private void initSingleSign(JSONObject singlejson) throws JSONException {
		try {
			Intent singleintent = new Intent(cordova.getActivity(),
					PolicySignActivity.class);
			callback = singlejson.getString(MIST_CALLBACK_EXTRA);
			singleintent
					.putExtra(MIST_NAME_EXTRA, singlejson.getString(MIST_NAME_EXTRA))
					.putExtra(MIST_CARD_EXTRA, singlejson.getString(MIST_CARD_EXTRA))
					.putExtra(MIST_BSDATA_EXTRA,
							singlejson.getString(MIST_BSDATA_EXTRA))
							.putExtra(MIST_CALLBACK_EXTRA, callback);

			cordova.startActivityForResult(this, singleintent, 1);
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The request code, 1 or 2, tells which screen returned and therefore how many values to
		// pass on.
		switch (requestCode) {
		case 1:
			// When the activity sets no result data, the intent is null and nothing is sent to the
			// page.
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				String param = bundle.getString("Sign");
				String bit_sigle = bundle.getString("bitmap20");
				String bit_multi = bundle.getString("bitmap30");
				// The JavaScript call receives Sign, then bitmap30, then bitmap20; with callback
				// onSign and values x, y, z this loads javascript:onSign('x','z','y');.
				webView.loadUrl("javascript:" + callback + "('" + escapeJsString(param) + "','"
						+ escapeJsString(bit_multi) + "','" + escapeJsString(bit_sigle) + "');");
			}
			break;
		case 2:
			if (intent != null) {
				Bundle b = intent.getExtras();
				String par = b.getString("notifySign");
				String bit = b.getString("notifyBitmap");
				// Notify signing passes two strings, notifySign then notifyBitmap.
				webView.loadUrl("javascript:" + callback + "('" + escapeJsString(par) + "','"
						+ escapeJsString(bit) + "');");
			}
			break;
		}
	}

	// escape for the single-quoted JavaScript string literal
	private static String escapeJsString(String value) {
		// String.valueOf turns a null extra into the text null instead of throwing. Backslashes
		// are doubled first so that the backslashes added by later replacements are not doubled
		// again; a value a'b with a line break becomes a\'b\n, keeping the literal on one line.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}
}
