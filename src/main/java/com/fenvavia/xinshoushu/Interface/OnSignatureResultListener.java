package com.fenvavia.xinshoushu.Interface;

import android.graphics.Bitmap;

/**
 * Callbacks to the app for results, dialog closing, deletes and buffer saves.
 */
public interface OnSignatureResultListener {

	/**
	 * @param data_type 数据类型
	 * @param bitmap 完成的图片
	 */
	public abstract void onSignatureResult(int data_type, Bitmap bitmap);

	/**
	 * @param data_type　数据类型
	 */
	public abstract void onDialogCancel(int data_type);
	
    /**
     * 
     * @param data_type 数据类型
     */
    public abstract void onDialogDismiss(int data_type);

	/**
	 * @param result　删除成功与否
	 */
	public abstract void onDataDeleted(boolean result);

	/**
	 * @param isSaved 缓存保存成功与否
	 */
	public abstract void onBufferSaved(boolean isSaved);
}
