/*
 * Stand-in for the map SDK's overlay description (not the vendor's code): what BaiduMap.addOverlay
 * turns into an Overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay newOverlay();
}
