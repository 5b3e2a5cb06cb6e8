/*
 * Keeps one SignatureAPI per ApiUtils. getInstance builds it from the stored context on first use
 * and returns that same object afterwards, unless setApi replaces it.
 */
package com.draravex.qmyg.utils;

import android.content.Context;

import com.fenvavia.xinshoushu.SignatureAPI;

public class ApiUtils {

	private SignatureAPI api;
	private Context context;
	
	public ApiUtils() {}
	
	public ApiUtils(Context context) {
		this.context = context;
	}

	public SignatureAPI getApi() {
		return api;
	}

	public void setApi(SignatureAPI api) {
		this.api = api;
	}
	
	public SignatureAPI getInstance() {
		
		if(api == null) {
			api = new SignatureAPI(context, null);
		}
		return api;
	}
	
}
