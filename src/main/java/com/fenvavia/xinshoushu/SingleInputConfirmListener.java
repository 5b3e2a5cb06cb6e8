/*
 * Bridges the single input dialog back into SignatureAPI through its fields. Confirm stores the
 * dialog's scaled signature on the current signature object and reports an immutable ARGB_8888
 * copy to the result listener. It then clears the dialog reference and showing flag before
 * starting a buffer save. Cancel and dismiss report the current object's data type, and dismiss
 * also clears the dialog state.
 */
package com.fenvavia.xinshoushu;

import android.graphics.Bitmap;

import com.fenvavia.xinshoushu.Interface.OnConfirmListener;

final class SingleInputConfirmListener implements OnConfirmListener {

    private SignatureAPI signatureApi;

    SingleInputConfirmListener(SignatureAPI signatureAPI) {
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
    	if (signatureApi.singleInputDialog!=null) {
    		// Unlike the mass listener, currentSignatureObj is not checked for null here.
    		signatureApi.currentSignatureObj.signature = signatureApi.singleInputDialog.scaleSignature();

    		if (signatureApi.resultListener != null) {
    			signatureApi.resultListener.onSignatureResult(signatureApi.currentSignatureObj.data_type,
    					signatureApi.currentSignatureObj.signature.copy(Bitmap.Config.ARGB_8888, false));
    		}

    		signatureApi.singleInputDialog = null;
    		signatureApi.dialogShowing = false;
    		// The save starts after the dialog fields are reset, the reverse of the order in the
    		// mass input listener.
    		signatureApi.startBufferSave();
    	}
    }

    @Override
    public final void onDismiss() {
    	signatureApi.singleInputDialog = null;
    	signatureApi.dialogShowing = false;
        if (signatureApi.resultListener != null) {
            signatureApi.resultListener.onDialogDismiss(signatureApi.currentSignatureObj.data_type);
        }
    }
}
