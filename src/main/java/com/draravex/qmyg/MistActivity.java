package com.draravex.qmyg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.sharesdk.js.ShareSDKUtils;

import com.baidu.android.pushservice.PushManager;
import com.draravex.qmyg.database.DataHelper;
import com.draravex.qmyg.plugins.BaiduPushPlugin;
import com.draravex.qmyg.po.NotiPo;
import com.draravex.qmyg.utils.DeviceUtils;
import com.draravex.qmyg.utils.RUtil;
import com.draravex.qmyg.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.DroidGap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova activity that loads mist.url with login parameters, exposes the mist JavaScript bridge
 * and forwards push notifications to the page.
 */
public class MistActivity extends DroidGap {

	static final String TAG = "MistActivity";

	private Handler handler = new Handler();

	/**
	 * 显示对话框
	 * @param url
	 */
	private void showWebViewDialog(final String url, final String name, final String flag) {
		final Dialog dialog = new Dialog(this, RUtil.style(this, "dialog"));
		dialog.setCanceledOnTouchOutside(true);
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout_dialog = inflater.inflate(RUtil.layout(this, "dialog_webview"), null);

		goIndexBtn = (Button) layout_dialog.findViewById(RUtil.id(this, "goIndexBtn"));
		sendBtn = (Button) layout_dialog.findViewById(RUtil.id(this, "sendBtn"));
		closeBtn = (Button) layout_dialog.findViewById(RUtil.id(this, "closeBtn"));
		
		WebView wv = (WebView) layout_dialog.findViewById(RUtil.id(this, "dialog_wv"));
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setSupportMultipleWindows(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		WebViewClient wv_client = new WebViewClient() {
			ProgressDialog progressDialog;

			@Override
			public void onPageFinished(WebView view, String url) {
				if(progressDialog != null) {
					progressDialog.dismiss();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(progressDialog != null) {
					progressDialog.dismiss();
				}
				// Dismissing the previous spinner first keeps redirects from stacking progress
				// dialogs.
				progressDialog = com.brisarel.util.Utils.progress(MistActivity.this, "页面正在加载", "请稍等……");
				super.onPageStarted(view, url, favicon);
			}
		};
		wv.setWebViewClient(wv_client);
		ShareSDKUtils.prepare(wv, wv_client);

		dialog.setContentView(layout_dialog);
		// Only flag "HOME" wires the buttons. Any other value, null included, hides all three, and
		// the dialog is left to be cancelled, for example by touching outside it.
		if (flag != null && flag.equals("HOME")) {
			goIndexBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// This runs in the main appView, not in the dialog's webview.
					appView.loadUrl("javascript:goToIndex()");
				}
			});
			sendBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					appView.loadUrl("javascript:sendPolicy()");
				}
			});
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			goIndexBtn.setVisibility(View.GONE);
			sendBtn.setVisibility(View.GONE);
			closeBtn.setVisibility(View.GONE);
		}
		

		wv.loadUrl(url);

		dialog.show();
		
	}
	
	/**
	 * These are reassigned on each showWebViewDialog call, so they refer to the most recent
	 * dialog's buttons.
	 */
	private Button sendBtn;
	private Button goIndexBtn;
	private Button closeBtn;
	
	/** Called when the activity is first created. */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init() creates appView, and every appView use below depends on this order.
		super.onCreate(savedInstanceState);
		super.init();
		com.draravex.qmyg.utils.LocalManagerUtils.start(this);
		// webview提高渲染优先级
		appView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 开启缓存机制
		appView.getSettings().setAppCacheMaxSize(20 * 1024 * 1024);
		// The cache limit set above is 20 * 1024 * 1024 = 20,971,520 bytes.
		appView.getSettings().setAppCachePath(
				getApplicationContext().getDir("cache", Context.MODE_PRIVATE)
						.getPath());
		appView.getSettings().setAllowFileAccess(true);
		appView.getSettings().setAppCacheEnabled(true);
		appView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		WebViewClient wv_client = new CordovaWebViewClient(this, appView){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {   
	        	view.requestFocus();
				// 页面带有mist接口：只在本应用站点内跳转，其他页面交给系统打开
				Uri page = Uri.parse(url), site = Uri.parse(Utils.getMetaValue(MistActivity.this, "mist.url"));
				// Only pages whose scheme and authority match mist.url, ignoring case, load in the
				// webview, so the mist bridge is reached only from the app's own site. Everything
				// else goes to ACTION_VIEW. The authority includes the port, so the same host on
				// another port counts as outside. mist.url must have a scheme and an authority or
				// this line throws. A page URL without a scheme always fails the match.
				if (!site.getScheme().equalsIgnoreCase(page.getScheme()) || !site.getAuthority().equalsIgnoreCase(page.getAuthority())) {
					try {
						// With no handler app, the error is logged and true is still returned, so
						// the webview never loads the outside page.
						startActivity(new Intent(Intent.ACTION_VIEW, page));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);   
			}
		};
		appView.setWebViewClient(wv_client);
		appView.setWebChromeClient(new CordovaChromeClient(this, appView) {
			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded,
					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// The quota is set to double the space requested, so 5 MB needed grants 10 MB.
				// totalUsedQuota is not considered.
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}
		});
		
		ShareSDKUtils.prepare(appView, wv_client);
		
		final View activityRootView = appView.getRootView();
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// This is the height difference in pixels between the root view and the
						// webview. Over 100 is taken as the soft keyboard showing, and 0 as
						// nothing overlapping. Any other value (1 to 100, or negative) asks the
						// page to hide its keyboard. Example: 1920 - 1100 = 820 does nothing,
						// while 1920 - 1850 = 70 calls hideKeyboard.
						int heightDiff = activityRootView.getRootView().getHeight() - appView.getHeight();
						if (heightDiff > 100 || heightDiff == 0) {
								
						} else {
							loadUrl("javascript:if(window.hideKeyboard){hideKeyboard();};");
						}
					}
				});
		// JS接口（只对本应用站点的页面开放，见shouldOverrideUrlLoading）
		appView.addJavascriptInterface(new Object() {
			//打开PDF，传入PDF文件地址
			@JavascriptInterface
			public void openPdf(final String pdffileUrl) {
				// JSONObject.quote escapes the URL, so quotes in it cannot break the argument
				// array.
				appView.pluginManager.exec("PdfViewer", "showPdf", null, "[{\"title\":" + JSONObject.quote(pdffileUrl) + "}]");
			}
			//在对话框中打开新页面
			@JavascriptInterface
			public void openHtml(final String url, final String name, final String flag) {
				// JavascriptInterface methods run off the UI thread, so the dialog is built
				// through handler, which was created with the activity on the main thread.
				handler.post(new Runnable() {
					public void run() {
						showWebViewDialog(url, name, flag);
					}
				});
			}

			@JavascriptInterface
			public String getMac() {
				return DeviceUtils.getDeviceMac(MistActivity.this);
			}
			
			@JavascriptInterface
			public String getPushInfo() {
				// JSONObject.put drops a key whose value is null, so an unset id is missing from
				// the result.
				JSONObject jsonObject = new JSONObject();
				String user_id = Utils.getString(MistActivity.this, "push.user_id");
				String channel_id = Utils.getString(MistActivity.this, "push.channel_id");
				try {
					jsonObject.put("userid", user_id);
					jsonObject.put("channelid", channel_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonObject.toString();
			}
			
			/**
			 * 设置推送标签 
			 * @param tag
			 */
			@JavascriptInterface
			public void setPushTag(String tag) {
				// Tags are split on commas with no trimming. "a, b" sets "a" and " b", and an
				// empty string sets one empty tag.
				List<String> tags = Arrays.asList(tag.split(","));
				PushManager.setTags(MistActivity.this, tags);
			}
			
			@JavascriptInterface
			public void setFinished() {
				// onNewIntent reads this flag. Until the page calls this, incoming notifications
				// are only saved; afterwards they are delivered through
				// didReceiveRemoteNotification.
				BaiduPushPlugin.webviewReady = true;
			}
			
			@JavascriptInterface
			public void returnToMAM() {
				Log.i(TAG, "returnToMAM");
				appView.pluginManager.exec("MAM", "returnToAppstore", null, "[]");
			}
			
			@JavascriptInterface
			public void startVideo(String url) {
				Intent it = new Intent(Intent.ACTION_VIEW);  
				it.setDataAndType(Uri.parse(url), "video/*");  
				startActivity(it);
			}
			
		},
		"mist");
		String api_key = Utils.getMetaValue(MistActivity.this, "push.api_key");
		if(!StringUtils.isBlank(api_key)) {
			PushManager.startWork(MistActivity.this, PushManager.LOGIN_TYPE_API_KEY, api_key);
		}

		int policyIdDefalt = 0;
		// The string is seeded with 1=1 so each field can be appended with a leading &. If nothing
		// is appended, the query is dropped below. Example: with only sessionToken "a b" the query
		// is ?1=1&sessionToken=a+b.
		String queryParamStr = "?";
		String param = Utils.getString(this, "param");
		queryParamStr += "1=1";
		if (!StringUtils.isBlank(param)) {
			JSONObject jsonParam;
			try {
				jsonParam = new JSONObject(param);
				
				// Each field has its own try, so a missing key skips only that field.
				try {
					String sxUserId = jsonParam.getString("sxUserId");
					if (!StringUtils.isBlank(sxUserId)) {
						queryParamStr += "&sxUserId=" + URLEncoder.encode(sxUserId, "UTF-8");
						Log.i(TAG, "sxUserId:" + queryParamStr);
					}
				} catch (Exception e) { Log.e(TAG, "sxUserId not found"); }

				try {
					String userid = jsonParam.getString("userid");
					if (!StringUtils.isBlank(userid)) {
						queryParamStr += "&userid=" + URLEncoder.encode(userid, "UTF-8");
						Log.i(TAG, "userid:" + queryParamStr);
					}
				} catch (Exception e) { Log.e(TAG, "sxUserId not found"); }
				
				try {
					String sessionToken = jsonParam.getString("sessionToken");
					if (!StringUtils.isBlank(sessionToken)) {
						queryParamStr += "&sessionToken=" + URLEncoder.encode(sessionToken, "UTF-8");
					}
				} catch (Exception e) { Log.e(TAG, "sessionToken not found"); }
				try {
					String zhiCorpCode = jsonParam.getString("zhiCorpCode");
					if (!StringUtils.isBlank(zhiCorpCode)) {
						queryParamStr += "&zhiCorpCode=" + URLEncoder.encode(zhiCorpCode, "UTF-8");
					}
				} catch (Exception e) { Log.e(TAG, "zhiCorpCode not found"); }
				
				try {
					int policyId = jsonParam.getInt("policyId");
					// String.valueOf of an int is never blank, so any integer policyId, 0
					// included, is appended and logs stepin. A missing or non-numeric value falls
					// into the catch.
					if (!StringUtils.isBlank(String.valueOf(policyId))) {
						policyIdDefalt = policyId;
						queryParamStr += "&policyId=" + policyIdDefalt;
						Utils.sendMamLog(this, "stepin");
					}
				} catch (Exception e) { Log.e(TAG, "policyId not found"); }
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
		}
		
		if (queryParamStr.equalsIgnoreCase("?1=1")) {
			queryParamStr = "";
		}
		super.loadUrl(Utils.getMetaValue(this, "mist.url")+queryParamStr);

		// Consuming long clicks stops the webview's own long-press handling.
		appView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

	}

	@Override
	public void onReceivedError(int errorCode, String description,
			String failingUrl) {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		return super.dispatchKeyEvent(ev);
	}

	/**
	 * This is empty, so Back never finishes the activity through onBackPressed.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes getIntent return this newest intent.
		setIntent(intent);
		String action = intent.getAction();
		if ("com.wondertek.mist.action.NOTI".equals(action)) {
			// webview未就绪时先保存通知
			if (!BaiduPushPlugin.webviewReady) {
				NotiPo notiPo = new NotiPo();
				notiPo.setTitle(intent.getStringExtra("notification_title"));
				notiPo.setContent(intent.getStringExtra("notification_content"));
				notiPo.setExtra(intent.getStringExtra("extra_extra_custom_content"));
				DataHelper dataHelper = new DataHelper(this);
				dataHelper.saveNoti(notiPo);
				dataHelper.close();
			} else {
				DataHelper dataHelper = new DataHelper(this);
				// Stored notifications are read and then deleted before delivery, so each is sent
				// to the page at most once. The current intent's notification is appended last, so
				// the returned list must accept add.
				List<NotiPo> notiPos = dataHelper.getAllNotis();
				dataHelper.delNoti();
				dataHelper.close();
				// 已保存的通知之后，再加上当前intent中的通知
				{
					NotiPo notiPo = new NotiPo();
					notiPo.setTitle(intent.getStringExtra("notification_title"));
					notiPo.setContent(intent.getStringExtra("notification_content"));
					notiPo.setExtra(intent.getStringExtra("extra_extra_custom_content"));
					notiPos.add(notiPo);
				}
				for(NotiPo notiPo: notiPos) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("title", notiPo.getTitle());
						jsonObject.put("content", notiPo.getContent());
						if (notiPo.getExtra() != null) {
							// extra is URL-encoded. A null extra makes put drop the key.
							jsonObject.put("extra", URLEncoder.encode(notiPo.getExtra(),"UTF-8"));
						} else {
							jsonObject.put("extra", notiPo.getExtra());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// 转义后放入JS单引号字符串
					String jsonLiteral = jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'");
					// The escaping above doubles backslashes before escaping single quotes. In the
					// other order, the backslash added before each quote would itself be doubled.
					// Example: {"c":"it's"} is passed as '{"c":"it\'s"}'.
					appView.loadUrl("javascript: didReceiveRemoteNotification('" + jsonLiteral + "')");
				}
			}
				
		}
		else if("com.wondertek.mist.action.MAM".equals(action)) {
			int policyIdDefalt = 0;
			String queryParamStr = "?";
			String param = Utils.getString(this, "param");
			queryParamStr += "1=1";
			JSONObject jsonParam;
			try {
				jsonParam = new JSONObject(param);
				
				try {
					String sxUserId = jsonParam.getString("sxUserId");
					if (!StringUtils.isBlank(sxUserId)) {
						queryParamStr += "&sxUserId=" + URLEncoder.encode(sxUserId, "UTF-8");
					}
				} catch (Exception e) { Log.e(TAG, "sxUserId not found"); }
				try {
					String userid = jsonParam.getString("userid");
					if (!StringUtils.isBlank(userid)) {
						queryParamStr += "&userid=" + URLEncoder.encode(userid, "UTF-8");
					}
				} catch (Exception e) { Log.e(TAG, "sxUserId not found"); }
				try {
					String sessionToken = jsonParam.getString("sessionToken");
					if (!StringUtils.isBlank(sessionToken)) {
						queryParamStr += "&sessionToken=" + URLEncoder.encode(sessionToken, "UTF-8");
					}
				} catch (Exception e) { Log.e(TAG, "sessionToken not found"); }
				try {
					String zhiCorpCode = jsonParam.getString("zhiCorpCode");
					if (!StringUtils.isBlank(zhiCorpCode)) {
						queryParamStr += "&zhiCorpCode=" + URLEncoder.encode(zhiCorpCode, "UTF-8");
					}
				} catch (Exception e) { Log.e(TAG, "zhiCorpCode not found"); }
				
				try {
					int policyId = jsonParam.getInt("policyId");
					if (!StringUtils.isBlank(String.valueOf(policyId))) {
						policyIdDefalt = policyId;
						queryParamStr += "&policyId=" + policyIdDefalt;
						Utils.sendMamLog(MistActivity.this, "stepin");
						// The site is reloaded only when policyId is present; otherwise the
						// current page stays.
						super.loadUrl(Utils.getMetaValue(this, "mist.url")+queryParamStr);
					}
				} catch (Exception e) { Log.e(TAG, "policyId not found"); }
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}

	}
}
