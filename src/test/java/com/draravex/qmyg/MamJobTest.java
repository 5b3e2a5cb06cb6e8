package com.draravex.qmyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import appstore.AppstoreClient;
import appstore.AppstoreService;

import backend.BackendServer;

import com.draravex.qmyg.start.AppDriver;
import com.draravex.qmyg.start.MamJob;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MamJobTest {

    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private AppstoreService store;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start(new File("stubs/backend/data"));
        // The returned store records every code handed back to it in returned.
        store = MamJob.bindServices();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aKnownUserOpensMistWithTheUsersQuery() throws Exception {
        MistActivity mist = app.launch(MistActivity.class, new Intent());
        String code = AppstoreClient.code(new JSONObject().put("userid", "u1001").put("sessionToken", "t1").put("policyId", 3));
        AppstoreClient.open(context, code);
        Intent intent = app.nextStartedActivity();
        assertEquals(Utils.ACTION_MAM, intent.getAction());
        MamJob.deliver(app, mist, intent);
        // sxUserId repeats userid, and the query starts with the fixed "1=1".
        assertEquals("http://localhost:18089/index.html?1=1&sxUserId=u1001&userid=u1001&sessionToken=t1&policyId=3",
                shadowOf(mist.appView).getLastLoadedUrl());
        // The code is kept so returnToMAM can hand it back later.
        assertEquals(code, Utils.getString(context, "mam.encryptCode"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // sessionToken may appear only in CordovaWebView's logs of loaded URLs. Any other tag
            // printing it fails the test.
            assertFalse(item.msg, !item.tag.equals("CordovaWebView") && String.valueOf(item.msg).contains("sessionToken"));
        }
    }

    @Test
    public void anUnknownUserGetsTheErrorAndNothingOpens() throws Exception {
        AppstoreClient.open(context, AppstoreClient.code(new JSONObject().put("userid", "u9999").put("sessionToken", "t9")));
        // The check's answer is the second toast shown.
        app.waitFor("the check's answer", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("用户 u9999 未开通此应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // An empty string means the unknown user's code was never saved.
        assertEquals("", Utils.getString(context, "mam.encryptCode"));
    }

    @Test
    public void returnHandsTheStoreTheSavedCodeAndLogsQuit() throws Exception {
        Utils.saveString(context, "param", "{\"sxUserId\":\"u1\",\"userid\":\"u1\",\"sessionToken\":\"t1\"}");
        Utils.saveString(context, "mam.encryptCode", "saved-code");
        MistActivity mist = app.launch(MistActivity.class, new Intent());
        app.bridge(mist, "returnToMAM");
        MamJob.dropQuitAnswer();
        assertEquals("[saved-code]", store.returned.toString());
        // The backend's first log entry must record the quit.
        assertEquals("quit", backend.logs().get(0).get("status"));
    }
}
