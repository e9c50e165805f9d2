/*
 * App-specific chat helper. It adds a new-message event listener to the base setup and keeps the
 * contact map in memory.
 */
package com.caldanor.wxhs;

import android.content.Context;

import com.caldanor.applib.controller.HXSDKHelper;
import com.caldanor.wxhs.bean.User;
import com.caldanor.wxhs.help.MyEMEventListener;
import com.easemob.chat.EMChatManager;

import java.util.Map;

/**
 * 本应用的环信帮助类：登记新消息监听，保存内存中的联系人
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	private Map<String, User> contactList;

	@Override
	public void onInit(Context context) {
		// The base setup runs first, so the notifier exists before the listener is registered.
		super.onInit(context);
		EMChatManager.getInstance().registerEventListener(new MyEMEventListener());
	}

	/**
	 * 设置内存中的联系人
	 */
	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
