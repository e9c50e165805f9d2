/*
 * Holds third-party SDK setup; here only the Umeng analytics online settings are refreshed.
 */
package com.caldanor.wxhs.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 第三方SDK的初始化
 */
public class DingDing3Part {

	/**
	 * 初始化友盟统计：页面统计由BaseActivity的onResume/onPause完成，这里更新在线参数
	 */
	public static void initMainPageUmeng(Context context) {
		MobclickAgent.updateOnlineConfig(context);
	}
}
