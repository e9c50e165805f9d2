/*
 * Reads the screen's width and height in pixels from the application context's display metrics,
 * fetching fresh metrics on each call.
 */
package com.caldanor.wxhs.utils;

import android.util.DisplayMetrics;

import com.caldanor.wxhs.DingDingApplication;

/**
 * 屏幕宽高(像素)
 */
public class DisplayMetricsUtils {

	/**
	 * Depends on the static applicationContext being assigned before the first call.
	 */
	private static DisplayMetrics getDisplayMetrics() {
		return DingDingApplication.applicationContext.getResources().getDisplayMetrics();
	}

	public static int getwidth() {
		return getDisplayMetrics().widthPixels;
	}

	public static int getHeight() {
		return getDisplayMetrics().heightPixels;
	}
}
