/*
 * Callbacks a WheelView invokes when a scroll starts and when it finishes.
 */
package com.caldanor.wxhs.utils.timePicket;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
