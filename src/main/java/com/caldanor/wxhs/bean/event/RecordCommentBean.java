/*
 * Holds one comment on a progress record (who wrote it, their avatar, the text and when) with each
 * value kept as a String. Every field starts as "" so a getter returns "" rather than null, unless
 * a setter is given null.
 */
package com.caldanor.wxhs.bean.event;

import com.caldanor.wxhs.bean.BaseBean;

/**
 * 项目进展(回复)的一条评论
 */
public class RecordCommentBean extends BaseBean {

	private String int_id = ""; //评论ID
	/**
	 * ID of the record this comment belongs to; all comments on one record carry the same value
	 * here.
	 */
	private String progress_int_id = ""; //所属记录ID
	private String member_id = ""; //评论人ID
	private String member_name = ""; //评论人姓名
	private String head_url = ""; //评论人头像
	private String content = ""; //评论内容
	/**
	 * The time is kept as text exactly as set; no parsing or formatting happens in this class.
	 */
	private String create_time = ""; //评论时间

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getProgress_int_id() {
		return progress_int_id;
	}

	public void setProgress_int_id(String progress_int_id) {
		this.progress_int_id = progress_int_id;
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

	public String getHead_url() {
		return head_url;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
