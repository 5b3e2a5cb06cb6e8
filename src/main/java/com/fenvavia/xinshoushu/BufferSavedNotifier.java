/*
 * When a result listener is set, saves the business session and hands the save result to
 * onBufferSaved; with no listener nothing is saved.
 */
package com.fenvavia.xinshoushu;

final class BufferSavedNotifier implements Runnable {

	private SignatureAPI signatureApi;

	BufferSavedNotifier(SignatureAPI signatureAPI) {
    	signatureApi = signatureAPI;
    }

	@Override
	public final void run() {
		if (signatureApi.resultListener != null) {
            signatureApi.resultListener.onBufferSaved(signatureApi.saveBusinessSession());
        }
	}
}
