/*
 * Stand-in for the map SDK's map view (not the vendor's code): a FrameLayout with a solid
 * background instead of map tiles. Markers are drawn as images and the info window as its View,
 * placed by a Web-Mercator projection around the map status centre; tapping a marker calls the
 * map's marker click listener, tapping the info window its listener. While paused it does not
 * redraw.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {

	private static final int BACKGROUND = 0xFFE8E4D8;

	private final BaiduMap baiduMap;
	private boolean paused = false;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(BACKGROUND);
		baiduMap = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return baiduMap;
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
		refresh();
	}

	public void onDestroy() {
		paused = true;
		removeAllViews();
	}

	/** Rebuilds the child views from the map's overlays and info window. */
	void refresh() {
		if (paused) {
			return;
		}
		removeAllViews();
		List<Overlay> overlays = new ArrayList<Overlay>(baiduMap.getOverlays());
		Collections.sort(overlays, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay lhs, Overlay rhs) {
				return lhs.getZIndex() - rhs.getZIndex();
			}
		});
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				final Marker marker = (Marker) overlay;
				ImageView image = new ImageView(getContext());
				image.setImageBitmap(marker.getIcon().getBitmap(getContext()));
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						baiduMap.onMarkerTapped(marker);
					}
				});
				addView(image, new PinParams(marker.getPosition(), 0));
			}
		}
		final InfoWindow infoWindow = baiduMap.getInfoWindow();
		if (infoWindow != null) {
			View view = infoWindow.descriptor.getView();
			if (view == null) {
				ImageView image = new ImageView(getContext());
				image.setImageBitmap(infoWindow.descriptor.getBitmap(getContext()));
				view = image;
			} else if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (infoWindow.listener != null) {
						infoWindow.listener.onInfoWindowClick();
					}
				}
			});
			addView(view, new PinParams(infoWindow.position, infoWindow.yOffset));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		MapStatus status = baiduMap.getMapStatus();
		double scale = 256 * getResources().getDisplayMetrics().density * Math.pow(2, status.zoom);
		double centreX = projectX(status.target) * scale;
		double centreY = projectY(status.target) * scale;
		int width = right - left;
		int height = bottom - top;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			PinParams params = (PinParams) child.getLayoutParams();
			int x = (int) Math.round(projectX(params.position) * scale - centreX) + width / 2;
			int y = (int) Math.round(projectY(params.position) * scale - centreY) + height / 2 + params.yOffset;
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// the point is at the bottom centre of the image
			child.layout(x - w / 2, y - h, x - w / 2 + w, y);
		}
	}

	/** Web-Mercator x of a position, 0..1 over the world. */
	private static double projectX(LatLng latLng) {
		return (latLng.longitude + 180) / 360;
	}

	/** Web-Mercator y of a position, 0..1 from north to south. */
	private static double projectY(LatLng latLng) {
		double sin = Math.sin(Math.toRadians(latLng.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	/** Layout params of a child pinned to a map position. */
	private static class PinParams extends FrameLayout.LayoutParams {
		final LatLng position;
		final int yOffset;

		PinParams(LatLng position, int yOffset) {
			super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.position = position;
			this.yOffset = yOffset;
		}
	}
}
