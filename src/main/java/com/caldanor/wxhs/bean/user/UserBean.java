/*
 * Holds the logged-in user's identifiers and names as Strings. Each starts as "" so getters return
 * "" rather than null, unless a setter is given null.
 */
package com.caldanor.wxhs.bean.user;

import com.caldanor.wxhs.bean.BaseBean;

/**
 * 登录用户(登录接口返回的result)
 */
public class UserBean extends BaseBean {

	private String int_id = ""; //用户ID
	private String member_id = ""; //账号
	private String member_name = ""; //姓名
	private String nick_name = ""; //昵称
	/**
	 * Kept as text, so callers compare with "1" or "0" rather than a number; "" means no value has
	 * been set yet.
	 */
	private String nick_name_flag = ""; //昵称标记 1 使用了昵称  0 没使用昵称

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getNick_name_flag() {
		return nick_name_flag;
	}

	public void setNick_name_flag(String nick_name_flag) {
		this.nick_name_flag = nick_name_flag;
	}
}
