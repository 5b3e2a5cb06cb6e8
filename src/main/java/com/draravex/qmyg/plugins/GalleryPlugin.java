/*
 * Opens the ImageGallery activity with the image string given by JavaScript. Any action name does
 * this, and no result is sent back.
 */
package com.draravex.qmyg.plugins;

import android.app.Activity;
import android.content.Intent;

import com.draravex.qmyg.gallery.ImageGallery;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 相片浏览初始化
 * 
 * @类名 GalleryPlugin
 */
public class GalleryPlugin extends CordovaPlugin {

	public static final String MIST_PHOTO_EXTRA = "mist.photo.extra";

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// The first argument goes through unchanged as a string; it is not parsed here.
		String images = args.getString(0);
		initPhotoView(images);
		return true;
	}

	
	public void initPhotoView(final String images) {
		final Activity cvdActivity = cordova.getActivity();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				Intent intent = new Intent(cvdActivity, ImageGallery.class);
				// The extra key is the public constant, so the gallery can read it under the same
				// name.
				intent.putExtra(MIST_PHOTO_EXTRA, images);
				cvdActivity.startActivity(intent);
			}

		};

		// The activity is started from the UI thread through runOnUiThread.
		cvdActivity.runOnUiThread(runnable);
	}
}
