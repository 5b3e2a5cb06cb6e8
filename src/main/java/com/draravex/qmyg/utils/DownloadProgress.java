/*
 * A non-cancelable dialog showing download progress as a bar, a percentage and a downloaded/total
 * size in megabytes. refresh may be called from a worker thread: it updates the counters and posts
 * a message to handler, whose handleMessage updates the views on the thread that built the dialog.
 * The dialog must be shown before refresh is called, since onCreate creates the number format and
 * view references that refresh and the handler use. setShowCancelButton must be called before that
 * first show.
 */
package com.draravex.qmyg.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 下载进度对话框
 * 
 */
public class DownloadProgress extends Dialog {
    private Context ctx;
    /**
     * M单位
     */
    private static final int MB = 1048576;

    public static int K = 1024;
    private int fileTotalSize;
    private int downLoadFileSize;
    public ProgressBar pb;

    /**
     * 取消下载按钮
     */
    public Button cancel;
    public TextView left;
    public TextView right;

    private String totalMBSize;
    private String downLoadedMB = "0.0M";
    private String downloadPercent = "0.0";
    /**
     * Set only by the cancel button; downloadNewVersionApk polls it to stop reading.
     */
    private boolean isDownloadCancel = false;
    private boolean isShowCancelButton = false;

    private String msg;

    /**
     * Marks the download cancelled, fills the bar and closes the dialog, and the downloader
     * deletes the partial file when it next sees the flag.
     */
    private class CancelButtonClickLstener implements View.OnClickListener {
	public void onClick(View v) {
	    isDownloadCancel = true;
	    setFinish();
	    dismiss();
	}
    }

    public DownloadProgress(Context context, String title, String msg) {
	super(context);
	this.ctx = context;
	// Not cancelable, so the back key and outside taps do not close it, and the cancel button is
	// the user's only way to stop the download.
	this.setCancelable(false);
	this.setTitle(title);
	this.msg = msg;
    }

    public DownloadProgress(Context context) {
	this(context, "");
    }

    /**
     * 进度框对话框
     * 
     * @param context
     * @param msg
     *            描述
     */
    public DownloadProgress(Context context, String msg) {
	this(context, "正在下载", msg);
    }

    /** 利用小数点后一位 */
    public DecimalFormat dFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(RUtil.layout(this.getContext(), "download_progress"));
	// The pattern "#0.0" prints exactly one decimal and at least one integer digit, so 0.5 prints
	// as "0.5" and 12 as "12.0".
	dFormat = (DecimalFormat) NumberFormat.getInstance();
	dFormat.applyPattern("#0.0");

	TextView msgView = (TextView) this.findViewById(RUtil.id(this
		.getContext(), "progress_dialog_msg"));

	if (!StringUtils.isEmpty(msg)) {
	    msgView.setText(msg);
	}

	pb = (ProgressBar) findViewById(RUtil.id(this.getContext(), "down_pb"));
	left = (TextView) findViewById(RUtil.id(this.getContext(), "leftText"));
	right = (TextView) findViewById(RUtil.id(this.getContext(), "rightText"));

	// 设置取消按钮
	if (isShowCancelButton) {
	    // The button is made visible and given its listener only when setShowCancelButton(true)
	    // came before the first show.
	    cancel = (Button) findViewById(RUtil.id(this.getContext(),
		    "cancelButton"));
	    cancel.setVisibility(View.VISIBLE);
	    cancel.setOnClickListener(new CancelButtonClickLstener());
	}
    }

    /**
     * 刷新进度
     * 
     * @param downloadSize
     *            已下载大小或文件总大小
     * @param flag
     *            1表示已下载大小，0表示文件总大小
     */
    public void refresh(final int downloadSize, final int flag) {

	// Flag 1 computes the percentage against the total stored by an earlier flag 0 call, so flag 0
	// must come first. With a total of 2097152 and downloadSize 524288, the percentage is "25.0"
	// and the downloaded text "0.5M", against a total text of "2.0M".
	if(flag == 1) {
	  //下载
	    downLoadFileSize = downloadSize;

		    //保留一位小数
		    downloadPercent = dFormat.format((100.0 * downloadSize)
			    / this.fileTotalSize);
		    downLoadedMB = dFormat.format(1.0 * downloadSize / MB) + "M";

	} else if(flag == 0) {
	    //0表示文件总大小
	    fileTotalSize = downloadSize;
	    totalMBSize = dFormat.format((1.0 * fileTotalSize) / MB) + "M";
	}
	
	
	// msg.what carries the flag so handleMessage knows whether to reset the bar maximum before
	// updating the views.
	Message msg = new Message();
	msg.what = flag;
	handler.sendMessage(msg);
    }

    /**
     * Needs onCreate to have run, since pb is assigned there.
     */
    public void setFinish() {
	pb.setProgress(this.fileTotalSize);
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread constructing
     * the dialog; in ApkUpdate that is the UI thread inside onPreExecute.
     */
    private Handler handler = new Handler() {
	public void handleMessage(Message msg) {
	    // 阻断
	    if (Thread.currentThread().isInterrupted()) {
		return;
	    }
	    switch (msg.what) {
	    case -1:
		msg.getData().getString("error");
		break;
	    // Case 0 sets the maximum and then falls through to case 1 with no break, so one
	    // total-size message also refreshes the bar and both texts.
	    case 0:
		pb.setMax(fileTotalSize);
		// 继续刷新进度显示

	    case 1:
		pb.setProgress(downLoadFileSize);
		left.setText(downloadPercent + "%");
		right.setText(downLoadedMB + "/" + totalMBSize);
		break;
	    // Replaces this dialog with a completion alert whose only button just closes it.
	    case 2:
		DownloadProgress.this.dismiss();
		new AlertDialog.Builder(ctx)
			.setTitle("提示信息")
			.setMessage("下载完成！")
			.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog,
					    int which) {

				    }
				}).show();
		break;
	    }
	    super.handleMessage(msg);
	}
    };

    /**
     * 返回是否取消下载
     * 
     * @return
     */
    public boolean isDownloadCancel() {
	return isDownloadCancel;
    }

    /**
     * 设置是否需要显示取消按钮
     * 
     * @param isShowCancelButton
     */
    public void setShowCancelButton(boolean isShowCancelButton) {
	this.isShowCancelButton = isShowCancelButton;
    }
}
