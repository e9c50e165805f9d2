/*
 * Stand-in for the IM SDK's conversation (not the vendor's code): the messages one user has
 * exchanged with another user or in a group, kept in memory for the life of the process.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation() {
	}

	public synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	/** A copy of the messages, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}
}
