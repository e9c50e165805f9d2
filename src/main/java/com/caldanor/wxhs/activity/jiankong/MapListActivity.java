/*
 * Shows the channel leaves of a device group tree as markers on a Baidu map, and opens live
 * playback from a marker's info window. initData gets the shared GroupListManager, and
 * getGroupList either reuses a root it has already loaded or starts a fetch. Both mHandler and
 * mIOnSuccessListener end in handleMapData, which gathers the type-3 leaves into nodes and then
 * adds one marker for each. Each marker carries its TreeNode in an extra-info Bundle under "data",
 * which the marker click listener reads back. The map view's pause, resume and destroy calls are
 * passed on from the matching activity callbacks.
 */
package com.caldanor.wxhs.activity.jiankong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dh.activity.RealPlayActivity;
import com.dh.groupTree.GroupListActivity;
import com.dh.groupTree.GroupListGetTask;
import com.dh.groupTree.GroupListManager;
import com.dh.groupTree.bean.ChannelInfoExt;
import com.dh.groupTree.bean.TreeNode;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapListActivity extends BaseActivity {

	/**
	 * Message code that mHandler maps to handleUpdateList; getGroupList sends it when the manager
	 * already holds a finished tree.
	 */
	public static final int MSG_GROUPLIST_UPDATELIST = 1000;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;

	/**
	 * Both icons are shared by every marker, so they are recycled once in onDestroy rather than
	 * per marker.
	 */
	BitmapDescriptor onlineIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);
	BitmapDescriptor offlineIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka_unonline);
	private Marker mMarkerA;

	private GroupListManager mGroupListManager = null;
	private TreeNode root = null;
	/**
	 * Filled by getList, which only ever appends, and read by initOverlay to place the markers.
	 */
	private ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();

	@Override
	public void initViews(Context context, View rootView) {
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);

		// 显示添加的Marker
		mBaiduMap = mMapView.getMap();
		// Zoom and centre are applied as two separate status updates, so the map opens at level 12
		// over the fixed point below.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(12.0f));
		LatLng centeryPos = new LatLng(31.542755, 120.359198);// 无锡市中心
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(centeryPos));

	}

	@Override
	public void bindListener() {
		// 关闭
		findViewById(R.id.left_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		// 切换
		findViewById(R.id.right_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MapListActivity.this,
								GroupListActivity.class);
						startActivityForResult(intent, 2);
					}
				});
		
		// Returning true consumes the click, and the info window is built fresh for the tapped
		// marker on each click.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				TreeNode zuobiaoNode = null;
				Bundle bundle = marker.getExtraInfo();
				if (bundle != null) {
					zuobiaoNode = (TreeNode) bundle.getSerializable("data");
					String zuobiaoContentb = bundle.getString("data1");
					LogX.getInstance().e("test", zuobiaoContentb);
				}

				// Every marker added by initOverlay has a Bundle with its node under "data", which
				// is what this line reads.
				final ChannelInfoExt chnlInfoExt = zuobiaoNode.getChannelInfo();
				Button button = new Button(getApplicationContext());
				button.setText(chnlInfoExt.getSzName());
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						mBaiduMap.hideInfoWindow();
						// A state of 1 counts as online; any other value only shows a toast, and
						// playback is not opened.
						if(chnlInfoExt.getState() != 1) {
							ShowUtils.showToast("设备不在线");
						} else {
							String channelName = chnlInfoExt.getSzName();
							String channelId = chnlInfoExt.getSzId();

							Intent intent = new Intent();
							if (chnlInfoExt != null) {
								intent.putExtra("channelName", channelName);
								intent.putExtra("channelId", channelId);
							}
							intent.setClass(MapListActivity.this,
									RealPlayActivity.class);
							startActivity(intent);
						}
						
					}
				};
				LatLng ll = marker.getPosition();
				mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);

				mBaiduMap.showInfoWindow(mInfoWindow);
				return true;
			}
		});
	}

	@Override
	public void initData() {
		mGroupListManager = GroupListManager.getInstance();
		getGroupList();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_overlay;
	}

	/**
	 * 添加覆盖物
	 */
	public void initOverlay() {

		LatLng mDefaultPos = new LatLng(39.963175, 116.400244);

		// The JSON built here is only written to the log under "localFileList"; the markers below
		// do not use it.
		JSONObject urlObject = new JSONObject();
		JSONArray fileListArray = new JSONArray();

		for (TreeNode node : nodes) {
			fileListArray.put(node.getJsonObject());
		}
		try {
			urlObject.put("localFileList", fileListArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogX.getInstance().e("test", urlObject.toString());

		// 添加一个标志a
		// 定义Maker坐标点
		for (int i = 0; i < nodes.size(); i++) {
			TreeNode node = nodes.get(i);
			final LatLng position;
			// A latitude of 0 counts as having no coordinate, so the point is placed near a fixed
			// base with a random offset of 0 to 1 degree on each axis; for example, nextFloat
			// values 0.25 and 0.5 give (31.805064, 120.739616).
			if (node.getChannelInfo().getLatitude() == 0) {
				// 无坐标时在默认位置附近随机取点
				position = new LatLng(31.555064 + new Random().nextFloat(),
						120.239616 + new Random().nextFloat());
			} else {
				position = new LatLng(node.getChannelInfo().getLatitude(),
						node.getChannelInfo().getLongitude());
			}
			BitmapDescriptor bd;
			// 通道节点且不在线时使用离线图标
			if (3 == node.getType()
					&& 1 != node.getChannelInfo().getState()) {
				bd = offlineIcon;
			} else {
				bd = onlineIcon;
			}

			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions ooA = new MarkerOptions().position(position).icon(bd)
					.zIndex(i).draggable(true);

			// 在地图上添加Marker，并显示
			mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
			Bundle bundleA = new Bundle();
			// onMarkerClick reads this node back; "data1" is only logged there.
			bundleA.putSerializable("data", node);
			bundleA.putString("data1", "测试数据");
			mMarkerA.setExtraInfo(bundleA);
		}
	}

	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	/**
	 * 重新添加Overlay
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		// clearOverlay does not use its view argument, so null is passed here.
		clearOverlay(null);
		initOverlay();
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
		mMapView.onDestroy();
		super.onDestroy();
		// The icon bitmaps are released only after the map view is destroyed, so no marker still
		// draws them.
		onlineIcon.recycle();
		offlineIcon.recycle();
	}

	/**
	 * Four cases are handled. With no root a waiting dialog is shown. A task already running gets
	 * the success listener attached. A finished load with a root posts the update message, first
	 * restarting the fetch if the root has no children. With neither a root nor a task, a new
	 * fetch is started.
	 */
	private void getGroupList() {
		root = mGroupListManager.getRootNode();
		if (null == root) {
			showWaitingDialog();
		}

		if (null != mGroupListManager.getTask()) {
			mGroupListManager.setGroupListGetListener(mIOnSuccessListener);
		}
		if (mGroupListManager.isFinish() && null != root) {
			if (root.getChildren().size() == 0) {
				mGroupListManager.startGroupListGetTask();
			}
			mHandler.sendEmptyMessage(MSG_GROUPLIST_UPDATELIST);
		} else if (null == root && null == mGroupListManager.getTask()) {
			mGroupListManager.startGroupListGetTask();
			mGroupListManager.setGroupListGetListener(mIOnSuccessListener);
		}
	}

	/**
	 * Reads the root again from the manager before drawing, so it uses whatever tree the manager
	 * holds at the moment the message arrives.
	 */
	private void handleUpdateList() {
		root = mGroupListManager.getRootNode();
		mGroupListManager.setOnSuccessListener(mIOnSuccessListener);
		hideWaitingDialog();
		handleMapData();
	}

	/**
	 * The work is posted to mHandler, so it runs on the thread that owns that handler. Clearing
	 * the task lets a later getGroupList start a new fetch.
	 */
	GroupListGetTask.IOnSuccessListener mIOnSuccessListener = new GroupListGetTask.IOnSuccessListener() {
		@Override
		public void onSuccess(final boolean bSuccess, int errCode) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mGroupListManager.setTask(null);
					hideWaitingDialog();
					if (bSuccess) {
						root = mGroupListManager.getRootNode();
						if (null != root) {
							handleMapData();
						}
					} else {
						ShowUtils
								.showToast(R.string.grouplist_getgroup_fail);
					}
				}
			});
		}
	};

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GROUPLIST_UPDATELIST: {
				handleUpdateList();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Walks the tree depth first, recursing into every non-leaf. Only leaves of type 3 are
	 * appended to the nodes field, and that same list is returned.
	 */
	private ArrayList<TreeNode> getList(TreeNode node) {

		List<TreeNode> treeNodes = node.getChildren();
		for (TreeNode treeNode : treeNodes) {
			if (treeNode.isLeaf()) {
				if (3 == treeNode.getType()) {

					nodes.add(treeNode);
				}
			} else {
				getList(treeNode);
			}
		}
		return nodes;
	}

	/**
	 * Nodes must be collected before initOverlay runs, because it places markers only for what is
	 * in nodes.
	 */
	private void handleMapData() {
		getList(root);
		initOverlay();
	}

}
