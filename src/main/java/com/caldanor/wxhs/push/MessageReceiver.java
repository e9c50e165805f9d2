/*
 * Receives broadcasts from the Huawei push agent. Message broadcasts pass their content to the
 * app's PushManager, and token broadcasts send the new device token to the server through
 * DingDingService. Any other action is ignored.
 */
package com.caldanor.wxhs.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.service.DingDingService;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.Utils;

/**
 * 推送消息接收：自定义消息交给PushManager处理，设备token上报到服务器
 */
public class MessageReceiver extends BroadcastReceiver {

	private static final String TAG = "MessageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The Huawei class is written with its full name because an unqualified PushManager in
		// this file means the class in this package, called below.
		if (com.huawei.android.pushagent.api.PushManager.ACTION_MESSAGE.equals(action)) {
			String customContent = intent.getStringExtra(
					com.huawei.android.pushagent.api.PushManager.EXTRA_CONTENT);
			LogX.getInstance().e(TAG, "收到推送消息：" + customContent);
			PushManager.handleMessage(context, customContent);
		} else if (com.huawei.android.pushagent.api.PushManager.ACTION_TOKEN.equals(action)) {
			String token = intent.getStringExtra(
					com.huawei.android.pushagent.api.PushManager.EXTRA_TOKEN);
			LogX.getInstance().e(TAG, "推送token：" + token);
			DingDingService.sendActionUpdatePushInfo(token);
		}
	}

	// 取消单个消息；
	public static void cancelNotificaton(String msgId) {
		NotificationManager notificationManager = (NotificationManager) DingDingApplication.applicationContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the app notification whose int ID is the parsed msgId, with no tag.
		notificationManager.cancel(Utils.parseStringToInt(msgId));
	}
}
