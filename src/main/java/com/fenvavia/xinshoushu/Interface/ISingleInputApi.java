/*
 * Operations of a single signature input dialog: show, animate, confirm, cancel, dismiss, expose
 * the drawing view, and produce the scaled bitmap.
 */
package com.fenvavia.xinshoushu.Interface;

import android.graphics.Bitmap;
import android.view.View;

public interface ISingleInputApi {
	public abstract void confirm();

	public abstract void cancel();

	public abstract void showSignatureDialog();

	public abstract void dismiss();

	public abstract Bitmap scaleSignature();

	public abstract View getDoodleView();

	public abstract void setAnimation(int animation);

	public abstract void setOnConfirmListener(OnConfirmListener listener);
}
