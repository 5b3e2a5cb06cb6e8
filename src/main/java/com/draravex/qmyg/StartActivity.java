/*
 * Shows a splash screen, then either opens MistActivity directly or runs an update first. The
 * background drawable and the update URL both come from manifest meta-data through
 * Utils.getMetaValue. With no network, only a dialog is shown and the app stays on the splash.
 * With no URL it proceeds at once. Otherwise checkUpdate fetches a version JSON off the main
 * thread, and onPostExecute either proceeds or passes the result and handler to ApkUpdate; the
 * handler's MSG_TO_MIST case calls toMistAction.
 */
package com.draravex.qmyg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.draravex.qmyg.po.VersionPo;
import com.draravex.qmyg.utils.ApkUpdate;
import com.draravex.qmyg.utils.DialogHelper;
import com.draravex.qmyg.utils.NetworkUtil;
import com.draravex.qmyg.utils.RUtil;
import com.draravex.qmyg.utils.StringUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动画面
 * 
 */
public class StartActivity extends Activity {
	
	/**
	 * Acts only on MSG_TO_MIST, which is the way back into toMistAction for code that was given
	 * this handler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Utils.MSG_TO_MIST:
				toMistAction();
				break;
			default:
				break;
			}
		}
	};
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout startLayout = (LinearLayout) getLayoutInflater().inflate(RUtil.layout(StartActivity.this,"start"), null);
		String bg = Utils.getMetaValue(StartActivity.this, "mist.background");
		// A blank or missing meta-data value falls back to the loading_bg drawable.
		if(StringUtils.isBlank(bg)){
			bg = "loading_bg";
		}
		startLayout.setBackgroundResource(RUtil.drawable(StartActivity.this, bg));
		setContentView(startLayout);
		String checkUpdateUrl = Utils.getMetaValue(StartActivity.this, "mist.checkUpdateUrl");
		// 判断网络是否可用
		if (!NetworkUtil.isNetworkAvailable(this)) {
			DialogHelper.showToastCanceledOnTouchOutside(this,"提示","网络异常，请检查网络设置后，重新启动应用");
		} else {
			if(StringUtils.isBlank(checkUpdateUrl)){
				toMistAction();
			}else{
				checkUpdate(checkUpdateUrl);
			}
			
		}
    }
    
    /**
     * Finishing the splash keeps back navigation from MistActivity from returning to it.
     */
    public void toMistAction(){
    	Intent toMainIntent = new Intent(StartActivity.this, MistActivity.class);
		startActivity(toMainIntent);
		StartActivity.this.finish();
    }
	
	private void checkUpdate(final String updateUrl) {
		new AsyncTask<Void, Void, VersionPo>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected VersionPo doInBackground(Void... params) {

				VersionPo versionPo = null;
				HttpClient httpClient = new DefaultHttpClient();
				// Only the connect timeout is set, at 3000 ms.
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
				HttpGet get = new HttpGet(updateUrl);
				try {
					HttpResponse response = httpClient.execute(get);
					HttpEntity entity = response.getEntity();
					String content = EntityUtils.toString(entity);
					JSONObject json = new JSONObject(content);
					versionPo = new VersionPo();
					// The response must be a JSON object with string keys result and url and a
					// features array of strings. A missing key or a non-string element throws, and
					// the catch turns that into a null result.
					versionPo.setVersion_result(json.getString("result").trim());
					versionPo.setVersion_url(json.getString("url").trim());
					JSONArray jsonarray  = json.getJSONArray("features");
					String[] blockItems   = new String[jsonarray.length()];
					for(int i=0;i<jsonarray.length();i++) {
				        blockItems[i] = (String) jsonarray.get(i);
				    }
					versionPo.setVersion_features(blockItems);

				}
				catch (Exception e) {
					// Any failure, including network errors, yields null, which onPostExecute
					// treats the same as needing no update.
					versionPo = null;
				}
				finally{
					try {
						httpClient.getConnectionManager().shutdown();
					} catch (Exception e) {
						
					}
				}
				return versionPo;
			}

			@Override
			protected void onPostExecute(VersionPo versionPo) {
				if (versionPo != null) {
					String versionResult = versionPo.getVersion_result();
					// Only the exact string "0" skips the update; every other result value starts
					// it.
					if ("0".equals(versionResult)) {
						//如果不需要更新则直接进入应用
						toMistAction();
					} else {
						ApkUpdate.startUpdateProgress(StartActivity.this, versionPo, handler);
					}
				} else {
					toMistAction();
				}
			}

		}.execute();
	}

	
}
