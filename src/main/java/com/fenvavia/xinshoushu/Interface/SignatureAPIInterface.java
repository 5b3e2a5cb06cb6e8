package com.fenvavia.xinshoushu.Interface;

import android.graphics.Bitmap;

import com.fenvavia.xinshoushu.beans.DataObj;
import com.fenvavia.xinshoushu.beans.SignatureObj;
import com.fenvavia.xinshoushu.exceptions.BadFormatException;
import com.fenvavia.xinshoushu.exceptions.WrongDataTypeException;

import java.util.ArrayList;

/**
 * Public entry points for collecting signatures and data fields, sending the collected data and
 * keeping business sessions.
 */
public interface SignatureAPIInterface {

    /**
     * 设置画笔颜色
     * @param color 画笔颜色
     */
    public abstract void setPenColor(int color);

    /**
     * 设置对象动画效果
     * @param resId 动画效果ID
     */
    public abstract void setDialogAnimation(int resId);

    /**
	 * 向推送的data对象列表中添加一个元素
	 * @param data DataObj类型的对象
	 */
	public abstract void addDataObj(DataObj data);

	/**
	 * 向推送的data对象列表中添加一个元素
	 * @param sign SignatureObj类型的对象
	 */
	public abstract void addSignatureObj(SignatureObj sign) throws BadFormatException, WrongDataTypeException;

	/**
	 * 使用数据类型和数据内容向推送的data对象列表中添加一个元素
	 * @param data_type 数据类型
	 * @param mData 数据内容
	 */
	public abstract void addSignatureObj(int data_type, String mData);

	/**
	 * 使用数据类型和数据内容及比例尺向推送的data对象列表中添加一个元素
	 * @param data_type 数据类型
	 * @param mData 数据内容
	 * @param width 签名域或图片的宽度
	 * @param height 签名域或图片的高度
	 */
	public abstract void addSignatureObj(int data_type, String mData, int width, int height);

	/**
	 * 设置数据域的内容（String），或多字签名域的图片（Bitmap）
	 * @param data_type 数据类型
	 * @param data 数据内容
	 */
	public abstract void setData(int data_type, Object data);

	/**
	 * 删除一个data对象
	 * @param data_type 要删除的data对象的数据类型
	 */
	public abstract void deleteData(int data_type);

	/**
	 * 提交数据
	 */
	public abstract void commit();

    /**
     * 重置对象
     */
    public abstract void reset();

	/**
	 * Method "showInputDialog" 显示对象等待输入的对话框
	 * 	比如点击签名域等待填写签名信息，点击照片域等待填写照片信息
	 * @param data_type 要显示的对话框对应的data对象的数据类型
	 */
	public abstract void showInputDialog(int data_type);
	
	/**
     * Method "showSingleInputDialog" 使用单签出现签名框
     * @param data_type 要显示的对话框对应的data对象的数据类型
     */
    public abstract void showSingleInputDialog(int data_type);
    
    /**
     * Method "showMassInputDialog" 显示签名输入框
     * @param data_type 要显示的对话框对应的data对象的数据类型
     */
    public abstract void showMassInputDialog(int data_type);

	/**
	 * 获取数据类型列表
	 * @return 每一项都是一个数据类型值
	 */
	public abstract ArrayList getSignatureIDs();

	/**
	 * 设置TID
	 * @param tid
	 */
	public abstract void setTID(String tid);

	/**
	 * 设置回调监听器
	 * @param listener 回调监听器对象
	 */
	public abstract void setOnSignatureResultListener(OnSignatureResultListener listener);

	/**
	 * 获取可上送的数据字符串
	 * @return 数据报文
	 */
	public abstract String getUploadDataGram();

	/**
	 * 获取数据类型对应的笔记bitmap
	 * @param data_type 数据类型
	 * @return 对应的笔记bitmap对象
	 */
	public abstract Bitmap getSignatureBitmap(int data_type);

	/**
	 * 是否具有可用的上送数据
	 * @return true表示有可用的数据上送
	 */
	public abstract boolean isReadyToUpload();
	
	/**
	 * Reports whether buffered data exists for the given business ID.
	 */
	public abstract boolean hasBufferedRecord(String businessID);
	
	/**
	 * Sets the business ID and tag that later buffer saves and restores use.
	 */
	public abstract void setBusinessSessionID(String businessID, String tag);

	/**
	 * 恢复指定业务暂存数据
	 */
	public abstract boolean restoreBusiness(String businessID, String bufferID);
	
	/**
	 * 删除前面暂存的业务数据
	 */
	public abstract boolean deleteBusinessSession(String bufferID);
	
	/**
	 * Deletes the sessions kept under this business ID together with their sub records.
	 */
	public abstract boolean deleteBusinessSessionWithSub(final String businessId);

}
