/*
 * Receives callbacks from the Yixin handler activity; the empty message method leaves each
 * received message unprocessed.
 */
package cn.sharesdk.js.demo;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

/**
 * 易信客户端回调Activity.
 */
public class YXEntryActivity extends YixinHandlerActivity {
	public void onReceiveMessageFromYX(YXMessage message) {
	}
}
