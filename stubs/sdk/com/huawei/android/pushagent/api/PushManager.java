/*
 * Stand-in for the third push service's client (not the vendor's code): requestToken makes (once)
 * and keeps a device token and hands it to the app as a TOKEN broadcast; tags are kept in
 * SharedPreferences. sendMessage does what the push cloud would: a device that has a token and
 * tags gets the message as a MESSAGE broadcast. The broadcast names below are shared by all three
 * push stand-ins.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PushManager {

	/** Broadcast of a push message; the custom JSON content is in EXTRA_CONTENT. */
	public static final String ACTION_MESSAGE = "com.caldanor.wxhs.push.MESSAGE";
	public static final String EXTRA_CONTENT = "content";
	/** Broadcast of this device's push token; the token is in EXTRA_TOKEN. */
	public static final String ACTION_TOKEN = "com.caldanor.wxhs.push.TOKEN";
	public static final String EXTRA_TOKEN = "token";

	private static final String PREFS = "huawei_push_standin";
	private static final String KEY_TOKEN = "token";
	private static final String TAG_PREFIX = "tag.";

	public static void requestToken(Context context) {
		SharedPreferences sp = prefs(context);
		String token = sp.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_TOKEN, token).commit();
		}
		Intent intent = new Intent(ACTION_TOKEN);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_TOKEN, token);
		context.sendBroadcast(intent);
	}

	public static void setTags(Context context, Map<String, String> tags) {
		SharedPreferences.Editor editor = prefs(context).edit();
		for (Map.Entry<String, String> e : tags.entrySet()) {
			editor.putString(TAG_PREFIX + e.getKey(), e.getValue());
		}
		editor.commit();
	}

	public static void deleteTags(Context context, List<String> keys) {
		SharedPreferences.Editor editor = prefs(context).edit();
		for (String key : keys) {
			editor.remove(TAG_PREFIX + key);
		}
		editor.commit();
	}

	/** Delivers a push message (custom JSON) to this device; false when it is not registered. */
	public static boolean sendMessage(Context context, String content) {
		SharedPreferences sp = prefs(context);
		boolean tagged = false;
		for (String key : sp.getAll().keySet()) {
			tagged |= key.startsWith(TAG_PREFIX);
		}
		if (sp.getString(KEY_TOKEN, null) == null || !tagged) {
			return false;
		}
		broadcastMessage(context, content);
		return true;
	}

	/** Sends the MESSAGE broadcast to the app. */
	public static void broadcastMessage(Context context, String content) {
		Intent intent = new Intent(ACTION_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_CONTENT, content);
		context.sendBroadcast(intent);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
