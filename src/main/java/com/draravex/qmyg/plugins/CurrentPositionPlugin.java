/*
 * Returns the position from LocalManagerUtils to JavaScript for the action "getCurrentPositon",
 * matched ignoring case.
 */
package com.draravex.qmyg.plugins;

import com.draravex.qmyg.utils.LocalManagerUtils;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class CurrentPositionPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// Other action names still return true but send no result.
		if("getCurrentPositon".equalsIgnoreCase(action)){
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,LocalManagerUtils.getCurrentPosition()));
		}
		return true;
	}

}
