/*
 * Records who read a notice and when: member, department, read flag, bid, ids and two times, all
 * strings that default to "", in a Serializable class. getCreate_time and getRead_time return
 * their stored text passed through TimeFormatUtil.formatterMin, while the matching setters store
 * the raw text.
 */
package com.caldanor.wxhs.bean;

import com.caldanor.wxhs.utils.TimeFormatUtil;

import java.io.Serializable;

public class NoticeReadbackBean implements Serializable {

	private static final long serialVersionUID = -4051344968362225745L;

	private String member_id = "";
	private String member_name = "";
	private String read_time = "";
	private String isread = "";
	private String dept_name = "";
	private String create_time = "";
	private String bid = "";
	private String int_id = "";
	private String dept_id = "";

	/**
	 * The stored create_time can only be read through the formatter; no getter here returns it
	 * unchanged.
	 */
	public String getCreate_time() {

		return TimeFormatUtil.formatterMin(create_time);
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getDept_id() {
		return dept_id;
	}

	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	/**
	 * Also passes the stored value through formatterMin, just as getCreate_time does.
	 */
	public String getRead_time() {
		return TimeFormatUtil.formatterMin(read_time);
	}

	public void setRead_time(String read_time) {
		this.read_time = read_time;
	}
}
