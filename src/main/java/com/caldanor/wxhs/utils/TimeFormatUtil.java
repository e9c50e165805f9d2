/*
 * Parses server time text, or epoch-millisecond strings, into a Date and reformats it to second or
 * minute precision. The package-visible parse is also what Utils.formatTime relies on.
 */
package com.caldanor.wxhs.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间文本(如 "2015-06-01 10:20:30.0")的格式化
 */
public class TimeFormatUtil {

	private static final String PATTERN_S = "yyyy-MM-dd HH:mm:ss";
	private static final String PATTERN_MIN = "yyyy-MM-dd HH:mm";

	/**
	 * 精确到秒："2015-06-01 10:20:30.0" → "2015-06-01 10:20:30"；无法识别的文本原样返回，null返回""
	 */
	public static String formatterS(String time) {
		return format(time, PATTERN_S);
	}

	/**
	 * 精确到分钟："2015-06-01 10:20:30.0" → "2015-06-01 10:20"；无法识别的文本原样返回，null返回""
	 */
	public static String formatterMin(String time) {
		return format(time, PATTERN_MIN);
	}

	private static String format(String time, String pattern) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 解析 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm"、"yyyy-MM-dd" 开头的文本或毫秒数，失败返回null
	 */
	static Date parse(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		time = time.trim();
		// Ten or more digits alone, such as "1000000000000", are read as epoch milliseconds;
		// shorter digit runs fall through to the patterns.
		if (time.matches("\\d{10,}")) {
			return new Date(Long.parseLong(time));
		}
		String[] patterns = { PATTERN_S, PATTERN_MIN, "yyyy-MM-dd" };
		for (String pattern : patterns) {
			// Patterns are tried longest first, each against only a prefix of its own length, so
			// trailing text such as ".0" is ignored; text shorter than a pattern skips that
			// pattern.
			if (time.length() < pattern.length()) {
				continue;
			}
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
			// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
			// them over.
			format.setLenient(false);
			try {
				return format.parse(time.substring(0, pattern.length()));
			} catch (ParseException e) {
			}
		}
		return null;
	}
}
