/*
 * Shows a PDF whose URL arrives in the showPdf action's first argument, caching it under a mistpdf
 * folder on external storage. openPdf builds the local file name from the URL with
 * ResourcesDowner.getFileName and opens an existing file directly. Otherwise downloadAndShowPdf
 * fetches the file on an AsyncTask and opens it once the download returns a non-blank path.
 * Nothing happens when external storage is not mounted, and no result is ever sent back to the
 * callback.
 */
package com.draravex.qmyg.plugins;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.draravex.qmyg.utils.ResourcesDowner;
import com.draravex.qmyg.utils.StringUtils;

import java.io.File;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfViewPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		if ("showPdf".equals(action)) {
			JSONObject message = args.getJSONObject(0);
			// The URL is read from the 'title' key of the first argument object.
			final String url = message.getString("title");

			openPdf(url);
		}

		return true;
	}
	
	public void openPdf(String pdffileUrl){
		
		// 检查sdcard是否存在
		String storageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			// 根据保存主目录对象和子目录的名字创建子目录对象
			File pdfDir = new File(sdcardDir,"mistpdf");
			if (!pdfDir.exists()) {// 判断子目录是否存在
				pdfDir.mkdirs();// 若子目录不存在则先创建子目录
			}
			File targetFile = new File(pdfDir,ResourcesDowner.getFileName(pdffileUrl));
			// An already downloaded file is opened without contacting the network.
			if (targetFile.exists()) {// 判断该文件是否存在
				showPdf(targetFile);
	
			} else {// 若pdf文件不存在则进行下载
				downloadAndShowPdf(pdffileUrl);
			}
		}
	}

	public void showPdf(File pdfFile) {
		
		Intent intent = new Intent();
		Uri path = Uri.fromFile(pdfFile);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(path, "application/pdf");
		// The file is handed to whatever app is registered for application/pdf.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			cordova.getActivity().startActivity(intent);	
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void downloadAndShowPdf(final String downloadUrl){	
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				
				
			}
			@Override
			protected String doInBackground(Void... params) {
				String pdfFilePath = "";
				try {
					File sdcardDir = Environment.getExternalStorageDirectory();
					// 根据保存主目录对象和子目录的名字创建子目录对象
					File pdfDir = new File(sdcardDir,"mistpdf");
					if (!pdfDir.exists()) {// 判断子目录是否存在
						pdfDir.mkdirs();// 若子目录不存在则先创建子目录
					}
					// Any exception leaves pdfFilePath empty, which onPostExecute treats as a
					// failed download, so nothing is shown.
					pdfFilePath = ResourcesDowner.downloadFile(downloadUrl, pdfDir);
				} catch (Exception e) {

				}
				return pdfFilePath;
			}

			@Override
			protected void onPostExecute(String pdfFilePath) {
				
				
				if (!StringUtils.isBlank(pdfFilePath)) {
					// onPostExecute runs on the main thread, so the viewer is started from there.
					showPdf(new File(pdfFilePath));
				}

			}
			

		}.execute();
		
	}
}
