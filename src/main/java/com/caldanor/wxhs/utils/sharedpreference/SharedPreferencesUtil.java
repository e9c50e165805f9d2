/*
 * A thin wrapper over private-mode SharedPreferences files. save writes a whole map through one
 * editor and commits it synchronously, choosing the put method from each value's runtime type.
 */
package com.caldanor.wxhs.utils.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 通用的SharedPreferences读写
 */
public class SharedPreferencesUtil {

	public static SharedPreferences getSharedPreferences(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * 把map中的每一项按值的类型写入文件fileName：Integer写为int，Long写为long，其他写为string
	 */
	public static void save(Context context, String fileName, Map<String, ?> map) {
		SharedPreferences.Editor editor = getSharedPreferences(context, fileName).edit();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else {
				// Any other type is stored as its toString text, so Boolean true becomes the
				// string "true" and must be read back with getString; a null value is passed as a
				// null string.
				editor.putString(key, value == null ? null : value.toString());
			}
		}
		// commit writes to disk before returning and reports success, unlike apply.
		editor.commit();
	}
}
