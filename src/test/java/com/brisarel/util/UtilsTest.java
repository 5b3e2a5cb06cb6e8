package com.brisarel.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void mobileNetworkWithoutExtraInfoIsOtherNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Subtype 0 carries no finer mobile detail, so networkType must give 6, the code this test
        // names "other network".
        assertEquals(6, Utils.networkType(app));
    }

    @Test
    public void openGpsReachesTheSettingsWidgetProvider() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.openGps(app);
        // openGps sends a broadcast rather than starting an activity, and the first broadcast must
        // target the settings widget provider.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.settings.widget.SettingsAppWidgetProvider", sent.getComponent().getClassName());
    }
}
