package com.fenvavia.xinshoushu;

import android.graphics.Bitmap;

import com.fenvavia.xinshoushu.Interface.OnConfirmListener;

/**
 * Receives the outcome of the mass input dialog and pushes it back into the owning SignatureAPI
 * and its result listener.
 */
final class MassInputConfirmListener implements OnConfirmListener {

    private SignatureAPI signatureApi;

    MassInputConfirmListener(SignatureAPI signatureAPI) {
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
    	// Both the dialog and the current signature must exist; otherwise a confirm is ignored and
    	// the dialog state is left untouched.
    	if (signatureApi.massInputDialog!=null && signatureApi.currentSignature!=null) {
    		signatureApi.currentSignature.signature = signatureApi.massInputDialog.getSignature();
    		// Strokes are stored per data type, so confirming again for the same type replaces the
    		// earlier strokes.
    		signatureApi.strokesByType.put(signatureApi.currentSignature.data_type, signatureApi.massInputDialog.getStrokes());
    		signatureApi.configManager.setBitmapBuffer(signatureApi.massInputDialog.getBitmapBuffer());
    		if (signatureApi.resultListener != null) {
    			signatureApi.resultListener.onSignatureResult(signatureApi.currentSignature.data_type,
    					signatureApi.currentSignature.signature.copy(Bitmap.Config.ARGB_8888, false));
    		}
    		// Saving starts only after the result callback has run.
    		signatureApi.startBufferSave();
    		signatureApi.setMassInputDialog(null);
    		signatureApi.setDialogShowing(false);
    	}
    }

    @Override
    public final void onDismiss() {
    	signatureApi.setMassInputDialog(null);
    	signatureApi.setDialogShowing(false);
        if (signatureApi.resultListener != null) {
        	signatureApi.resultListener.onDialogDismiss(signatureApi.currentSignature.data_type);
        }
    }
}
