package com.fenvavia.xinshoushu;

import android.graphics.Bitmap;

import com.fenvavia.xinshoushu.Interface.OnConfirmListener;

/**
 * Receives the outcome of the single input dialog and stores the scaled signature on the current
 * signature.
 */
final class SingleInputConfirmListener implements OnConfirmListener {

    private SignatureAPI signatureApi;

    SingleInputConfirmListener(SignatureAPI signatureAPI) {
    	signatureApi = signatureAPI;
    }

    @Override
    public final void onCancel() {
        if (signatureApi.resultListener != null) {
            signatureApi.resultListener.onDialogCancel(signatureApi.currentSignature.data_type);
        }
    }

    @Override
    public final void onConfirm() {
    	if (signatureApi.singleInputDialog!=null) {
    		// Unlike the mass listener, currentSignature is not checked for null here.
    		signatureApi.currentSignature.signature = signatureApi.singleInputDialog.scaleSignature();

    		if (signatureApi.resultListener != null) {
    			signatureApi.resultListener.onSignatureResult(signatureApi.currentSignature.data_type,
    					signatureApi.currentSignature.signature.copy(Bitmap.Config.ARGB_8888, false));
    		}

    		signatureApi.setSingleInputDialog(null);
    		signatureApi.setDialogShowing(false);
    		// Dialog state is cleared before the buffer save starts.
    		signatureApi.startBufferSave();
    	}
    }

    @Override
    public final void onDismiss() {
    	signatureApi.setSingleInputDialog(null);
    	signatureApi.setDialogShowing(false);
        if (signatureApi.resultListener != null) {
            signatureApi.resultListener.onDialogDismiss(signatureApi.currentSignature.data_type);
        }
    }
}
