/*
 * Stand-in for the IM SDK's message (not the vendor's code): one text message of the local IM
 * store, with sender, receiver (a user or a group), direction and time.
 */
package com.easemob.chat;

public class EMMessage {

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	private String from;
	private String to;
	private ChatType chatType;
	private Direct direct;
	private String text;
	private long msgTime;

	private EMMessage() {
	}

	/**
	 * A text message to a user (ChatType.Chat) or to a group (ChatType.GroupChat, to = group id).
	 * The sender is set when it is sent.
	 */
	public static EMMessage createTxtSendMessage(String text, String to, ChatType chatType) {
		EMMessage message = new EMMessage();
		message.to = to;
		message.chatType = chatType;
		message.direct = Direct.SEND;
		message.text = text;
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	/** The copy a receiver keeps: same text and time, direction RECEIVE. */
	EMMessage copyForReceiver() {
		EMMessage message = new EMMessage();
		message.from = from;
		message.to = to;
		message.chatType = chatType;
		message.direct = Direct.RECEIVE;
		message.text = text;
		message.msgTime = msgTime;
		return message;
	}

	/** The conversation this message belongs to for its owner: the group, or the other user. */
	String getConversationId() {
		if (chatType == ChatType.GroupChat) {
			return to;
		}
		return direct == Direct.SEND ? to : from;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public Direct direct() {
		return direct;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}

	void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}
}
