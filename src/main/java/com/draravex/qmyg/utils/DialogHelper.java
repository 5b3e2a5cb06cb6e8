package com.draravex.qmyg.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 对话框工具
 */
public class DialogHelper {

	/**
	 * 显示提示对话框，点击对话框外部即关闭
	 */
	public static void showToastCanceledOnTouchOutside(Context context, String title, String message) {
		// No buttons are set, so the dialog closes only by a tap outside it or by the back key.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
