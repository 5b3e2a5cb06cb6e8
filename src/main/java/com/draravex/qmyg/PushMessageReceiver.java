package com.draravex.qmyg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息接收：绑定成功后保存user_id、channel_id，点击通知后交给MistActivity
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushConstants.ACTION_RECEIVE.equals(intent.getAction())) {
			// 绑定结果
			if (PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))) {
				try {
					// If response_params or either id is missing, JSONException skips the rest.
					// user_id can then be saved while channel_id is not.
					JSONObject params = new JSONObject(new String(intent.getByteArrayExtra(PushConstants.EXTRA_CONTENT)))
							.getJSONObject("response_params");
					com.brisarel.util.Utils.saveString(context, "push.user_id", params.getString("user_id"));
					com.brisarel.util.Utils.saveString(context, "push.channel_id", params.getString("channel_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK.equals(intent.getAction())) {
			// 点击通知
			Intent notiIntent = new Intent(context, MistActivity.class);
			notiIntent.setAction(Utils.ACTION_NOTI);
			// NEW_TASK is required to start an activity from a receiver's Context. SINGLE_TOP
			// hands the intent to a MistActivity already on top through onNewIntent.
			notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notiIntent.putExtra("notification_title", intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_TITLE));
			notiIntent.putExtra("notification_content", intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT));
			// These key names must match what MistActivity reads.
			notiIntent.putExtra("extra_extra_custom_content", intent.getStringExtra(PushConstants.EXTRA_EXTRA));
			context.startActivity(notiIntent);
		}
	}
}
