package com.draravex.qmyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import backend.BackendServer;

import com.draravex.qmyg.start.AppDriver;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private final AppDriver app = new AppDriver();
    private BackendServer backend;

    /**
     * Serves update.json with the given result ("0" no update, "1" an update) from the temp
     * folder; the page URL below uses the same host and port.
     */
    private void serveUpdate(String result) throws Exception {
        Files.write(new File(data.getRoot(), "update.json").toPath(), ("{\"result\":\"" + result
                + "\",\"url\":\"http://localhost:18089/qmyg.apk\",\"features\":[\"新功能一\",\"新功能二\"]}").getBytes("UTF-8"));
        backend = BackendServer.start(data.getRoot());
    }

    @After
    public void stopBackend() {
        // Tests that never call serveUpdate leave backend null.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void noUpdateGoesToMistWithTheStoredParams() throws Exception {
        serveUpdate("0");
        Utils.saveString(RuntimeEnvironment.getApplication(), "param",
                "{\"sxUserId\":\"s1\",\"userid\":\"u1\",\"sessionToken\":\"t1\",\"policyId\":5}");
        app.launch(StartActivity.class, new Intent());
        MistActivity mist = app.follow(MistActivity.class);
        ShadowWebView web = shadowOf(mist.appView);
        // The page URL carries the stored params after "1=1", in the order they were stored.
        assertEquals("http://localhost:18089/index.html?1=1&sxUserId=s1&userid=u1&sessionToken=t1&policyId=5",
                web.getLastLoadedUrl());
        // The first log the backend receives has the status stepin.
        assertEquals("stepin", app.waitFor("the log", () -> backend.logs().isEmpty() ? null : backend.logs().get(0)).get("status"));
    }

    @Test
    public void anUpdateShowsItsFeatures() throws Exception {
        serveUpdate("1");
        app.launch(StartActivity.class, new Intent());
        AlertDialog dialog = app.waitFor("the update dialog", ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
        assertEquals("新功能一\n新功能二\n", shadowOf(dialog).getMessage().toString());
        // While the update dialog is up, no activity has been started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsTheDialogAndStays() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app is made to see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.launch(StartActivity.class, new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("网络异常"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Whether the app wrote the text to the log (the web-view stand-in's URL log aside). */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // CordovaWebView entries list loaded URLs, and those carry sessionToken in their
            // query, so they are left out here.
            if (!item.tag.equals("CordovaWebView") && String.valueOf(item.msg).contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theSessionTokenIsNotLogged() throws Exception {
        serveUpdate("0");
        Utils.saveString(RuntimeEnvironment.getApplication(), "param",
                "{\"sxUserId\":\"s1\",\"userid\":\"u1\",\"sessionToken\":\"tok-secret\",\"policyId\":5}");
        app.launch(MistActivity.class, new Intent());
        assertFalse(logged("tok-secret"));
    }

    @Test
    public void typedCharactersAreNotLogged() {
        MistActivity mist = app.launch(MistActivity.class, new Intent());
        // Count before the key press; the press must add no log entry at all.
        int logs = ShadowLog.getLogs().size();
        mist.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q));
        assertEquals(logs, ShadowLog.getLogs().size());
    }

    @Test
    public void anAfternoonLogHasItsHour() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now 15:00
        TimeZone.setDefault(new SimpleTimeZone((int) (15 * 3600000L - System.currentTimeMillis() % 86400000L), "PM"));
        try {
            serveUpdate("0");
            Utils.saveString(RuntimeEnvironment.getApplication(), "param", "{\"sxUserId\":\"s1\",\"sessionToken\":\"t1\",\"policyId\":5}");
            app.launch(MistActivity.class, new Intent());
            // Characters 8 and 9 of the logged date are the hour.
            assertEquals("15", app.waitFor("the log", () -> backend.logs().isEmpty() ? null : backend.logs().get(0)).get("date").substring(8, 10));
        } finally {
            // The default zone is put back so later tests are not run in the shifted zone.
            TimeZone.setDefault(zone);
        }
    }
}
