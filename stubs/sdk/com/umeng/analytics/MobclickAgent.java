/*
 * Stand-in for the analytics SDK (not the vendor's code): page sessions are not reported and
 * there are no online parameters to fetch, so every call does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
		// no analytics are collected
	}

	public static void onPause(Context context) {
		// no analytics are collected
	}

	public static void updateOnlineConfig(Context context) {
		// no online parameters to fetch
	}
}
