/*
 * Stand-in for Apache Cordova 2.x (not served by any registry): only the members this app calls.
 * The activity that holds the web view, its plugin manager, and the plugin waiting for a result.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginManager;

public class DroidGap extends Activity implements CordovaInterface {

    public CordovaWebView appView;
    private CordovaPlugin activityResultCallback;

    public void init() {
        appView = new CordovaWebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
        appView.setWebViewClient(new CordovaWebViewClient(this, appView));
        appView.setWebChromeClient(new CordovaChromeClient(this, appView));
        appView.pluginManager = new PluginManager(appView, this);
        setContentView(appView);
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        appView.loadUrl(url);
    }

    /**
     * Does nothing here, unlike Cordova, which reports the error to the user.
     */
    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        activityResultCallback = command;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
