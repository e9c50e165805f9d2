/*
 * Drives a single wheel for reminder offsets. initAlertTimePicker finds the first WheelView in the
 * given view tree and fills it from ALERT_TIMES. getAlertTime reads back the selected text and
 * must be called after initialization. getTime separately joins date parts into a timestamp
 * string.
 */
package com.caldanor.wxhs.utils.timePicket;

import android.view.View;
import android.view.ViewGroup;

/**
 * 提醒时间滑轮：在R.layout.reminderpicker中找到滑轮控件，显示提醒时间选项并返回所选的一项
 */
public class WheelMain {

	/**
	 * 提醒时间选项
	 */
	public static final String[] ALERT_TIMES = { "无", "准时", "提前5分钟", "提前10分钟",
			"提前15分钟", "提前30分钟", "提前1小时", "提前1天" };

	private View view;
	private WheelView wv_alert;

	public WheelMain(View view) {
		super();
		this.view = view;
	}

	/**
	 * 初始化提醒时间滑轮，默认选中第一项
	 */
	public void initAlertTimePicker() {
		// Returns null when the tree holds no WheelView, and setAdapter then throws
		// NullPointerException.
		wv_alert = findWheelView(view);
		wv_alert.setAdapter(new AlertWheelAdapter(ALERT_TIMES));
		// Non-cyclic, so scrolling stops at "无" and "提前1天" instead of wrapping around.
		wv_alert.setCyclic(false);
		wv_alert.setCurrentItem(0);
	}

	/**
	 * 返回所选的提醒时间文字
	 */
	public String getAlertTime() {
		return wv_alert.getAdapter().getItem(wv_alert.getCurrentItem());
	}

	/**
	 * 拼成 "yyyy-MM-dd HH:mm:ss"，一位数的月、日、时、分、秒前补0
	 */
	public String getTime(String year, String mon, String day, String hour,
			String mins, String second) {
		StringBuffer sb = new StringBuffer();
		sb.append(year).append("-").append(pad(mon)).append("-")
				.append(pad(day)).append(" ").append(pad(hour)).append(":")
				.append(pad(mins)).append(":").append(pad(second));
		return sb.toString();
	}

	private static String pad(String value) {
		// Only single-character values get a leading zero: "7" becomes "07", while "12", "" and
		// null are returned unchanged.
		return value != null && value.length() == 1 ? "0" + value : value;
	}

	/**
	 * 布局中的第一个WheelView
	 */
	private static WheelView findWheelView(View view) {
		// Pre-order search with children visited in index order; the first match wins.
		if (view instanceof WheelView) {
			return (WheelView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WheelView wheelView = findWheelView(group.getChildAt(i));
				if (wheelView != null) {
					return wheelView;
				}
			}
		}
		return null;
	}
}
