/*
 * Stand-in for the video-surveillance platform's device list screen (not the vendor's code): shows
 * the loaded channel tree as indented text rows; tapping an online channel opens its live view.
 */
package com.dh.groupTree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dh.activity.RealPlayActivity;
import com.dh.groupTree.bean.ChannelInfoExt;
import com.dh.groupTree.bean.TreeNode;

public class GroupListActivity extends Activity {

	private LinearLayout mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scroll = new ScrollView(this);
		mList = new LinearLayout(this);
		mList.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(mList);
		setContentView(scroll);

		TreeNode root = GroupListManager.getInstance().getRootNode();
		if (root == null || root.getChildren().isEmpty()) {
			addRow("暂无设备列表", 0, null);
		} else {
			for (TreeNode node : root.getChildren()) {
				addNode(node, 0);
			}
		}
	}

	private void addNode(TreeNode node, int depth) {
		final ChannelInfoExt channel = node.getChannelInfo();
		if (channel == null) {
			addRow(node.getName(), depth, null);
		} else if (channel.getState() != ChannelInfoExt.STATE_ONLINE) {
			addRow(channel.getSzName() + "（离线）", depth, null);
		} else {
			addRow(channel.getSzName(), depth, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GroupListActivity.this, RealPlayActivity.class);
					intent.putExtra("channelName", channel.getSzName());
					intent.putExtra("channelId", channel.getSzId());
					startActivity(intent);
				}
			});
		}
		for (TreeNode child : node.getChildren()) {
			addNode(child, depth + 1);
		}
	}

	private void addRow(String text, int depth, View.OnClickListener listener) {
		TextView row = new TextView(this);
		row.setText(text);
		row.setTextSize(16);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		row.setPadding(pad + depth * 2 * pad, pad, pad, pad);
		if (listener != null) {
			row.setOnClickListener(listener);
		}
		mList.addView(row);
	}
}
