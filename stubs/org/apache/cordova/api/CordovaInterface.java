/*
 * Stand-in for Apache Cordova 2.x (not served by any registry): only the members this app calls.
 */
package org.apache.cordova.api;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {

    Activity getActivity();

    /** Starts the activity; its result is handed to the plugin's onActivityResult. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);
}
