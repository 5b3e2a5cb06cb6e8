/*
 * Checks installed packages and runs the in-app upgrade flow. startUpdateProgress shows an update
 * dialog built from a VersionPo. Its confirm listener starts an AsyncTask that shows a
 * DownloadProgress and downloads the APK to external storage with downloadNewVersionApk. The task
 * deletes the file unless its signatures match the running app, then either opens it with install
 * or sends MSG_TO_MIST to the caller's handler. The same message is sent when the user presses
 * cancel.
 */
package com.draravex.qmyg.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import com.draravex.qmyg.Utils;
import com.draravex.qmyg.po.VersionPo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public class ApkUpdate {

    /**
     * 是否已经安装软件
     * 
     * @param ctx
     * @param packageName
     * @return
     */
    public static boolean isIntalledApk(Context ctx, String packageName) {
	List<PackageInfo> packages = ctx.getPackageManager()
		.getInstalledPackages(0);
	boolean hasInstalled = false;
	// Linear scan that stops at the first package whose name equals packageName; null entries are
	// skipped.
	for (int i = 0; i < packages.size(); i++) {
	    PackageInfo packageInfo = packages.get(i);
	    if (packageInfo != null) {
		if (packageInfo.packageName.equals(packageName)) {
		    hasInstalled = true;
		    break;
		}
	    }
	}
	return hasInstalled;
    }

    /**
     * 下载的安装包是否与当前程序使用相同的签名
     */
    private static boolean hasSameSignatures(Context ctx, String apkPath) {
	PackageManager pm = ctx.getPackageManager();
	// Signatures are read from the APK file itself, and a file that cannot be parsed or carries no
	// signatures counts as a mismatch.
	PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
		PackageManager.GET_SIGNATURES);
	if (archive == null || archive.signatures == null
		|| archive.signatures.length == 0) {
	    return false;
	}
	try {
	    PackageInfo self = pm.getPackageInfo(ctx.getPackageName(),
		    PackageManager.GET_SIGNATURES);
	    if (self.signatures == null || self.signatures.length == 0) {
		return false;
	    }
	    // Compared as sets, so order and duplicates do not matter, but both sides must hold
	    // exactly the same certificates: self {A} against archive {A, B} gives false.
	    return new HashSet<Signature>(Arrays.asList(self.signatures))
		    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
	} catch (PackageManager.NameNotFoundException e) {
	    return false;
	}
    }

    /**
     * 安装
     * 
     * @param context
     * @param apkPath
     */
    public static void install(Context context, String apkPath) {
	// Lets whatever activity handles the APK MIME type open the file, addressed by a plain file
	// Uri built from apkPath.
	Intent intent = new Intent(Intent.ACTION_VIEW);
	intent.setDataAndType(Uri.fromFile(new File(apkPath)),
		"application/vnd.android.package-archive");
	context.startActivity(intent);
    }

    /**
     * 是否开始安装进度
     * 
     * @param ctx
     * @param versionPo
     * @param handler
     */
    public static void startUpdateProgress(Context ctx, VersionPo versionPo,
	    Handler handler) {

    // Each feature line is followed by a newline, so ["a", "b"] gives "a\nb\n".
    StringBuffer sb = new StringBuffer();
    String[] hintContent = versionPo.getVersion_features();
    for(int i = 0; i < hintContent.length; i ++) {
    	sb.append(hintContent[i] + "\n");
    }
	
	 //1表示非强制升级
	 if ("1".equals(versionPo.getVersion_result())) {
	 // version_result "1" gets a dialog with both buttons. Any other value, null included, takes
	 // the else branch, whose dialog offers only the confirm button.
	 new AlertDialog.Builder(ctx)
	.setTitle("软件更新")
	.setMessage(sb.toString())
	.setPositiveButton("确定",new PositiveClickListener(ctx, versionPo, handler))
	.setNegativeButton("取消",new NegativeClickListener(ctx, versionPo, handler))
	.show();
	 } else {
	 new AlertDialog.Builder(ctx)
	 .setTitle("软件更新")
	 .setMessage(sb.toString())
	 .setPositiveButton("确定", new PositiveClickListener(ctx, versionPo,handler)).show();
	 }
	}

 /**
 * 取消按钮行为
 * 
 */
    public static class NegativeClickListener implements DialogInterface.OnClickListener {
    	private final Context ctx;
    	private final VersionPo versionPo;
    	private Handler handler;
    	
    	
    	
	    public NegativeClickListener(Context ctx,VersionPo versionPo, Handler handler) {
	    	super();
	    	this.ctx = ctx;
	    	this.versionPo = versionPo;
	    	this.handler = handler;
	    }
	    
	    /**
	     * Tells the caller's handler the update was declined by sending MSG_TO_MIST, then closes
	     * the dialog.
	     */
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	    	
	    	//取消
	    	handler.sendEmptyMessage(Utils.MSG_TO_MIST);
	    	dialog.dismiss();
	    }
    }

    /**
     * Starts the download when the user confirms; the context, version data and handler it
     * captures are used by the AsyncTask it builds.
     */
    public static class PositiveClickListener implements DialogInterface.OnClickListener {
	final Context ctx;
	final VersionPo versionPo;
	Handler handler;

	public PositiveClickListener(Context ctx, VersionPo versionPo,
		Handler handler) {
	    super();
	    this.ctx = ctx;
	    this.versionPo = versionPo;
	    this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	    AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
		private DownloadProgress dp;

		@Override
		protected void onPreExecute() {
		    // 显示进度条
		    dp = new DownloadProgress(ctx);
		    // 非强制升级可取消下载
		    dp.setShowCancelButton("1".equals(versionPo.getVersion_result()));
		    // The cancel-button flag must be set before show, because DownloadProgress reads it in
		    // onCreate the first time it is shown.
		    dp.show();
		}

		@Override
		protected String doInBackground(Void... params) {
		    // An empty string is the failure result that onPostExecute checks for.
		    String downloadPath = "";
		    try {
			String downloadUrl = versionPo.getVersion_url();
			downloadPath = downloadNewVersionApk(downloadUrl, dp);
			// A downloaded file whose signatures differ from the running app is deleted and
			// reported as a failure, so install is only reached with a matching package.
			if (!StringUtils.isEmpty(downloadPath)
				&& !hasSameSignatures(ctx, downloadPath)) {
			    new File(downloadPath).delete();
			    downloadPath = "";
			}
		    } catch (Exception e) {

		    }
		    return downloadPath;
		}

		@Override
		protected void onPostExecute(String downloadPath) {
		    // setFinish fills the bar to the total size before the dialog closes.
		    if (dp != null) {
			// 结束时把进度条置满
			dp.setFinish();
			dp.dismiss();
		    }
		    if (!StringUtils.isEmpty(downloadPath)) {
			install(ctx, downloadPath);
		    } else {
			handler.sendEmptyMessage(Utils.MSG_TO_MIST);
		    }
		}
	    };

	    // execute runs onPreExecute synchronously on this thread, so the progress dialog is
	    // already showing when the update dialog is dismissed.
	    asyncTask.execute();
	    dialog.dismiss();

	}

    }

    /**
     * 下载最新版本Apk
     *
     * @return downloadFileName 下载到本地的文件路径
     */
    public static String downloadNewVersionApk(String download_url,
	    DownloadProgress dp) {
	// Performs a blocking HTTP GET, so it has to run off the UI thread; progress goes through dp,
	// which must be non-null and already shown.
	HttpClient client = new DefaultHttpClient();
	HttpGet get = new HttpGet(download_url);
	HttpResponse response;
	InputStream stream = null;
	String returnDownloadFileName = "";
	FileOutputStream fos = null;
	try {
	    response = client.execute(get);
	    HttpEntity entity = response.getEntity();

	    if (entity != null) {
		// A body shorter than 1024 bytes is taken as an invalid URL. An unknown length (-1) also
		// fails this test. Either way an empty path is returned without writing a file.
		long length = entity.getContentLength();
		// download url invalid will < 1024
		if (length >= 1024) {
		    // Flag 0 records the total size, which becomes the progress bar maximum.
		    dp.refresh((int) length, 0);
		    stream = entity.getContent();
		    if (stream != null) {
			// The file goes to the root of external storage under the name
			// ResourcesDowner.getFileName derives from the URL, and an existing file of that name
			// is overwritten.
			File file = new File(
				Environment.getExternalStorageDirectory(),
				ResourcesDowner.getFileName(download_url));

			returnDownloadFileName = file.getPath();

			fos = new FileOutputStream(file);
			byte[] buf = new byte[2048];
			int ch = -1;
			int byteReadCount = 0;
			// Cancellation is checked before each read of up to 2048 bytes, so a cancel stops the
			// loop after at most one more chunk. Each chunk reports the running total with flag 1;
			// after three full chunks that is refresh(6144, 1).
			while (!dp.isDownloadCancel() && (ch = stream.read(buf)) != -1) {
			    byteReadCount += ch;
			    fos.write(buf, 0, ch);
			    dp.refresh(byteReadCount, 1);
			}
			fos.flush();
			// 取消下载：删除未下完的文件
			if (dp.isDownloadCancel()) {
			    // A cancelled download leaves a partial file, so it is removed, and the empty path
			    // marks the failure.
			    file.delete();
			    returnDownloadFileName = "";
			}
		    }
		}
	    }
	} catch (Exception e) {
	} finally {
	    // Both streams are closed and the client's connection manager is shut down whether or not
	    // the download completed; close errors are ignored.
	    try {
		if (fos != null) {
		    fos.close();
		}
		if (stream != null) {
		    stream.close();
		}
		client.getConnectionManager().shutdown();
	    } catch (IOException e) {
	    }
	}
	return returnDownloadFileName;

    }
}
