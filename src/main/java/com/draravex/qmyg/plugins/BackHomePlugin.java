/*
 * Sends the user to the device home screen when JavaScript calls "callBackHome", then reports OK.
 */
package com.draravex.qmyg.plugins;

import android.content.Intent;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class BackHomePlugin extends CordovaPlugin{
	public static boolean webviewReady=false;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if(action.equals("callBackHome")){
			// ACTION_MAIN with CATEGORY_HOME launches the home screen, moving this app to the
			// background.
			Intent home = new Intent(Intent.ACTION_MAIN);   
			home.addCategory(Intent.CATEGORY_HOME);      
			cordova.getActivity().startActivity(home);  
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
		}
		// Returns true for every action, so other action names get no result.
		return true;
	}
	
}
