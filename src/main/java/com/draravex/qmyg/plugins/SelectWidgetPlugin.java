/*
 * Shows a native single-choice dialog for the show action, taking the title, the preselected index
 * and a JSON array of option labels as arguments. Labels are copied into a CharSequence array on
 * the calling thread, and the dialog is built and shown on the UI thread. Tapping an option
 * dismisses the dialog and sends its zero-based index as an OK result; the cancel button only
 * dismisses, so the callback then gets nothing.
 */
package com.draravex.qmyg.plugins;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class SelectWidgetPlugin extends CordovaPlugin {
	static String TAG = "SelectWidgetPlugin";

	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		if ("show".equalsIgnoreCase(action)) {
			final String title = args.getString(0);
			// An index of -1 shows the list with no item preselected.
			final int selectedIndex = args.getInt(1);
			JSONArray dicJSONArray = args.getJSONArray(2);
			final CharSequence[] items = new CharSequence[dicJSONArray.length()];
			for (int i = 0; i < dicJSONArray.length(); i++) {
				items[i] = dicJSONArray.getString(i);
			}

			// Dialogs must be created on the UI thread, so the work is posted there.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getActivity());
					builder.setTitle(title);
					builder.setSingleChoiceItems(items, selectedIndex,
							new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									// For items A, B and C, tapping B sends 1.
									callbackContext
											.sendPluginResult(new PluginResult(
													PluginResult.Status.OK, which));
								}
							});

					builder.setNegativeButton("取消", new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					 final AlertDialog dialog = builder.create();  
				        Window window = dialog.getWindow();  
				        final WindowManager.LayoutParams wl = window.getAttributes();  
				        // Applies the platform's standard dialog animation before the dialog is
				        // shown.
				        wl.windowAnimations = android.R.style.Animation_Dialog;  
				        dialog.show();  
				}
				
			};
			this.cordova.getActivity().runOnUiThread(runnable);
			
		}
		return true;
	}

}
