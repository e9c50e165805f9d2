/*
 * Helpers for local files: creating a directory tree, making timestamped unique names, and mapping
 * a URL to a stable cache file name.
 */
package com.caldanor.wxhs.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

	/**
	 * Shared by all getUniqueName calls and incremented under the class lock, so two names made in
	 * the same millisecond still differ by this suffix.
	 */
	private static int uniqueIndex = 0;

	/**
	 * 目录不存在时创建(包括上级目录)，返回目录是否存在
	 */
	public static boolean ensureAppPath(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			return file.mkdirs();
		}
		return file.isDirectory();
	}

	/**
	 * 生成不重复的文件名，例如 getUniqueName(".jpg", "pic") 得到 "pic_20150601102030123_1.jpg"
	 */
	public static synchronized String getUniqueName(String ext, String prefix) {
		uniqueIndex++;
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA)
				.format(new Date());
		return prefix + "_" + time + "_" + uniqueIndex + ext;
	}

	/**
	 * 由url得到本地缓存文件名：同一个url总是得到同一个文件名(url的MD5加扩展名)
	 */
	public static String convertUrlToFileName(String url, String ext) {
		String name;
		try {
			name = MD5Util.Md5(String.valueOf(url));
		} catch (Exception e) {
			// Fallback when MD5 cannot be computed: the URL's hash code masked to a non-negative
			// value, so the name never starts with a minus sign.
			name = String.valueOf(String.valueOf(url).hashCode() & 0x7fffffff);
		}
		return name + ext;
	}
}
