/*
 * Holds one notice message as string fields defaulting to the empty string. It has plain accessors
 * and one derived check, isRead, which turns the is_read string into a boolean.
 */
package com.caldanor.wxhs.bean.event;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 用来处理 通知公告消息bean
 */

public class NoticeInfoBean implements Serializable {
	private String create_time = "";
	private String todo_type = "";
	private String stateflag = "";
	private String int_id = ""; //消息ID
	private String todo_content = "";
	private String member_id = "";
	private String foreign_id = "";  //轻应用ID
	private String time_stamp = "";
	private String todo_title = "";
	private String is_read = "";  //已读标记 0，1

	/**
	 * Returns true only when is_read is exactly "1". The values "0", the empty default, null, and
	 * anything else such as "2" or " 1" all give false. The first branch and the final else both
	 * return false, so only the "1" branch decides the outcome.
	 */
	public boolean isRead() {
		if (!TextUtils.isEmpty(this.is_read) && "0".equals(this.is_read)) {
			return false;
		} else if (!TextUtils.isEmpty(this.is_read) && "1".equals(this.is_read)) {
			return true;
		} else {
			return false;
		}
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getTodo_type() {
		return todo_type;
	}

	public void setTodo_type(String todo_type) {
		this.todo_type = todo_type;
	}

	public String getStateflag() {
		return stateflag;
	}

	public void setStateflag(String stateflag) {
		this.stateflag = stateflag;
	}

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getTodo_content() {
		return todo_content;
	}

	public void setTodo_content(String todo_content) {
		this.todo_content = todo_content;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getForeign_id() {
		return foreign_id;
	}

	public void setForeign_id(String foreign_id) {
		this.foreign_id = foreign_id;
	}

	public String getTime_stamp() {
		return time_stamp;
	}

	public void setTime_stamp(String time_stamp) {
		this.time_stamp = time_stamp;
	}

	public String getTodo_title() {
		return todo_title;
	}

	public void setTodo_title(String todo_title) {
		this.todo_title = todo_title;
	}

	public String getIs_read() {
		return is_read;
	}

	/**
	 * Stores the raw string. isRead reads it on every call, so a later set changes isRead straight
	 * away.
	 */
	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}
}
