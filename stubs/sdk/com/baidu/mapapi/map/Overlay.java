/*
 * Stand-in for the map SDK's overlay (not the vendor's code): something drawn on the map, with a
 * drawing order (zIndex) and a Bundle the app can attach.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	private final int zIndex;
	private Bundle extraInfo;

	Overlay(int zIndex) {
		this.zIndex = zIndex;
	}

	int getZIndex() {
		return zIndex;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}
}
