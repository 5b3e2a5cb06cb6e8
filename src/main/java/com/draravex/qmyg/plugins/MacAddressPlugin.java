/*
 * Sends the device MAC address from DeviceUtils as an OK result for the getMacAddress action;
 * every action, known or not, returns true, so unknown actions get no error callback.
 */
package com.draravex.qmyg.plugins;

import com.draravex.qmyg.utils.DeviceUtils;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class MacAddressPlugin extends CordovaPlugin{

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {		
		if ("getMacAddress".equalsIgnoreCase(action)) {	
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,  DeviceUtils.getDeviceMac(cordova.getActivity())));
        }
		return true;
	} 
	


}
