/*
 * Location picker that reads positions from LocationManager, marks each one on the map and returns
 * the latest to the caller. initData seeds the map with the newest last-known fix and subscribes
 * to every enabled provider. Each update replaces lastLocation, redraws the marker and starts a
 * background reverse-geocoding lookup, whose address is applied on the UI thread.
 */
package com.caldanor.wxhs.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.utils.ShowUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 地图界面：定位当前位置(lastLocation)，在地图上标出，点"发送"调用 sendLocation 返回这个位置
 */
public class BaiduMapActivity extends BaseActivity implements LocationListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Created with the activity and recycled in onDestroy.
	 */
	private BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	private LocationManager locationManager;
	private TextView addressTv;

	/** 最近一次定位结果，未定位时为 null */
	protected BDLocation lastLocation = null;

	@Override
	public void initViews(Context context, View rootView) {
		((TextView) findViewById(R.id.middle_name)).setText("位置信息");
		TextView right = (TextView) findViewById(R.id.right_title);
		right.setText("发送");
		right.setVisibility(View.VISIBLE);
		addressTv = (TextView) findViewById(R.id.map_address_tv);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// The map opens at zoom level 17 before any position is known.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17.0f));
	}

	@Override
	public void bindListener() {
		findViewById(R.id.left_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.right_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// sendLocation reads lastLocation directly, so the button refuses to send until a
				// first fix has arrived.
				if (lastLocation == null) {
					ShowUtils.showToast("正在定位，请稍后");
					return;
				}
				sendLocation(v);
			}
		});
	}

	/**
	 * 用最近一次已知位置先显示，再监听 GPS 和网络定位的更新
	 */
	@Override
	public void initData() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		addressTv.setText("正在定位...");
		Location best = null;
		// getProviders(true) lists only enabled providers. With none, no fix is shown and the text
		// stays at the locating message.
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			// The newest last-known fix wins, whatever its accuracy. For example, a GPS fix newer
			// than the network fix is used.
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
			// Updates are requested every 2000 ms, with no minimum distance.
			locationManager.requestLocationUpdates(provider, 2000, 0, this);
		}
		if (best != null) {
			onLocationChanged(best);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_baidumap;
	}

	/**
	 * 发送当前位置：返回给调用者 latitude、longitude、address
	 */
	public void sendLocation(View view) {
		Intent intent = new Intent();
		intent.putExtra("latitude", lastLocation.getLatitude());
		intent.putExtra("longitude", lastLocation.getLongitude());
		// The address is empty until geocoding finishes, and it stays empty if geocoding fails.
		intent.putExtra("address", lastLocation.getAddrStr());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Each fix gets a fresh BDLocation, so a lookup started for an older fix never changes the
		// current fix's address.
		final BDLocation bdLocation = new BDLocation();
		bdLocation.setLatitude(location.getLatitude());
		bdLocation.setLongitude(location.getLongitude());
		bdLocation.setAddrStr("");
		lastLocation = bdLocation;
		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
		// clear removes the previous marker, so only the latest position is marked.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(locationIcon));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
		addressTv.setText(location.getLatitude() + ", " + location.getLongitude());
		// 地址在后台线程解析
		DingDingApplication.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final String address = getAddress(bdLocation.getLatitude(), bdLocation.getLongitude());
				if (address == null) {
					return;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						bdLocation.setAddrStr(address);
						// The text changes only if this fix is still the latest, so a slow lookup
						// cannot overwrite a newer position's text.
						if (lastLocation == bdLocation) {
							addressTv.setText(address);
						}
					}
				});
			}
		});
	}

	private String getAddress(double latitude, double longitude) {
		// Returns null when no geocoder backend exists, when nothing is found, or on IOException.
		// A null result leaves the coordinates on screen.
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(this, Locale.CHINA).getFromLocation(latitude, longitude, 1);
			if (addresses == null || addresses.isEmpty()) {
				return null;
			}
			Address address = addresses.get(0);
			StringBuilder sb = new StringBuilder();
			// Address lines are joined with no separator. An address with no lines has a max index
			// of -1 and yields an empty string.
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				sb.append(address.getAddressLine(i));
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Updates stop before the map is destroyed, so no later fix touches a destroyed map.
		locationManager.removeUpdates(this);
		mMapView.onDestroy();
		super.onDestroy();
		locationIcon.recycle();
	}
}
