/*
 * Stand-in for the IM SDK's group manager (not the vendor's code): groups are created locally and
 * kept in a static map for the life of the process; loadAllGroups loads the groups the logged-in
 * user belongs to, which getAllGroups returns.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

	private static EMGroupManager instance = new EMGroupManager();

	/** group id -> group, every group of the store */
	private static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private static int nextId = 1;

	private final List<EMGroup> loadedGroups = new ArrayList<EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Loads the groups of the logged-in user (none when nobody is logged in). */
	public void loadAllGroups() {
		String user = EMChatManager.getInstance().getCurrentUser();
		synchronized (groups) {
			loadedGroups.clear();
			for (EMGroup group : groups.values()) {
				if (group.getMembers().contains(user)) {
					loadedGroups.add(group);
				}
			}
		}
	}

	public List<EMGroup> getAllGroups() {
		synchronized (groups) {
			return new ArrayList<EMGroup>(loadedGroups);
		}
	}

	public EMGroup getGroup(String groupId) {
		synchronized (groups) {
			return groups.get(groupId);
		}
	}

	/**
	 * Creates a group owned by the logged-in user with the given members (the owner is added to
	 * them) and adds it to the loaded groups. Returns null when nobody is logged in.
	 */
	public EMGroup createGroup(String groupName, String[] members) {
		String owner = EMChatManager.getInstance().getCurrentUser();
		if (owner == null) {
			return null;
		}
		List<String> memberList = new ArrayList<String>();
		memberList.add(owner);
		for (String member : members) {
			if (!memberList.contains(member)) {
				memberList.add(member);
			}
		}
		synchronized (groups) {
			EMGroup group = new EMGroup("group_" + (nextId++), groupName, memberList);
			groups.put(group.getGroupId(), group);
			loadedGroups.add(group);
			return group;
		}
	}
}
