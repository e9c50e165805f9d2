/*
 * Carries the full detail of one event: a list of Attachments plus string fields, nearly all
 * defaulting to the empty string, with plain accessors. Two groups of public constants name the
 * string codes for pushtype ("1" to "6") and for attachment_type ("1" image, "2" voice). The bean
 * never compares against them itself, so callers do the matching. It neither extends BaseBean nor
 * declares Serializable, unlike ProjectInfoBean, which shares many of the same field names.
 */
package com.caldanor.wxhs.bean.event;

import java.util.ArrayList;

/**
 * 事件详情bean
 */

public class EventDetailBean {
	/**
	 * Has no access modifier, so other classes in this package can read or replace it directly. It
	 * starts as an empty list, so getAttachments is non-null until setAttachments(null) is called.
	 */
	ArrayList<Attachments> attachments = new ArrayList<Attachments>();

	private String callunit = "";
	private String comments = "";
	private String commentstime = "";
	private String create_time = "";
	private String int_id = "";
	/**
	 * These are string codes, so compare with pushtype_1.equals(bean.getPushtype()) rather than
	 * ==. The default "" matches none of them.
	 */
	public static final String pushtype_1 = "1";
	public static final String pushtype_2 = "2";
	public static final String pushtype_3 = "3";
	public static final String pushtype_4 = "4";
	public static final String pushtype_5 = "5";
	public static final String pushtype_6 = "6";

	/**
	 * Values named for attachment_type, a field that both this bean and each Attachments item
	 * carry. The default "" matches neither value.
	 */
	public static final String attachment_type_image = "1";
	public static final String attachment_type_voice = "2";


	private String leader = "";
	private String leadertime = "";
	private String pushid = "";
	private String pushleader = ""; //选择的领导ID
	private String pushleader_name = ""; //选择的领导名字
	private String pushman = "";
	private String pushtime = "";
	private String pushtype = "";
	private String recorder = "";
	private String replycomment = "";
	private String srctype = "";
	private String stateflag = "";
	private String status = "";
	private String telfrom = "";  //电话来源地址
	private String telrecord = "";
	private String teltime = "";
	private String text = "";
	private String time_stamp = "";
	private String title = "";
	private String attachment_type = "";


	public String getAttachment_type() {
		return attachment_type;
	}

	/**
	 * Accepts any string; nothing checks it against attachment_type_image or
	 * attachment_type_voice.
	 */
	public void setAttachment_type(String attachment_type) {
		this.attachment_type = attachment_type;
	}

	/**
	 * Returns the live list, not a copy, so changes the caller makes to it show up in this bean.
	 */
	public ArrayList<Attachments> getAttachments() {
		return attachments;
	}



	/**
	 * Keeps the passed list itself, so later changes the caller makes to it are visible here; null
	 * is stored as is.
	 */
	public void setAttachments(ArrayList<Attachments> attachments) {
		this.attachments = attachments;
	}



	public String getCallunit() {
		return callunit;
	}

	public void setCallunit(String callunit) {
		this.callunit = callunit;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getCommentstime() {
		return commentstime;
	}

	public void setCommentstime(String commentstime) {
		this.commentstime = commentstime;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	public String getLeadertime() {
		return leadertime;
	}

	public void setLeadertime(String leadertime) {
		this.leadertime = leadertime;
	}

	public String getPushid() {
		return pushid;
	}

	public void setPushid(String pushid) {
		this.pushid = pushid;
	}

	public String getPushleader() {
		return pushleader;
	}

	public void setPushleader(String pushleader) {
		this.pushleader = pushleader;
	}

	public String getPushleader_name() {
		return pushleader_name;
	}

	public void setPushleader_name(String pushleader_name) {
		this.pushleader_name = pushleader_name;
	}

	public String getPushman() {
		return pushman;
	}

	public void setPushman(String pushman) {
		this.pushman = pushman;
	}

	public String getPushtime() {
		return pushtime;
	}

	public void setPushtime(String pushtime) {
		this.pushtime = pushtime;
	}

	public String getPushtype() {
		return pushtype;
	}

	/**
	 * Accepts any string; nothing checks it against the pushtype_ constants.
	 */
	public void setPushtype(String pushtype) {
		this.pushtype = pushtype;
	}

	public String getRecorder() {
		return recorder;
	}

	public void setRecorder(String recorder) {
		this.recorder = recorder;
	}

	public String getReplycomment() {
		return replycomment;
	}

	public void setReplycomment(String replycomment) {
		this.replycomment = replycomment;
	}

	public String getSrctype() {
		return srctype;
	}

	public void setSrctype(String srctype) {
		this.srctype = srctype;
	}

	public String getStateflag() {
		return stateflag;
	}

	public void setStateflag(String stateflag) {
		this.stateflag = stateflag;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTelfrom() {
		return telfrom;
	}

	public void setTelfrom(String telfrom) {
		this.telfrom = telfrom;
	}

	public String getTelrecord() {
		return telrecord;
	}

	public void setTelrecord(String telrecord) {
		this.telrecord = telrecord;
	}

	public String getTeltime() {
		return teltime;
	}

	public void setTeltime(String teltime) {
		this.teltime = teltime;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
