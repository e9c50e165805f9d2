/*
 * Process-wide singleton that forwards to android.util.Log at error, info, warn and debug levels,
 * turning a null message into the text "null".
 */
package com.caldanor.wxhs.utils;

import android.util.Log;

/**
 * 日志输出，单例
 */
public class LogX {

	private static LogX instance = null;

	private LogX() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized LogX getInstance() {
		if (instance == null) {
			instance = new LogX();
		}
		return instance;
	}

	public void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
