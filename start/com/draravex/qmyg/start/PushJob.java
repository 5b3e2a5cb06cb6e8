package com.draravex.qmyg.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.baidu.android.pushservice.PushManager;
import com.draravex.qmyg.MistActivity;
import com.draravex.qmyg.Utils;
import com.draravex.qmyg.database.DataHelper;
import com.draravex.qmyg.plugins.BaiduPushPlugin;
import com.draravex.qmyg.po.NotiPo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * The push job: the push service's ids reach the page; notifications clicked before the page
 * says it is ready are kept, and reach the page in order with the next one after it.
 */
public class PushJob {

    public static void run(AppDriver app, MistActivity mist) throws Exception {
        // as in a fresh process: the page has not said it is ready, no activity start is pending
        BaiduPushPlugin.webviewReady = false;
        // This clears earlier starts, so the first start read is the notification's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        app.print("push getPushInfo " + app.waitFor("the push ids", () -> {
            String info = (String) app.bridge(mist, "getPushInfo");
            // A null answer means not yet. getPushInfo carries an empty userid until the push
            // service has given its ids.
            return info.contains("\"userid\":\"\"") ? null : info;
        }));
        app.exec(mist, "BaiduPush", "getPushInfo", "[]");
        app.exec(mist, "BaiduPush", "setTags", "[\"vip,beijing\"]");
        app.show(mist);
        PushManager.postNotification(mist, "保单通知", "您的保单已生效", "{\"policyId\":42}");
        click(app, mist);
        PushManager.postNotification(mist, "签名提醒", "请完成签名", "");
        click(app, mist);
        app.print("push kept before ready " + kept(mist));
        app.bridge(mist, "setFinished");
        PushManager.postNotification(mist, "活动通知", "新活动上线", "{\"activityId\":7}");
        click(app, mist);
        app.show(mist);
        app.print("push kept after ready " + kept(mist));
    }

    /**
     * Clicks the notification that the push service shows, as the user does, and hands the
     * intent that the app starts to the running MistActivity (singleTask: onNewIntent).
     */
    public static void click(AppDriver app, MistActivity mist) throws Exception {
        NotificationManager manager = (NotificationManager) mist.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling the shown notification before sending leaves the next post at index 0 again.
        StatusBarNotification shown = manager.getActiveNotifications()[0];
        manager.cancel(shown.getId());
        shown.getNotification().contentIntent.send();
        Intent intent = app.nextStartedActivity();
        // A start that is not the notification's fails here, not later in the page.
        if (!Utils.ACTION_NOTI.equals(intent.getAction())) {
            throw new AssertionError("started " + intent + ", not the notification");
        }
        ReflectionHelpers.callInstanceMethod(mist, "onNewIntent", ClassParameter.from(Intent.class, intent));
        app.idle(50);
    }

    /** The titles of the notifications kept in SQLite. */
    public static List<String> kept(Context context) {
        // The helper is opened and closed on each call.
        DataHelper dataHelper = new DataHelper(context);
        List<String> titles = new ArrayList<String>();
        for (NotiPo notiPo : dataHelper.getAllNotis()) {
            titles.add(notiPo.getTitle());
        }
        dataHelper.close();
        return titles;
    }
}
