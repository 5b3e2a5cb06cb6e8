/*
 * Places a phone call to the number in the callphone action's first argument, using ACTION_CALL so
 * the call starts without a dialer step, then reports OK right after the activity is started.
 */
package com.draravex.qmyg.plugins;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class PhonePlugin extends CordovaPlugin {
	public static boolean webviewReady = false;
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		if (action.equals("callphone")) {
			String phone = args.getString(0);
			// The number is appended to tel: as given, without any encoding.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			cordova.getActivity().startActivity(intent);
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
		}

		return true;
	}
}
