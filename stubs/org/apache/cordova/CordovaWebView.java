/*
 * Stand-in for Apache Cordova 2.x (not served by any registry): only the members this app calls.
 * Plugin results reach the page as a call of cordova.callbackFromNative.
 */
package org.apache.cordova;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import org.apache.cordova.api.PluginManager;
import org.apache.cordova.api.PluginResult;

public class CordovaWebView extends WebView {

    public PluginManager pluginManager;

    public CordovaWebView(Context context) {
        super(context);
    }

    @Override
    public void loadUrl(String url) {
        Log.i("CordovaWebView", "loadUrl " + url);
        super.loadUrl(url);
    }

    public void sendPluginResult(PluginResult result, String callbackId) {
        if (callbackId == null || result.getStatus() == PluginResult.Status.NO_RESULT) {
            return;
        }
        loadUrl("javascript:cordova.callbackFromNative('" + callbackId + "',"
                + (result.getStatus() == PluginResult.Status.OK) + "," + result.getStatus().ordinal() + ",["
                + result.getMessage() + "]," + result.getKeepCallback() + ");");
    }
}
