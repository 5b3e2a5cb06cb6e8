/*
 * Stand-in for ShareSDK's JavaScript bridge (not served by any registry): only the member this
 * app calls.
 */
package cn.sharesdk.js;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ShareSDKUtils {

    /** Joins the web view to its client. */
    public static void prepare(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
