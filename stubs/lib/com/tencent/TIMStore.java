/*
 * The in-memory IM service behind the stand-in for the old Tencent IM SDK (com.tencent.*,
 * com.tencent.qcloud.*), which can't be had here. One store for the whole process, so that what
 * one user does while logged in is seen after logging in as another: users and their profiles,
 * friends and friend requests, groups with members and join requests, conversations with their
 * messages and read marks. Callbacks and events are delivered on the main thread, after the call.
 */
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every state method is synchronized on the single instance, and most of them act as the user held
 * in loginUser, which login sets and an empty id clears. Results and events go out through post,
 * so observers run on the main looper only after the synchronized call has returned. A C2C message
 * is stored twice, once under each side's key with its own conversation copy, while a group keeps
 * one shared list. The unread count is the list size minus the count that markRead last saved for
 * that owner and key, so a sender's own send leaves nothing unread for them.
 */
public class TIMStore {
	public static final int ERR_NOT_LOGGED_IN = 6014;
	public static final int ERR_NO_SUCH_USER = 30002;
	public static final int ERR_NO_SUCH_GROUP = 10010;
	public static final int ERR_ALREADY_MEMBER = 10013;
	public static final int ERR_GROUP_NAME = 10025;

	private static final TIMStore INSTANCE = new TIMStore();
	private final Handler handler = new Handler(Looper.getMainLooper());
	String loginUser = "";
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final List<FriendRequest> friendRequests = new ArrayList<FriendRequest>();
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	final List<GroupRequest> groupRequests = new ArrayList<GroupRequest>();
	/** C2C: owner + "/" + peer; group: "group/" + groupId. */
	final Map<String, List<TIMMessage>> messages = new HashMap<String, List<TIMMessage>>();
	/** How many messages of a list each user has read: user + "|" + list key. */
	final Map<String, Integer> readCounts = new HashMap<String, Integer>();
	private int groupSeq = 1000;

	static class User {
		final String id;
		String nick = "";
		String face = "";
		TIMFriendAllowType allowType = TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY;
		final Set<String> friends = new LinkedHashSet<String>();
		final Map<String, String> remarks = new HashMap<String, String>();
		final Map<String, String> friendGroups = new HashMap<String, String>();
		/** Peers of the C2C conversations this user has not deleted. */
		final Set<String> conversations = new LinkedHashSet<String>();
		/** Groups whose conversation this user deleted, until the next message. */
		final Set<String> hiddenGroups = new LinkedHashSet<String>();

		User(String id) {
			this.id = id;
		}
	}

	static class FriendRequest {
		String from, to, wording, remark, group;
		long time;
	}

	static class Group {
		String id, name, type, owner, face = "";
		final List<String> members = new ArrayList<String>();
	}

	static class GroupRequest {
		String groupId, from, reason;
		long time;
	}

	public static TIMStore get() {
		return INSTANCE;
	}

