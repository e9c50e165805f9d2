/*
 * Stand-in for the first push service's client (not the vendor's code): keeps initialised and
 * stopped state, alias and tags in SharedPreferences and reports setAliasAndTags on the main
 * thread (6002, a timeout, while the device has no network). sendMessage does what the push cloud
 * would: a started device with an alias gets the message as the shared MESSAGE broadcast (see the
 * stand-in com.huawei...PushManager).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

	private static final String PREFS = "jpush_standin";
	private static final int ERROR_NOT_INITED = 6001;
	private static final int ERROR_TIMEOUT = 6002;
	private static boolean sDebug;
	private static boolean sInited;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void init(Context context) {
		sInited = true;
		log("init");
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		final int code;
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (sInited && network != null && network.isConnected()) {
			prefs(context).edit().putString("alias", alias)
					.putStringSet("tags", tags == null ? new HashSet<String>() : tags).commit();
			code = 0;
		} else {
			code = sInited ? ERROR_TIMEOUT : ERROR_NOT_INITED;
		}
		log("setAliasAndTags alias=" + alias + " tags=" + tags + " code=" + code);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(code, alias, tags);
				}
			});
		}
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
		log("resumePush");
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
		log("stopPush");
	}

	/** Delivers a push message (custom JSON) to this device; false when it is not registered. */
	public static boolean sendMessage(Context context, String content) {
		String alias = prefs(context).getString("alias", "");
		if (!sInited || isPushStopped(context) || alias.length() == 0) {
			return false;
		}
		com.huawei.android.pushagent.api.PushManager.broadcastMessage(context, content);
		return true;
	}

	private static void log(String msg) {
		if (sDebug) {
			Log.d("JPushInterface", msg);
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
