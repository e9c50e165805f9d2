/*
 * Handles chat SDK events: a new message raises a notification, and it, offline messages and
 * conversation-list changes each broadcast an unread-count change, while other events are ignored.
 */
package com.caldanor.wxhs.help;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import com.caldanor.applib.controller.HXSDKHelper;
import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.receiver.IMReceiver;

public class MyEMEventListener implements EMEventListener {

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: // 获取到新消息
			EMMessage message = (EMMessage) event.getData();

			// 提示新消息
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			refreshUI();

			break;
		case EventOfflineMessage:
			refreshUI();

			break;
		case EventConversationListChanged:
			refreshUI();
			break;
		default:
			break;
		}
	}

	private void refreshUI() {
		// All three handled events send this same broadcast, with -1 as its last argument.
		IMReceiver.sendChanged(DingDingApplication.applicationContext, IMReceiver.CHANGETYPE_UNREAD_COUNT, -1);
	}
}
