package com.caldanor.wxhs.utils.timePicket;

/**
 * 滑轮空间内数据控制接口
 *
 */
public interface WheelAdapter {
	/**
	 * 显示内容项
	 * @param index
	 * @return
	 */
	String getItem(int index);
	/**
	 * 项目数
	 * @return
	 */
	int getItemsCount();
	/**
	 * 长度
	 * @return
	 */
	int getMaximumLength();
}
