package com.draravex.qmyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.draravex.qmyg.plugins.BaiduPushPlugin;
import com.draravex.qmyg.start.AppDriver;
import com.draravex.qmyg.start.PushJob;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    private final AppDriver app = new AppDriver();
    private MistActivity mist;

    @Before
    public void launch() {
        // webviewReady is static and outlives a test, so it is cleared before and after each one.
        BaiduPushPlugin.webviewReady = false;
        mist = app.launch(MistActivity.class, new Intent());
    }

    @After
    public void notReady() {
        BaiduPushPlugin.webviewReady = false;
    }

    @Test
    public void registrationIdsAndANotificationReachThePage() throws Exception {
        JSONObject info = new JSONObject((String) app.bridge(mist, "getPushInfo"));
        // Both registration ids must be digits only.
        assertTrue(info.toString(), info.getString("userid").matches("\\d+") && info.getString("channelid").matches("\\d+"));
        // Marks the page ready so the notification is delivered at once rather than kept.
        app.bridge(mist, "setFinished");
        PushManager.postNotification(mist, "通知", "内容", "{\"id\":1}");
        PushJob.click(app, mist);
        // Only extra is URL-encoded: {"id":1} becomes %7B%22id%22%3A1%7D, while title and content
        // stay raw.
        assertEquals("javascript: didReceiveRemoteNotification('{\"title\":\"通知\",\"content\":\"内容\",\"extra\":\"%7B%22id%22%3A1%7D\"}')",
                shadowOf(mist.appView).getLastLoadedUrl());
    }

    @Test
    public void notificationsBeforeReadyAreKeptThenDeliveredInOrder() throws Exception {
        PushManager.postNotification(mist, "一", "a", "x");
        PushJob.click(app, mist);
        PushManager.postNotification(mist, "二", "b", "");
        PushJob.click(app, mist);
        // Before the page is ready, notifications are kept by title in arrival order.
        assertEquals(Arrays.asList("一", "二"), PushJob.kept(mist));
        app.exec(mist, "BaiduPush", "webviewReady", "[]");
        PushManager.postNotification(mist, "三", "c", "z");
        PushJob.click(app, mist);
        List<String> received = new ArrayList<String>();
        // The last loaded URL shows only one delivery, so every delivery is read from
        // CordovaWebView's "loadUrl" log lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CordovaWebView")) {
            if (item.msg.contains("didReceiveRemoteNotification")) {
                received.add(item.msg);
            }
        }
        assertEquals(Arrays.asList(
                "loadUrl javascript: didReceiveRemoteNotification('{\"title\":\"一\",\"content\":\"a\",\"extra\":\"x\"}')",
                "loadUrl javascript: didReceiveRemoteNotification('{\"title\":\"二\",\"content\":\"b\",\"extra\":\"\"}')",
                "loadUrl javascript: didReceiveRemoteNotification('{\"title\":\"三\",\"content\":\"c\",\"extra\":\"z\"}')"),
                received);
        // Delivering the kept notifications empties the queue.
        assertEquals(Collections.emptyList(), PushJob.kept(mist));
    }
}
