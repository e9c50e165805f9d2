/*
 * Stand-in for the map SDK's marker (not the vendor's code): an image drawn at a position; a tap
 * on it goes to the map's OnMarkerClickListener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private final LatLng position;
	private final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
		super(zIndex);
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	BitmapDescriptor getIcon() {
		return icon;
	}
}