	/** Runs r on the main thread after the current call returns. */
	public void post(Runnable r) {
		handler.post(r);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public synchronized boolean isLoggedIn() {
		return loginUser.length() > 0;
	}

	public synchronized String me() {
		return loginUser;
	}

	synchronized User user(String id) {
		return users.get(id);
	}

	synchronized void login(String id) {
		loginUser = id;
		if (id.length() > 0 && !users.containsKey(id)) {
			users.put(id, new User(id));
		}
	}

	synchronized TIMUserProfile profile(String viewer, User u) {
		User v = users.get(viewer);
		String remark = v == null || v.remarks.get(u.id) == null ? "" : v.remarks.get(u.id);
		String group = v == null ? null : v.friendGroups.get(u.id);
		return new TIMUserProfile(u.id, u.nick, remark, u.face, group);
	}

	// ---- friends ----

	public synchronized boolean isFriend(String a, String b) {
		User u = users.get(a);
		return u != null && u.friends.contains(b);
	}

	public synchronized TIMFriendStatus addFriend(String id, String remark, String group, String wording) {
		User me = users.get(loginUser);
		User other = users.get(id);
		if (me == null || other == null || id.equals(loginUser)) {
			return TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN;
		}
		if (me.friends.contains(id)) {
			return TIMFriendStatus.TIM_ADD_FRIEND_STATUS_ALREADY_FRIEND;
		}
		if (other.allowType == TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY) {
			makeFriends(loginUser, id, remark, group);
			return TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
		}
		FriendRequest request = findRequest(loginUser, id);
		if (request == null) {
			request = new FriendRequest();
			friendRequests.add(request);
		}
		request.from = loginUser;
		request.to = id;
		request.wording = wording;
		request.remark = remark;
		request.group = group;
		request.time = now();
		friendEvent(FriendshipEvent.NotifyType.ADD_REQ);
		return TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING;
	}

	private FriendRequest findRequest(String from, String to) {
		for (FriendRequest r : friendRequests) {
			if (r.from.equals(from) && r.to.equals(to)) {
				return r;
			}
		}
		return null;
	}

	private void makeFriends(String a, String b, String remarkOfB, String groupOfB) {
		users.get(a).friends.add(b);
		users.get(b).friends.add(a);
		if (remarkOfB != null && remarkOfB.length() > 0) {
			users.get(a).remarks.put(b, remarkOfB);
		}
		if (groupOfB != null && groupOfB.length() > 0) {
			users.get(a).friendGroups.put(b, groupOfB);
		}
		friendEvent(FriendshipEvent.NotifyType.ADD);
	}

	/** Answers the request from "from" to the logged-in user. */
	public synchronized boolean answerFriendRequest(String from, boolean accept) {
		FriendRequest request = findRequest(from, loginUser);
		if (request == null) {
			return false;
		}
		friendRequests.remove(request);
		if (accept) {
			makeFriends(from, loginUser, request.remark, request.group);
		} else {
			friendEvent(FriendshipEvent.NotifyType.ADD_REQ);
		}
		return true;
	}

	public synchronized List<TIMFriendFutureItem> pendingFriendRequests() {
		List<TIMFriendFutureItem> list = new ArrayList<TIMFriendFutureItem>();
		for (FriendRequest r : friendRequests) {
			if (r.to.equals(loginUser)) {
				list.add(new TIMFriendFutureItem(profile(loginUser, users.get(r.from)), r.wording, r.time));
			}
		}
		return list;
	}

	public synchronized TIMFriendStatus deleteFriend(String id) {
		User me = users.get(loginUser);
		if (me == null || !me.friends.remove(id)) {
			return TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN;
		}
		users.get(id).friends.remove(loginUser);
		friendEvent(FriendshipEvent.NotifyType.DEL);
		return TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
	}

	public synchronized boolean setRemark(String id, String remark) {
		User me = users.get(loginUser);
		if (me == null || !me.friends.contains(id)) {
			return false;
		}
		me.remarks.put(id, remark);
		friendEvent(FriendshipEvent.NotifyType.PROFILE_UPDATE);
		return true;
	}

	public synchronized boolean setMyProfile(String nick, String face, TIMFriendAllowType allowType) {
		User me = users.get(loginUser);
		if (me == null) {
			return false;
		}
		if (nick != null) {
			me.nick = nick;
		}
		if (face != null) {
			me.face = face;
		}
		if (allowType != null) {
			me.allowType = allowType;
		}
		friendEvent(FriendshipEvent.NotifyType.PROFILE_UPDATE);
		return true;
	}

	void friendEvent(final FriendshipEvent.NotifyType type) {
		post(new Runnable() {
			@Override
			public void run() {
				FriendshipEvent.getInstance().onChange(type);
			}
		});
	}

	// ---- groups ----

	synchronized TIMGroupCacheInfo cacheInfo(Group g) {
		return new TIMGroupCacheInfo(new TIMGroupDetailInfo(g.id, g.name, g.type, g.owner, g.face));
	}

	public synchronized List<TIMGroupCacheInfo> myGroups() {
		List<TIMGroupCacheInfo> list = new ArrayList<TIMGroupCacheInfo>();
		for (Group g : groups.values()) {
			if (g.members.contains(loginUser)) {
				list.add(cacheInfo(g));
			}
		}
		return list;
	}

	/** Creates a group owned by the logged-in user, or by owner when no one is logged in. */
	public synchronized String createGroup(String id, String name, String type, String owner, List<String> members) {
		Group g = new Group();
		g.id = id != null ? id : "@TGS#" + (++groupSeq);
		g.name = name;
		g.type = type;
		g.owner = owner;
		g.members.add(owner);
		for (String m : members) {
			if (users.containsKey(m) && !g.members.contains(m)) {
				g.members.add(m);
			}
		}
		groups.put(g.id, g);
		groupEvent(GroupEvent.NotifyType.ADD, g);
		return g.id;
	}

	synchronized Group group(String id) {
		return groups.get(id);
	}

	public synchronized boolean isMember(String groupId, String user) {
		return groups.containsKey(groupId) && groups.get(groupId).members.contains(user);
	}

	/** Adds the users that exist and are not members yet; returns each user with 1 or 0. */
	public synchronized Map<String, Integer> addMembers(String groupId, List<String> ids) {
		Group g = groups.get(groupId);
		Map<String, Integer> result = new LinkedHashMap<String, Integer>();
		for (String id : ids) {
			boolean ok = users.containsKey(id) && !g.members.contains(id);
			if (ok) {
				g.members.add(id);
			}
			result.put(id, ok ? 1 : 0);
		}
		groupEvent(GroupEvent.NotifyType.UPDATE, g);
		return result;
	}

	public synchronized int applyJoin(String groupId, String reason) {
		Group g = groups.get(groupId);
		if (g == null) {
			return ERR_NO_SUCH_GROUP;
		}
		if (g.members.contains(loginUser)) {
			return ERR_ALREADY_MEMBER;
		}
		GroupRequest request = new GroupRequest();
		request.groupId = groupId;
		request.from = loginUser;
		request.reason = reason;
		request.time = now();
		groupRequests.add(request);
		systemMessage();
		return 0;
	}

	public synchronized List<TIMGroupPendencyItem> pendingGroupRequests() {
		List<TIMGroupPendencyItem> list = new ArrayList<TIMGroupPendencyItem>();
		for (GroupRequest r : groupRequests) {
			Group g = groups.get(r.groupId);
			if (g.owner.equals(loginUser)) {
				list.add(new TIMGroupPendencyItem(r.groupId, g.name, r.from, r.reason, r.time));
			}
		}
		return list;
	}

	public synchronized boolean answerGroupRequest(String groupId, String from, boolean accept) {
		for (GroupRequest r : groupRequests) {
			if (r.groupId.equals(groupId) && r.from.equals(from) && groups.get(groupId).owner.equals(loginUser)) {
				groupRequests.remove(r);
				if (accept && !groups.get(groupId).members.contains(from)) {
					groups.get(groupId).members.add(from);
					groupEvent(GroupEvent.NotifyType.UPDATE, groups.get(groupId));
				}
				systemMessage();
				return true;
			}
		}
		return false;
	}

	private void groupEvent(final GroupEvent.NotifyType type, Group g) {
		if (!g.members.contains(loginUser)) {
			return;
		}
		final TIMGroupCacheInfo info = cacheInfo(g);
		post(new Runnable() {
			@Override
			public void run() {
				GroupEvent.getInstance().onChange(type, info);
			}
		});
	}

	private void systemMessage() {
		final TIMMessage message = new TIMMessage();
		message.conversation = new TIMConversation(loginUser, TIMConversationType.System, "");
		post(new Runnable() {
			@Override
			public void run() {
				MessageEvent.getInstance().onNewMessage(message);
			}
		});
	}

	// ---- conversations ----

	static String key(String owner, TIMConversationType type, String peer) {
		return type == TIMConversationType.Group ? "group/" + peer : owner + "/" + peer;
	}

	synchronized List<TIMMessage> list(String key) {
		List<TIMMessage> list = messages.get(key);
		if (list == null) {
			list = new ArrayList<TIMMessage>();
			messages.put(key, list);
		}
		return list;
	}

	public synchronized List<TIMConversation> conversations() {
		List<TIMConversation> list = new ArrayList<TIMConversation>();
		User me = users.get(loginUser);
		if (me == null) {
			return list;
		}
		for (String peer : me.conversations) {
			list.add(new TIMConversation(loginUser, TIMConversationType.C2C, peer));
		}
		for (Group g : groups.values()) {
			if (g.members.contains(loginUser) && !me.hiddenGroups.contains(g.id)
					&& messages.containsKey(key(loginUser, TIMConversationType.Group, g.id))) {
				list.add(new TIMConversation(loginUser, TIMConversationType.Group, g.id));
			}
		}
		return list;
	}

	public synchronized int send(TIMConversation conversation, TIMMessage message) {
		if (!isLoggedIn() || !loginUser.equals(conversation.owner)) {
			return ERR_NOT_LOGGED_IN;
		}
		message.sender = loginUser;
		message.setTimestamp(now());
		message.conversation = conversation;
		if (conversation.type == TIMConversationType.Group) {
			Group g = groups.get(conversation.peer);
			if (g == null || !g.members.contains(loginUser)) {
				return ERR_NO_SUCH_GROUP;
			}
			list(key(loginUser, conversation.type, g.id)).add(message);
			for (String member : g.members) {
				users.get(member).hiddenGroups.remove(g.id);
			}
		} else {
			User peer = users.get(conversation.peer);
			if (peer == null) {
				return ERR_NO_SUCH_USER;
			}
			users.get(loginUser).conversations.add(peer.id);
			peer.conversations.add(loginUser);
			list(key(loginUser, conversation.type, peer.id)).add(message);
			list(key(peer.id, conversation.type, loginUser)).add(message.copyFor(new TIMConversation(peer.id, conversation.type, loginUser)));
		}
		markRead(conversation);
		post(new Runnable() {
			@Override
			public void run() {
				MessageEvent.getInstance().onNewMessage(message);
			}
		});
		return 0;
	}

	synchronized void markRead(TIMConversation c) {
		String key = key(c.owner, c.type, c.peer);
		readCounts.put(c.owner + "|" + key, list(key).size());
	}

	synchronized long unread(TIMConversation c) {
		String key = key(c.owner, c.type, c.peer);
		Integer read = readCounts.get(c.owner + "|" + key);
		return list(key).size() - (read == null ? 0 : read);
	}

	public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
		User me = users.get(loginUser);
		if (me == null) {
			return false;
		}
		if (type == TIMConversationType.Group) {
			return groups.containsKey(peer) && me.hiddenGroups.add(peer);
		}
		messages.remove(key(loginUser, type, peer));
		return me.conversations.remove(peer);
	}
}
