/*
 * Opens a photo album screen for the getMultiPhotolibs action and hands the chosen paths back to
 * the page by calling the JavaScript function getMultiPhotosPath. execute starts the activity for
 * a result and replies with a kept NO_RESULT. onActivityResult later joins the returned paths with
 * '@@@' and injects them as one single-quoted string literal. Other actions return false.
 */
package com.draravex.qmyg.plugins;

import android.content.Intent;
import android.util.Log;

import com.draravex.qmyg.bean.PhotoAlbumActivity;

import java.util.ArrayList;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONException;

public class MultiSelectPhotoLibsPlugin extends CordovaPlugin{
	public static final String MIST_CALLBACK_EXTRA = "callback";
	
	private String callback;
	
	private CallbackContext callbackContext;
	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		
		Log.i("execute()", "enter into MultiSelectPhotoLibsPlugin");
		this.callbackContext = callbackContext;
		boolean valid = true;		
		if ("getMultiPhotolibs".equals(action)) {
			try {
				initPhotoLibs();				
				// NO_RESULT with keepCallback leaves the JavaScript callback pending while the
				// album screen is open.
				PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
				result.setKeepCallback(true);
				callbackContext.sendPluginResult(result);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			valid = false;
		}
		return valid;
	}
	
	private void initPhotoLibs(){
		Intent photolibsIntent = new Intent(cordova.getActivity(),PhotoAlbumActivity.class);
		// Request code 100 is not checked on return; only the result code decides what happens.
		cordova.startActivityForResult(MultiSelectPhotoLibsPlugin.this, photolibsIntent, 100);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		String paths = "";
		switch (resultCode) {
		// Only result code 102 is handled; any other result, including a cancel, sends nothing to
		// the page.
		case 102:
			 ArrayList<String> path =intent.getStringArrayListExtra("paths_photos");
			 String flag = "@@@";
			 // The separator goes between items only: ["a.jpg","b.jpg"] gives a.jpg@@@b.jpg, a
			 // single path has no separator, and an empty list gives an empty string.
			 for(int i =0;i<path.size();i++){
				 if(i<path.size()-1){
					 paths+=path.get(i)+flag;
				 }else{
					 paths+=path.get(i);
				 }
			 }
			// escape for the single-quoted JavaScript string literal
			paths = paths.replace("\\", "\\\\").replace("'", "\\'");
			// The page must define getMultiPhotosPath, which receives one string to split on
			// '@@@'.
			webView.loadUrl("javascript:getMultiPhotosPath('"+paths+"');");
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
}
