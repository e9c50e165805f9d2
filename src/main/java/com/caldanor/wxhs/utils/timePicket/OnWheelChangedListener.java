package com.caldanor.wxhs.utils.timePicket;

/**
 * 滑轮控件改变事件监听器
 *
 */
public interface OnWheelChangedListener {
	/**
	 * 回调监听方法  滑动改变后数值
	 * @param wheel   当前滑动控件
	 * @param oldValue  控件初始值
	 * @param newValue  变化后控件值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
