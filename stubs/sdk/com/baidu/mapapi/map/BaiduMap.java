/*
 * Stand-in for the map SDK's map controller (not the vendor's code): keeps the map status (centre,
 * zoom), the overlays, the info window and the marker click listener, and has its MapView redraw
 * them after every change.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private MapStatus mapStatus = new MapStatus(new LatLng(0, 0), 12.0f);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
		mapView.refresh();
	}

	MapStatus getMapStatus() {
		return mapStatus;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		mapView.refresh();
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		infoWindow = null;
		mapView.refresh();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
		mapView.refresh();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		mapView.refresh();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	List<Overlay> getOverlays() {
		return overlays;
	}

	InfoWindow getInfoWindow() {
		return infoWindow;
	}

	/** A tap on a marker's view. */
	void onMarkerTapped(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}
}
