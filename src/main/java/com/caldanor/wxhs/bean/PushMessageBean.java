/*
 * Carries the fields of a custom push message; text fields default to empty strings and type to 0
 * until set.
 */
package com.caldanor.wxhs.bean;

/**
 * 自定义推送消息内容，如 {"title":"..","content":"..","type":1,"msgid":"12","fromUserId":"","toUserId":""}
 * type: 1、2 事件，6 审核，10 强制下线(toUserId为设备标识)
 */
public class PushMessageBean extends BaseBean {

	private String title = "";
	private String content = "";
	/**
	 * A primitive int, so a message without a type keeps 0, which matches none of the listed
	 * types.
	 */
	private int type; //消息类型
	private String msgid = ""; //消息对应的业务ID
	private String fromUserId = "";
	private String toUserId = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}
}
