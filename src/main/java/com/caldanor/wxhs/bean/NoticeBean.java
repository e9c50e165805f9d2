/*
 * Carries one bulletin's title, content, type, time stamp, id and read flag as strings that
 * default to "", and is Serializable with a fixed version id.
 */
package com.caldanor.wxhs.bean;

import java.io.Serializable;

public class NoticeBean implements Serializable {

	private static final long serialVersionUID = -1804714849147625106L;

	/**
	 * Values meant for isread: READ is "1" and NOT_READ is "0"; a fresh bean's isread is "", which
	 * matches neither.
	 */
	public static final String READ = "1";
	public static final String NOT_READ = "0";

	private String time_stamp = "";
	private String bulletin_content = "";
	private String int_id = "";
	/**
	 * bulletin_type is stored exactly as given; this class defines no codes for it.
	 */
	private String bulletin_type = "";
	private String bulletin_title = "";
	private String isread = "";

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getTime_stamp() {
		return time_stamp;
	}

	public void setTime_stamp(String time_stamp) {
		this.time_stamp = time_stamp;
	}

	public String getBulletin_content() {
		return bulletin_content;
	}

	public void setBulletin_content(String bulletin_content) {
		this.bulletin_content = bulletin_content;
	}

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getBulletin_type() {
		return bulletin_type;
	}

	public void setBulletin_type(String bulletin_type) {
		this.bulletin_type = bulletin_type;
	}

	public String getBulletin_title() {
		return bulletin_title;
	}

	public void setBulletin_title(String bulletin_title) {
		this.bulletin_title = bulletin_title;
	}
}
