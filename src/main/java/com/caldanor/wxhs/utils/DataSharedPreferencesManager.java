/*
 * Reads cached interface data from the private preference file named data.
 */
package com.caldanor.wxhs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 数据缓存：保存接口返回的数据
 */
public class DataSharedPreferencesManager {

	private static final String FILE_NAME = "data";

	// 部门人员树(getDeptMemListTree)的返回数据
	private static final String REQUEST_NAME = "request_name";

	private SharedPreferences sp;

	public DataSharedPreferencesManager(Context context) {
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public String readREQUEST_NAME() {
		// Returns "" when nothing has been stored under this key.
		return sp.getString(REQUEST_NAME, "");
	}
}
