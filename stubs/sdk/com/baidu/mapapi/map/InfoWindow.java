/*
 * Stand-in for the map SDK's info window (not the vendor's code): an image or View shown above a
 * position (yOffset pixels, negative is up); a tap on it calls the listener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final BitmapDescriptor descriptor;
	final LatLng position;
	final int yOffset;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor descriptor, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.descriptor = descriptor;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}
}
