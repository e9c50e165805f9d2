/*
 * Base for the app's chat SDK helper. Constructing any subclass records it as the shared instance.
 * onInit stores the context, prepares the SDK's directories and creates the notifier. logout
 * forwards the SDK's logout result to an optional caller callback.
 */
package com.caldanor.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.util.PathUtil;

/**
 * 环信SDK的帮助类：创建时成为唯一实例，onInit 初始化目录和新消息通知
 */
public abstract class HXSDKHelper {

	private static HXSDKHelper me = null;

	protected Context appContext = null;

	private HXNotifier notifier = null;

	public HXSDKHelper() {
		// Each new helper replaces the previous shared instance.
		me = this;
	}

	/**
	 * The last helper created; DingDingApplication creates it before the first activity.
	 */
	public static HXSDKHelper getInstance() {
		return me;
	}

	public void onInit(Context context) {
		appContext = context;
		PathUtil.getInstance().initDirs(context);
		notifier = new HXNotifier(context);
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	/**
	 * 退出环信登录，清除新消息通知；callback 可以为 null
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		EMChatManager.getInstance().logout(unbindDeviceToken, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Only a successful logout clears the notification. onInit must have run first,
				// because it creates the notifier used here.
				notifier.reset();
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}
		});
	}
}
