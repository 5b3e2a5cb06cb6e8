/*
 * Runnable that clears the stored content of the first entry with a given data type and reports
 * the outcome to the result listener. Types 20–39 search the signature list and drop its points,
 * encoded image and bitmap. Types 50–59 search the data list and drop its data. On a match the
 * listener gets the session-save result when a business session exists, otherwise true. When
 * nothing matches, or the type is in neither range, it gets false.
 */
package com.fenvavia.xinshoushu;

import com.fenvavia.xinshoushu.beans.DataObj;
import com.fenvavia.xinshoushu.beans.SignatureObj;

import java.util.ArrayList;

final class DataDeleteTask implements Runnable {

	private final int dataType;

    private SignatureAPI signatureApi;

    DataDeleteTask(SignatureAPI signatureAPI, int data_type) {
		super();
		signatureApi = signatureAPI;
		dataType = data_type;
	}

	@Override
    public final void run() {
        if (dataType >= 20 && dataType <= 39) { // 签名域
        	final ArrayList list = signatureApi.signatureObjs;
			int i = 0;
			final int size = list.size();
	        // Only the first entry with a matching type is cleared. The loop returns right after
	        // it, so later entries with the same type keep their content.
	        do {
    			if (i >= size) {
	                break;
	            }
    			final SignatureObj signatureObj = (SignatureObj) list.get(i);
    			if (dataType!=signatureObj.data_type) {
    				++i;
	                continue;
	            }
    			signatureObj.pointsB64 = null;
    			signatureObj.signature_b64 = null;
    			if (signatureObj.signature != null) {
    				// The bitmap is recycled before the reference is dropped, so its pixel memory
    				// is released now rather than at garbage collection.
    				signatureObj.signature.recycle();
    				signatureObj.signature = null;
	            }
	            if (signatureApi.resultListener != null) {
	                if (signatureApi.hasBusinessSession) {
	                	// With a business session, the reported result is whether saving the
	                	// session succeeded.
	                	signatureApi.resultListener.onDataDeleted(signatureApi.saveBusinessSession());
	                    return;
	                }

	                signatureApi.resultListener.onDataDeleted(true);
	            }
	            return;
	        } while (true);

        } else if (dataType >= 50 && dataType <= 59) { // 数据域
        	final ArrayList list = signatureApi.dataObjs;
			int i = 0;
			final int size = list.size();
	        do {
    			if (i >= size) {
	                break;
	            }
    			final DataObj dataObj = (DataObj) list.get(i);
    			if (dataType!=dataObj.data_type) {
    				++i;
	                continue;
	            }
    			dataObj.mData = null;
	            if (signatureApi.resultListener != null) {
	                if (signatureApi.hasBusinessSession) {
	                	signatureApi.resultListener.onDataDeleted(signatureApi.saveBusinessSession());
	                    return;
	                }

	                signatureApi.resultListener.onDataDeleted(true);
	            }
	            return;
	        } while (true);
        }
        // Reached only when nothing matched or the type fell outside both ranges, for example 45.
        if (signatureApi.resultListener != null) {
            signatureApi.resultListener.onDataDeleted(false);
        }
    }
}
