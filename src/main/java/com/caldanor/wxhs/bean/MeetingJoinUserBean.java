/*
 * Carries one meeting participant's member_name, mobile, recepit_state, int_id and head_url as
 * strings, each defaulting to "" so unset fields read as empty rather than null. It has no logic
 * beyond its getters and setters and does not extend BaseBean.
 */
package com.caldanor.wxhs.bean;

public class MeetingJoinUserBean {
	private String member_name = "";
	private String mobile = "";
	private String recepit_state = "";
	private String int_id = "";
	private String head_url = "";
	
	
	
	public String getHead_url() {
		return head_url;
	}
	
	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	public String getMember_name() {
		return member_name;
	}
	
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	
	public String getMobile() {
		return mobile;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public String getRecepit_state() {
		return recepit_state;
	}
	
	public void setRecepit_state(String recepit_state) {
		this.recepit_state = recepit_state;
	}
	
	public String getInt_id() {
		return int_id;
	}
	
	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}
	
	
	
}
