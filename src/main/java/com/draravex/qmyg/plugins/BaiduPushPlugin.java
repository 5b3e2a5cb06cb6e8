/*
 * Lets JavaScript set push tags, read the stored push user and channel ids, and mark the web view
 * as ready. Actions are matched ignoring case, and unmatched actions return true with no result.
 */
package com.draravex.qmyg.plugins;

import com.baidu.android.pushservice.PushManager;
import com.brisarel.util.Utils;

import java.util.Arrays;
import java.util.List;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushPlugin extends CordovaPlugin {
	/**
	 * Static, so one flag is shared by all instances and stays set for the life of the process.
	 */
	public static boolean webviewReady=false;
	
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		//设置tag
		if("setTags".equalsIgnoreCase(action)){
			// The first argument is split on commas with no trimming, so "a,b" gives ["a","b"] and
			// "a, b" gives ["a"," b"].
			List<String> tagList=Arrays.asList(args.getString(0).split(","));
			PushManager.setTags(cordova.getActivity(), tagList);
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
		}else if("getPushInfo".equalsIgnoreCase(action)){
			JSONObject result=new JSONObject();
			// Reads back the push user and channel ids that the push receiver stored on binding.
			result.put("userid", Utils.getString(cordova.getActivity(), "push.user_id"));
			result.put("channelid",  Utils.getString(cordova.getActivity(), "push.channel_id"));
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,result));
		}else if("webviewReady".equalsIgnoreCase(action)){
			// Set only here, when the page reports it is ready.
			webviewReady=true;
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
		}
		return true;
	}
}
