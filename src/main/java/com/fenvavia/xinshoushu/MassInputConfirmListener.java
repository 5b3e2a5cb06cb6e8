/*
 * Bridges the multi-character input dialog back into SignatureAPI by acting on its fields
 * directly. Confirm stores the dialog's bitmap on the current signature object, keeps the dialog's
 * spans keyed by data type, and hands the scroll bitmap to the config manager. It then reports a
 * copy of the result, starts a buffer save and clears the dialog state. Cancel and dismiss report
 * the current object's data type, and dismiss also clears the dialog state.
 */
package com.fenvavia.xinshoushu;

import android.graphics.Bitmap;

import com.fenvavia.xinshoushu.Interface.OnConfirmListener;

final class MassInputConfirmListener implements OnConfirmListener {

    private SignatureAPI signatureApi;

    MassInputConfirmListener(SignatureAPI signatureAPI) {
    	signatureApi = signatureAPI;
    }

    @Override
    public final void onCancel() {
        if (signatureApi.resultListener != null) {
        	signatureApi.resultListener.onDialogCancel(signatureApi.currentSignatureObj.data_type);
        }
    }

    @Override
    public final void onConfirm() {
    	if (signatureApi.massInputDialog!=null && signatureApi.currentSignatureObj!=null) {
    		signatureApi.currentSignatureObj.signature = signatureApi.massInputDialog.getSignatureBitmap();
    		signatureApi.massInputSpans.put(signatureApi.currentSignatureObj.data_type, signatureApi.massInputDialog.getSpans());
    		signatureApi.configManager.setBitmapBuffer(signatureApi.massInputDialog.getScrollBitmap());
    		if (signatureApi.resultListener != null) {
    			// The listener receives an immutable ARGB_8888 copy, so the bitmap stored on the
    			// object stays separate from the caller's.
    			signatureApi.resultListener.onSignatureResult(signatureApi.currentSignatureObj.data_type,
    					signatureApi.currentSignatureObj.signature.copy(Bitmap.Config.ARGB_8888, false));
    		}
    		// The buffer save starts while massInputDialog is still set; it is cleared only
    		// afterwards.
    		signatureApi.startBufferSave();
    		signatureApi.massInputDialog = null;
    		signatureApi.dialogShowing = false;
    	}
    }

    @Override
    public final void onDismiss() {
    	signatureApi.massInputDialog = null;
    	signatureApi.dialogShowing = false;
        if (signatureApi.resultListener != null) {
        	signatureApi.resultListener.onDialogDismiss(signatureApi.currentSignatureObj.data_type);
        }
    }
}
