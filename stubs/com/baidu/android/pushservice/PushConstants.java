/*
 * Stand-in for the Baidu push service SDK (not served by any registry): the names of the
 * broadcasts that the push service sends to the app's receiver, and of their extras.
 */
package com.baidu.android.pushservice;

public class PushConstants {

    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_RECEIVER_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    public static final String EXTRA_METHOD = "method";
    public static final String METHOD_BIND = "method_bind";
    public static final String EXTRA_CONTENT = "content";

    public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
    public static final String EXTRA_NOTIFICATION_CONTENT = "notification_content";
    public static final String EXTRA_EXTRA = "extra_extra_custom_content";
}
