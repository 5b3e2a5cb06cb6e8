/*
 * Callbacks fired when a signature input dialog is confirmed, cancelled or dismissed.
 */
package com.fenvavia.xinshoushu.Interface;

public interface OnConfirmListener {
	public abstract void onConfirm();

	public abstract void onCancel();

	public abstract void onDismiss();
}
