/*
 * Shared base for single signature input. It keeps the signature object's target size, builds a
 * SignaturePad drawing view from the object, and routes confirm, cancel and dismiss to an
 * OnConfirmListener. confirm forwards only when the pad has content; otherwise it shows a centered
 * toast prompting for signature input. scaleSignature exports the pad's bitmap and shrinks it,
 * keeping the aspect ratio, to fit the target width or height. Subclasses supply
 * showSignatureDialog, setAnimation and refreshState.
 */
package com.fenvavia.xinshoushu.Interface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvavia.xinshoushu.beans.SignatureObj;
import com.fenvavia.xinshoushu.config.ConfigManager;
import com.fenvavia.xinshoushu.doodle.SignaturePad;

public abstract class AbsSingleInputApi implements ISingleInputApi, DipAdjustable {

	private Context 		context;
	private SignatureObj 	signatureObj;

	/**
	 * Target size for the scaled signature, copied from the object and converted in place by
	 * adjustViewDip.
	 */
	private int singleWidth, singleHeight;

	private ConfigManager	configManager;
	private SignaturePad	doodleView;	// doodle view
	private OnConfirmListener confirmListener;

	/**
	 * Holds the inverse of the class's assertion status, so the null check in the constructor runs
	 * only when assertions are enabled.
	 */
	private static boolean assertionsDisabled = !AbsSingleInputApi.class.desiredAssertionStatus();

	public AbsSingleInputApi(Context context, SignatureObj obj, OnConfirmListener confirmListener) {
		// With assertions disabled, a null obj instead throws NullPointerException when
		// single_width is read.
		if (!assertionsDisabled && obj == null) {
			throw new AssertionError();
		}

		this.confirmListener = confirmListener;
		this.context = context;
		this.signatureObj = obj;

		singleWidth = signatureObj.single_width;
		singleHeight = signatureObj.single_height;

		configManager = ConfigManager.getInstance(this.context, null);
		doodleView = new SignaturePad(this.context, configManager, signatureObj.doodleAreaWidth,
				signatureObj.doodleAreaWidth, false, 1, signatureObj.antialias);
	}

	/**
	 * Repeats the constructor's setup for a new object. The previous drawing view is replaced, so
	 * anything drawn on it is gone.
	 */
	private void setSignatureObj(SignatureObj signatureObj) {
		this.signatureObj = signatureObj;

		singleWidth = this.signatureObj.single_width;
		singleHeight = this.signatureObj.single_height;

		configManager = ConfigManager.getInstance(this.context, null);
		doodleView = new SignaturePad(this.context, configManager, this.signatureObj.doodleAreaWidth,
				this.signatureObj.doodleAreaWidth, false, 1, this.signatureObj.antialias);
	}

	@Override
	public void adjustViewDip() {
		// Reassigns the stored sizes with the converted values, so a second call converts the
		// already converted numbers again.
		singleWidth = configManager.getFitPxSize(singleWidth);
		singleHeight = configManager.getFitPxSize(singleHeight);
	}

	@Override
	public void cancel() {
		if (confirmListener != null) {
			// A cancel always also fires onDismiss, right after onCancel.
			confirmListener.onCancel();
			confirmListener.onDismiss();
		}
	}

	@Override
	public void confirm() {
		// With an empty pad the listener is never called and only the toast is shown.
		if (!doodleView.hasContent) {
			final Toast toast = Toast.makeText(context, "请输入签名信息", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (confirmListener != null) {
			confirmListener.onConfirm();
		}
	}

	@Override
	public void dismiss() {
		if (confirmListener != null) {
			confirmListener.onDismiss();
		}
	}

	@Override
	public View getDoodleView() {
		return doodleView;
	}

	@Override
	public Bitmap scaleSignature() {
		Bitmap exportBitmap = null;

		if (doodleView != null) {

			// 获取当前手写的bitmap
			exportBitmap = doodleView.exportBitmap((Rect) null);

			float btWidth = exportBitmap.getWidth();
			float btHeight = exportBitmap.getHeight();

			// 创建操作图片是用的matrix对象
			Matrix matrix = new Matrix();

			// Compares aspect ratios to choose the limiting side. Target 200x100 has ratio 2 and a
			// 300x300 bitmap has ratio 1, so the bitmap is relatively taller and height limits,
			// giving scale 100/300.
			if ((float) singleWidth / singleHeight > btWidth / btHeight) { // 按高度缩放

				// A bitmap already below the target in the limiting dimension is returned as is.
				// Scales are at most 1, so the signature is only ever shrunk.
				if (btHeight < singleHeight) {
					return exportBitmap;
				}

				float scaleHeight = singleHeight / btHeight;
				matrix.postScale(scaleHeight, scaleHeight);

			} else { // 按宽度缩放

				if (btWidth < singleWidth) {
					return exportBitmap;
				}

				// Example: target 100x100 (ratio 1) and bitmap 400x200 (ratio 2). 1 is not above
				// 2, so width limits, and scale 0.25 gives a 100x50 filtered copy.
				float scaleWidth = singleWidth / btWidth;
				matrix.postScale(scaleWidth, scaleWidth);
			}

			// 生成新的bitmap
			exportBitmap = Bitmap.createBitmap(exportBitmap, 0, 0, exportBitmap.getWidth(),
					exportBitmap.getHeight(), matrix, true);
		}

		return exportBitmap;
	}

	@Override
	public void setOnConfirmListener(OnConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

}
