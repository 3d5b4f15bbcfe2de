/*
 * Singleton cache of the groups the user belongs to, built from the group manager's list and kept
 * current by GroupEvent notifications. A REFRESH command fetches the whole list again. ADD and
 * UPDATE replace a group by its id, and DEL removes one. Callers filter by group type through
 * getGroupListByType and getGroupProfile. Unlike FriendshipInfo, it notifies no observers of its
 * own.
 */
package com.bs.encc.tencent.model;

import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.GroupEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 我加入的群，按群类型缓存；登录后读取，群事件时更新
 */
public class GroupInfo implements Observer {
	private static GroupInfo instance;
	private List<GroupProfile> groups = new ArrayList<GroupProfile>();

	private GroupInfo() {
		GroupEvent.getInstance().addObserver(this);
		// The fetch is asynchronous, so groups stays empty until it succeeds.
		refresh();
	}

	public static synchronized GroupInfo getInstance() {
		if (instance == null) {
			instance = new GroupInfo();
		}
		return instance;
	}

	@Override
	public void update(Observable observable, Object data) {
		// The cast requires each GroupEvent payload to be a NotifyCmd. Its data is a
		// TIMGroupCacheInfo for ADD and UPDATE, and a group id string for DEL.
		GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
		switch (cmd.type) {
		case REFRESH:
			refresh();
			break;
		case ADD:
		case UPDATE:
			// Removing first keeps one entry per id, so an ADD for a group already held acts as an
			// update; the new entry goes to the end of the list.
			remove(((TIMGroupCacheInfo) cmd.data).getGroupInfo().getGroupId());
			groups.add(new GroupProfile((TIMGroupCacheInfo) cmd.data));
			break;
		case DEL:
			remove((String) cmd.data);
			break;
		}
	}

	private void refresh() {
		TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupCacheInfo>>() {
			// On error the previous list is kept.
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess(List<TIMGroupCacheInfo> list) {
				List<GroupProfile> profiles = new ArrayList<GroupProfile>();
				for (TIMGroupCacheInfo info : list) {
					profiles.add(new GroupProfile(info));
				}
				groups = profiles;
			}
		});
	}

	private void remove(String groupId) {
		// Stops at the first match, so at most one entry is removed; an unknown id changes
		// nothing.
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).getIdentify().equals(groupId)) {
				groups.remove(i);
				return;
			}
		}
	}

	public List<ProfileSummary> getGroupListByType(String type) {
		List<ProfileSummary> list = new ArrayList<ProfileSummary>();
		for (GroupProfile profile : groups) {
			// The type must match exactly, e.g. the "Public" string that NomalConversation passes.
			if (profile.getProfile().getGroupType().equals(type)) {
				list.add(profile);
			}
		}
		return list;
	}

	public GroupProfile getGroupProfile(String type, String groupId) {
		for (GroupProfile profile : groups) {
			if (profile.getProfile().getGroupType().equals(type) && profile.getIdentify().equals(groupId)) {
				return profile;
			}
		}
		// Returns null when no group of that type has the id.
		return null;
	}

	public void clear() {
		groups = new ArrayList<GroupProfile>();
	}
}
