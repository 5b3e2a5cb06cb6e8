/*
 * Stand-in for the Yixin SDK's YixinHandlerActivity (not served by any registry): the callback
 * screen that the Yixin client starts. It hands the message it is started with (an extra named
 * after YXMessage) to onReceiveMessageFromYX and finishes.
 */
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public abstract class YixinHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YXMessage message = (YXMessage) getIntent().getSerializableExtra(YXMessage.class.getName());
        if (message != null) {
            onReceiveMessageFromYX(message);
        }
        finish();
    }

    public abstract void onReceiveMessageFromYX(YXMessage message);
}
