package com.draravex.qmyg.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.draravex.qmyg.plugins.WebViewPlugin;
import com.draravex.qmyg.utils.RUtil;
import com.draravex.qmyg.utils.StringUtils;

/**
 * 网页浏览：type为"url"时打开webURL，否则显示message；没有内容时显示placeholder
 * 
 * @类名 WebViewer
 */
public class WebViewer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtil.layout(this, "activity_web_viewer"));
		WebView webView = (WebView) findViewById(RUtil.id(this, "webView1"));

		Intent intent = getIntent();
		// Only the exact lowercase "url" selects URL mode. Any other or missing type shows message
		// as HTML.
		boolean isUrl = "url".equals(intent.getStringExtra(WebViewPlugin.MIST_TYPE_EXTRA));
		String content = intent.getStringExtra(isUrl ? WebViewPlugin.MIST_WEBURL_EXTRA : WebViewPlugin.MIST_MESSAGE_EXTRA);
		// A null or blank chosen extra falls back to the placeholder HTML.
		if (StringUtils.isBlank(content)) {
			webView.loadDataWithBaseURL(null, intent.getStringExtra(WebViewPlugin.MIST_PLACEHOLDER_EXTRA), "text/html", "utf-8", null);
		} else if (isUrl) {
			webView.loadUrl(content);
		} else {
			webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		}
	}
}
