/*
 * Stand-in for the video-surveillance platform's channel info (not the vendor's code): id, name,
 * online state (1 = online) and position of one camera channel.
 */
package com.dh.groupTree.bean;

import java.io.Serializable;

public class ChannelInfoExt implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int STATE_ONLINE = 1;

	private final String szId;
	private final String szName;
	private final int state;
	private final double latitude;
	private final double longitude;

	public ChannelInfoExt(String szId, String szName, int state, double latitude, double longitude) {
		this.szId = szId;
		this.szName = szName;
		this.state = state;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getSzId() {
		return szId;
	}

	public String getSzName() {
		return szName;
	}

	public int getState() {
		return state;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
