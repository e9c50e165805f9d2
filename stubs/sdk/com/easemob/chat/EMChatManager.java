/*
 * Stand-in for the IM SDK's chat manager (not the vendor's code): a local in-process IM store.
 * Login accepts any non-empty user name and password; each user has its own conversations, kept
 * in a static map for the life of the process. A sent message is stored in the sender's
 * conversation with the receiver (a user or a group) and delivered into the receivers'
 * conversations; registered listeners get EventNewMessage when the logged-in user receives one.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static EMChatManager instance = new EMChatManager();

	/** user name -> (conversation id -> conversation) */
	private static final Map<String, Map<String, EMConversation>> store = new HashMap<String, Map<String, EMConversation>>();
	/** user name -> nick */
	private static final Map<String, String> nicks = new HashMap<String, String>();

	private final List<EMEventListener> listeners = new ArrayList<EMEventListener>();
	private String currentUser;
	private Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String userName, String password, EMCallBack callback) {
		if (userName == null || userName.length() == 0 || password == null || password.length() == 0) {
			callback.onError(EMError.INVALID_PASSWORD_USERNAME, "user name or password is empty");
			return;
		}
		synchronized (this) {
			currentUser = userName;
		}
		loadAllConversations();
		callback.onSuccess();
	}

	public void logout() {
		synchronized (this) {
			currentUser = null;
			conversations = new LinkedHashMap<String, EMConversation>();
		}
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		logout();
		callback.onSuccess();
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public boolean updateCurrentUserNick(String nick) {
		synchronized (this) {
			if (currentUser == null) {
				return false;
			}
			synchronized (nicks) {
				nicks.put(currentUser, nick);
			}
		}
		return true;
	}

	/** The current user's conversations become the ones kept for that user in the store. */
	public void loadAllConversations() {
		synchronized (this) {
			if (currentUser == null) {
				return;
			}
			conversations = conversationsOf(currentUser);
		}
		notifyListeners(new EMNotifierEvent(EMNotifierEvent.Event.EventConversationListChanged, null));
	}

	/** The current user's conversation with a user or a group (its id), created empty when there is none. */
	public synchronized EMConversation getConversation(String id) {
		return conversationIn(conversations, id);
	}

	/**
	 * Stores the message in the sender's conversation, then delivers a copy to the other user, or
	 * to every other member of the group.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String from;
		synchronized (this) {
			from = currentUser;
			if (from != null) {
				message.setFrom(from);
				message.setMsgTime(System.currentTimeMillis());
				conversationIn(conversations, message.getConversationId()).addMessage(message);
			}
		}
		if (from == null) {
			callback.onError(EMError.NOT_LOGINED, "not logged in");
			return;
		}
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			EMGroup group = EMGroupManager.getInstance().getGroup(message.getTo());
			if (group != null) {
				for (String member : group.getMembers()) {
					if (!member.equals(from)) {
						deliver(message.copyForReceiver(), member);
					}
				}
			}
		} else if (!message.getTo().equals(from)) {
			deliver(message.copyForReceiver(), message.getTo());
		}
		callback.onSuccess();
	}

	/** A message arriving for the logged-in user from another user (getFrom()) or a group. */
	public void receiveMessage(EMMessage message) {
		String me = getCurrentUser();
		if (me != null) {
			deliver(message.copyForReceiver(), me);
		}
	}

	public void registerEventListener(EMEventListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private void deliver(EMMessage message, String owner) {
		conversationIn(conversationsOf(owner), message.getConversationId()).addMessage(message);
		if (owner.equals(getCurrentUser())) {
			notifyListeners(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
		}
	}

	private void notifyListeners(EMNotifierEvent event) {
		List<EMEventListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<EMEventListener>(listeners);
		}
		for (EMEventListener listener : copy) {
			listener.onEvent(event);
		}
	}

	private static Map<String, EMConversation> conversationsOf(String user) {
		synchronized (store) {
			Map<String, EMConversation> map = store.get(user);
			if (map == null) {
				map = new LinkedHashMap<String, EMConversation>();
				store.put(user, map);
			}
			return map;
		}
	}

	private static EMConversation conversationIn(Map<String, EMConversation> map, String id) {
		synchronized (store) {
			EMConversation conversation = map.get(id);
			if (conversation == null) {
				conversation = new EMConversation();
				map.put(id, conversation);
			}
			return conversation;
		}
	}
}
