/*
 * Handles the returnToAppstore action by binding to an app-store service whose action string comes
 * from the app's metadata, waiting on a background thread until the connection delivers the
 * binder, then passing it an encrypted code and ending the process. The worker thread and
 * serviceConnection share mCpicAppstoreService and coordinate through lock: the thread waits while
 * the field is null, and onServiceConnected sets it and then notifies. After the remote call,
 * whether or not it throws RemoteException, a quit log is sent and the process exits once that log
 * reports success or failure. Any other action does nothing but still returns true.
 */
package com.draravex.qmyg.plugins;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.brisarel.classes.ATRP;
import com.welretor.tools.WelretorTools;
import com.returntoappstore.ICpicAppstoreService;
import com.draravex.qmyg.Utils;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mam 相关接口
 */
public class MAMPlugin extends CordovaPlugin {

	/**
	 * Monitor shared by the worker thread and onServiceConnected; both the wait and the notify run
	 * while holding it.
	 */
	private Object lock = new Object();

	/**
	 * Set from the binder on connect and cleared on disconnect; the worker thread reads it only
	 * after its wait loop ends.
	 */
	private ICpicAppstoreService mCpicAppstoreService;



	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		final Activity context = this.cordova.getActivity();
		if ("returnToAppstore".equalsIgnoreCase(action)) {
			// The bind-and-wait sequence runs on its own thread because it blocks until the
			// connection callback arrives.
			new Thread() {
				@Override
				public void run() {
				
					String aidl = Utils.getMetaValue(cordova.getActivity(),
							"mam.appstoreAidl");
					Intent intent = new Intent(aidl);
					// The intent is built only from an action string, so the providing package
					// found by resolveService is pinned onto it before binding.
					intent.setPackage(context.getPackageManager().resolveService(intent, 0).serviceInfo.packageName);
					Log.i("MistActivity", aidl);
					context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
					synchronized (lock) {
						// The loop rechecks the field after each wake-up; if the connection
						// arrived before this block, the field is already set and no wait happens.
						while (null == mCpicAppstoreService) {
							try {
								lock.wait();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					Log.i("MistActivity", "bindFinish");
					try {
						mCpicAppstoreService.returnAppstore(buildEncryptCode());
						
					} catch (RemoteException e) {
						e.printStackTrace();
					}finally{
						Log.i("MAMPlugin", "exit");
						
						// Both outcomes of the quit log end the process with status 0, so the exit
						// waits for the log attempt to finish.
						ATRP.Callback cb = new ATRP.Callback(){

							@Override
							public void onStart() {
								
							}

							@Override
							public void onFailure(String error) {
								System.exit(0);		
							}

							@Override
							public void onSuccess(JSONObject json, Header[] headers) {
								System.exit(0);			
							}
							
						};
						Utils.sendMamLog(cordova.getActivity(),"quit",cb);
					}
			}
			}.start();
		}
		return true;
	}

	/**
	 * 进行加密和构造code数据
	 */
	private String buildEncryptCode() {

		// A null or empty stored code yields an empty string; otherwise the encrypted form is
		// returned, and if encryption throws, the value read here is returned unchanged.
		String encryptCode = Utils.getString(cordova.getActivity(), "mam.encryptCode");
		if(null!=encryptCode && !encryptCode.equals("")){
			try {
				encryptCode = WelretorTools.encrypt(encryptCode, "<ENCRYPT_KEY>");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			 encryptCode = "";
		}

		return encryptCode;
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mCpicAppstoreService = null;
		}

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			// The field must be assigned before notifyAll, or the woken thread would see null and
			// wait again.
			mCpicAppstoreService = ICpicAppstoreService.Stub.asInterface(iBinder);
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	};
}
