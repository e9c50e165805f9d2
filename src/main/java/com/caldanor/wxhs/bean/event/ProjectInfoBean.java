/*
 * Holds one event record as string fields, each defaulting to the empty string, with plain
 * accessors. Identity is defined by int_id alone: equals ignores every other field, so two beans
 * with the same int_id compare equal even if their titles or statuses differ. This affects
 * List.contains, indexOf and remove, which rely on equals.
 */
package com.caldanor.wxhs.bean.event;

import java.io.Serializable;

/**
 * 用来处理工程进展消息的
 */

public class ProjectInfoBean implements Serializable {
	/**
	 * Every field starts as "", so getters return non-null unless a setter was passed null. This
	 * also keeps equals from throwing on a freshly built bean.
	 */
	private String pushleader = "";
	private String create_time = "";
	private String callunit = "";
	private String int_id = ""; //事件ID
	private String pushid = "";
	private String telfrom = "";
	private String leadertime = "";
	private String recorder = "";
	private String leader = ""; //选择的领导
	private String replycomments = "";
	private String comments = "";
	private String pushtype = "";//事件类型
	private String telrecord = "";
	private String pushtime = "";
	private String text = "";
	private String time_stamp = "";
	private String pushman = "";
	private String status = "";
	private String commentstime = "";
	private String stateflag = "";
	private String teltime = "";
	private String srctype = ""; //来源
	private String title = ""; //事件标题


	public String getPushleader() {
		return pushleader;
	}

	public void setPushleader(String pushleader) {
		this.pushleader = pushleader;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCallunit() {
		return callunit;
	}

	public void setCallunit(String callunit) {
		this.callunit = callunit;
	}

	public String getInt_id() {
		return int_id;
	}

	/**
	 * Changing int_id changes which beans this one equals, so do not change it while the bean sits
	 * in a collection that relies on equals.
	 */
	public void setInt_id(String int_id) {
		this.int_id = int_id;


	}

	public String getPushid() {
		return pushid;
	}

	public void setPushid(String pushid) {
		this.pushid = pushid;
	}

	public String getTelfrom() {
		return telfrom;
	}

	public void setTelfrom(String telfrom) {
		this.telfrom = telfrom;
	}

	public String getLeadertime() {
		return leadertime;
	}

	public void setLeadertime(String leadertime) {
		this.leadertime = leadertime;
	}

	public String getRecorder() {
		return recorder;
	}

	public void setRecorder(String recorder) {
		this.recorder = recorder;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	public String getReplycomments() {
		return replycomments;
	}

	public void setReplycomments(String replycomments) {
		this.replycomments = replycomments;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getPushtype() {
		return pushtype;
	}

	public void setPushtype(String pushtype) {
		this.pushtype = pushtype;
	}

	public String getTelrecord() {
		return telrecord;
	}

	public void setTelrecord(String telrecord) {
		this.telrecord = telrecord;
	}

	public String getPushtime() {
		return pushtime;
	}

	public void setPushtime(String pushtime) {
		this.pushtime = pushtime;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTime_stamp() {
		return time_stamp;
	}

	public void setTime_stamp(String time_stamp) {
		this.time_stamp = time_stamp;
	}

	public String getPushman() {
		return pushman;
	}

	public void setPushman(String pushman) {
		this.pushman = pushman;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCommentstime() {
		return commentstime;
	}

	public void setCommentstime(String commentstime) {
		this.commentstime = commentstime;
	}

	public String getStateflag() {
		return stateflag;
	}

	public void setStateflag(String stateflag) {
		this.stateflag = stateflag;
	}

	public String getTeltime() {
		return teltime;
	}

	public void setTeltime(String teltime) {
		this.teltime = teltime;
	}

	public String getSrctype() {
		return srctype;
	}

	public void setSrctype(String srctype) {
		this.srctype = srctype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Compares int_id only, using the other bean's int_id as the receiver of equals, so that value
	 * must be non-null or a NullPointerException is thrown. For example, "42" against "42" gives
	 * true, "" against "42" gives false, and two freshly built beans both hold "" and compare
	 * equal. null or any object that is not a ProjectInfoBean gives false.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof ProjectInfoBean) {
			String otherIntId = ((ProjectInfoBean) o).getInt_id();
			result = otherIntId.equals(this.int_id) ? true : false;
		}
		return result;
	}
}
