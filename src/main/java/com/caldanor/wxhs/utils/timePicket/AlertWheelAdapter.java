/*
 * Serves a fixed string array to a wheel control, one array element per wheel item.
 */
package com.caldanor.wxhs.utils.timePicket;

public class AlertWheelAdapter implements WheelAdapter{

	private String[] alertStr = null;

	public AlertWheelAdapter(String[] alertStr){

		this.alertStr = alertStr;
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index returns null instead of throwing.
		if (index >= 0 && index < getItemsCount()) {
			return alertStr[index];
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return alertStr.length;
	}

	@Override
	public int getMaximumLength() {
		// Returns the item count, the same value as getItemsCount.
		return alertStr.length;
	}
}
