/*
 * Stand-in for the second push service's client (not the vendor's code): keeps the registered
 * account in SharedPreferences. sendMessage does what the push cloud would: a registered device
 * gets the message as the shared MESSAGE broadcast (see the stand-in com.huawei...PushManager).
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushManager {

	private static final String PREFS = "xg_push_standin";

	public static void registerPush(Context context, String account) {
		prefs(context).edit().putString("account", account).commit();
	}

	public static void unregisterPush(Context context) {
		prefs(context).edit().remove("account").commit();
	}

	/** Delivers a push message (custom JSON) to this device; false when it is not registered. */
	public static boolean sendMessage(Context context, String content) {
		if (prefs(context).getString("account", null) == null) {
			return false;
		}
		com.huawei.android.pushagent.api.PushManager.broadcastMessage(context, content);
		return true;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
