/*
 * Plain data holder: picUrl defaults to an empty string and both times to 0 until set.
 */
package com.caldanor.wxhs.bean;

/**
 * 启动页图片：图片相对地址和有效时间段(毫秒)
 */
public class StartPagePicItem extends BaseBean {

	private String picUrl = ""; //图片相对地址
	private long startTime; //开始显示时间
	private long endTime; //结束显示时间

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
