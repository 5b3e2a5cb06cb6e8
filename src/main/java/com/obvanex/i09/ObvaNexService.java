/*
 * Bound service that receives an encrypted string over the IObvaNexAppService binder, decrypts it
 * into JSON, and posts its "params" object to a URL read from the app's meta-data. Network
 * callbacks and binder-side failures become Messages for a Handler, which shows toasts and, on
 * success, opens MistActivity in a new task with the params. The encrypted string is saved once
 * the server reports success, and the params are saved when the activity is launched.
 */
package com.obvanex.i09;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.brisarel.classes.ATRP;
import com.welretor.tools.WelretorTools;
import com.draravex.qmyg.MistActivity;
import com.draravex.qmyg.Utils;
import com.draravex.qmyg.utils.StringUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Bound service that verifies an encrypted code and opens MistActivity.
 * 
 */
public class ObvaNexService extends Service {
	/**
	 * Message codes shared by the request callbacks, the binder's catch block and the handler.
	 */
	private final static int CHECK_START = 0;
	private final static int CHECK_ERROR = 1;
	private final static int CHECK_FAILURE = 2;
	private final static int CHECK_SUCCESS = 3;

	/**
	 * Without a Looper argument the Handler binds to the thread that constructs the service, which
	 * is the main thread, so toasts and startActivity run there whichever thread sends the
	 * message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_START:
				Toast.makeText(ObvaNexService.this, "请稍等，正在验证数据...",
						Toast.LENGTH_SHORT).show();
				break;
			case CHECK_ERROR:
				Toast.makeText(ObvaNexService.this, "连接服务器失败",
						Toast.LENGTH_SHORT).show();
				break;
			case CHECK_FAILURE:
				JSONObject jsonObject = (JSONObject) msg.obj;
				String error;
				try {
					// obj is null when the binder's catch sends an empty CHECK_FAILURE, so the
					// generic message is shown instead of a server "error" field.
					if (jsonObject == null)
						error = "数据异常";
					else
						error = jsonObject.getString("error");
					Toast.makeText(ObvaNexService.this, error,
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ObvaNexService.this, "数据异常",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case CHECK_SUCCESS:
				Toast.makeText(ObvaNexService.this, "验证成功",
						Toast.LENGTH_SHORT).show();
				// Receives the request params, not the server response.
				toMistActivity((JSONObject) msg.obj);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return new ObvaNexBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Decrypts the code and verifies its params against the configured check URL.
	 * 
	 * @param encryptCode
	 *            encrypted request containing the params.
	 * 
	 * @throws Exception
	 */

	private void checkIsTrue(final String encryptCode) throws Exception {

		// Decryption errors, a top-level value that is not an object, and a missing "params" or
		// "userid" all throw; the binder turns them into CHECK_FAILURE with no payload.
		final String codeString = WelretorTools.decrypt(encryptCode,
				"SECRET_KEY_PLACEHOLDER");
		JSONTokener jsonParser = new JSONTokener(codeString);
		JSONObject reqJs = (JSONObject) jsonParser.nextValue();
		final JSONObject param = reqJs.getJSONObject("params");
		// Copies userid into sxUserId, so the posted params carry both keys.
		param.put("sxUserId", param.getString("userid"));

		String  url = Utils.getMetaValue(this, "mam.checkUrl");
		Log.i("url", String.valueOf(url));
		
	   // With a blank or absent URL nothing is sent and no toast follows.
	   if(!StringUtils.isBlank(url)){
			ATRP.request(url, null, param, new ATRP.Callback() {
				@Override
				public void onStart() {
					Message message = new Message();
					message.what = CHECK_START;
					handler.sendMessage(message);
				}

				@Override
				public void onFailure(String errorMessage) {
					Message message = new Message();
					message.what = CHECK_ERROR;
					handler.sendMessage(message);
				}

				@Override
				public void onSuccess(JSONObject jsonObject, Header[] headers) {
					// Success requires a boolean "success" that is true; a null body, a missing
					// key or a non-boolean value all count as failure.
					boolean success = false;
					if (jsonObject == null)
						success = false;
					else
						try {
							success = jsonObject.getBoolean("success");
						} catch (JSONException e) {
							success = false;
						}

					if (success) {
						Utils.saveString(ObvaNexService.this,
								"mam.encryptCode", encryptCode);

						Message message = new Message();
						message.what = CHECK_SUCCESS;
						message.obj = param;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = CHECK_FAILURE;
						// The server response is forwarded, so the handler can show its "error"
						// field.
						message.obj = jsonObject;
						handler.sendMessage(message);
					}
				}
			});
	    }
	
	}

	/**
	 * to MistActivity page
	 * 
	 * @param param
	 *            , including information .
	 */
	private void toMistActivity(JSONObject param) {

		Intent intent = new Intent();
		intent.setAction("com.wondertek.mist.action.MAM");
		// NEW_TASK is required because the activity is started from a Service context rather than
		// an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ObvaNexService.this, MistActivity.class);
		intent.putExtra("param", param.toString());
		Utils.saveString(getApplicationContext(), "param", param.toString());
		startActivity(intent);
	}

	/**
	 * Binder stub that forwards {@code obvaNexApps} calls to
	 * {@code checkIsTrue}.
	 * 
	 */
	public class ObvaNexBinder extends IObvaNexAppService.Stub {
		@Override
		public void obvaNexApps(String encryptCode) throws RemoteException {
			try {
				checkIsTrue(encryptCode);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(CHECK_FAILURE);
			}

		}
	}
}
