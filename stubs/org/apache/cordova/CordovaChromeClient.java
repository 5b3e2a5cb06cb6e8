/*
 * Stand-in for Apache Cordova 2.x (not served by any registry): only the members this app calls.
 */
package org.apache.cordova;

import android.webkit.WebChromeClient;

import org.apache.cordova.api.CordovaInterface;

public class CordovaChromeClient extends WebChromeClient {

    /**
     * Both arguments are ignored here; Cordova keeps them for its callbacks.
     */
    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
    }
}
