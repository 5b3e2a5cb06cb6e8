/*
 * Stand-in for the Baidu push service SDK (not served by any registry): only the members this
 * app calls.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {

    public static final int LOGIN_TYPE_API_KEY = 0;

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void setTags(Context context, List<String> tags) {
    }
}
