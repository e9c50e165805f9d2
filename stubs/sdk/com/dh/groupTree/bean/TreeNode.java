/*
 * Stand-in for the video-surveillance platform's group tree node (not the vendor's code): an
 * organisation (type 1), a device (type 2) or a camera channel (type 3, with its ChannelInfoExt),
 * with its child nodes.
 */
package com.dh.groupTree.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TreeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_GROUP = 1;
	public static final int TYPE_DEVICE = 2;
	public static final int TYPE_CHANNEL = 3;

	private final String id;
	private final String name;
	private final int type;
	private final ChannelInfoExt channelInfo;
	private final ArrayList<TreeNode> children = new ArrayList<TreeNode>();

	public TreeNode(String id, String name, int type, ChannelInfoExt channelInfo) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.channelInfo = channelInfo;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public ChannelInfoExt getChannelInfo() {
		return channelInfo;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/** The node (and its channel, if any) as JSON, without children. */
	public JSONObject getJsonObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("name", name);
			obj.put("type", type);
			if (channelInfo != null) {
				obj.put("state", channelInfo.getState());
				obj.put("latitude", channelInfo.getLatitude());
				obj.put("longitude", channelInfo.getLongitude());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return obj;
	}
}
