/*
 * Formats the current date and server times as display text in the Chinese locale.
 */
package com.caldanor.wxhs.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * 当前日期按pattern格式化，如 getCurrentDateString("yyyy-MM-dd") → "2015-06-01"
	 */
	public static String getCurrentDateString(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/**
	 * 显示用的时间 "yyyy-MM-dd HH:mm"：可传入服务器时间文本或毫秒数；无法识别的文本原样返回，null返回""
	 */
	public static String getTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		Date date = TimeFormatUtil.parse(time);
		// When the parse gives null, the text is shown unchanged rather than as an empty string.
		if (date == null) {
			return time;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}
}
