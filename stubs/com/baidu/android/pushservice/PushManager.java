/*
 * Stand-in for the Baidu push service SDK (not served by any registry): only the members this
 * app calls, and the push service's part. startWork registers the app under its api key (the
 * user and channel ids are made once per key and kept) and sends the bind result to the app's
 * receiver; setTags keeps the tags; postNotification shows a notification as a message from
 * the push server would, and clicking it sends the click to the app's receiver.
 */
package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class PushManager {

    public static final int LOGIN_TYPE_API_KEY = 0;

    private static final String PREFS = "pushservice";
    private static int notificationId;

    /**
     * loginType is ignored here, and the ids come from a local Random kept per api key; Baidu's
     * push service gets them from its server.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(apiKey + ".user_id")) {
            Random random = new Random();
            prefs.edit().putString(apiKey + ".user_id", Long.toString(random.nextLong() & Long.MAX_VALUE))
                    .putString(apiKey + ".channel_id", Long.toString(random.nextLong() & Long.MAX_VALUE)).commit();
        }
        String content = "{\"response_params\":{\"user_id\":\"" + prefs.getString(apiKey + ".user_id", null)
                + "\",\"channel_id\":\"" + prefs.getString(apiKey + ".channel_id", null) + "\"}}";
        context.sendBroadcast(new Intent(PushConstants.ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND)
                .putExtra(PushConstants.EXTRA_CONTENT, content.getBytes()));
    }

    public static void setTags(Context context, List<String> tags) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putStringSet("tags", new HashSet<String>(tags)).commit();
    }

    /** A notification from the push server: shown by the push service; its click goes to the app's receiver. */
    public static void postNotification(Context context, String title, String description, String customContent) {
        Intent click = new Intent(PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK).setPackage(context.getPackageName())
                .putExtra(PushConstants.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT, description)
                .putExtra(PushConstants.EXTRA_EXTRA, customContent);
        int id = ++notificationId;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(id, new Notification.Builder(context, "push").setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title).setContentText(description).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, click, PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
