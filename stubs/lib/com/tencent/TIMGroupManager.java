/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMGroupManager (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). Creating groups and reading their members. A group name is at most 30 bytes.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {
	private static final TIMGroupManager INSTANCE = new TIMGroupManager();

	public static TIMGroupManager getInstance() {
		return INSTANCE;
	}

	public class CreateGroupParam {
		private String groupName = "";
		private String groupType = "Public";
		private List<TIMGroupMemberInfo> members = new ArrayList<TIMGroupMemberInfo>();

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public void setGroupType(String groupType) {
			this.groupType = groupType;
		}

		public void setMembers(List<TIMGroupMemberInfo> members) {
			this.members = members;
		}
	}

	public void createGroup(CreateGroupParam param, final TIMValueCallBack<String> cb) {
		final TIMStore store = TIMStore.get();
		int bytes = param.groupName.getBytes(java.nio.charset.Charset.forName("UTF-8")).length;
		final int code = !store.isLoggedIn() ? TIMStore.ERR_NOT_LOGGED_IN
				: bytes == 0 || bytes > 30 ? TIMStore.ERR_GROUP_NAME : 0;
		String id = null;
		if (code == 0) {
			List<String> ids = new ArrayList<String>();
			for (TIMGroupMemberInfo member : param.members) {
				ids.add(member.getUser());
			}
			id = store.createGroup(null, param.groupName, param.groupType, store.me(), ids);
		}
		final String groupId = id;
		store.post(new Runnable() {
			@Override
			public void run() {
				if (code == 0) {
					cb.onSuccess(groupId);
				} else {
					cb.onError(code, "create group failed");
				}
			}
		});
	}

	public void getGroupMembers(String groupId, final TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
		final TIMStore store = TIMStore.get();
		final List<TIMGroupMemberInfo> list = new ArrayList<TIMGroupMemberInfo>();
		synchronized (store) {
			TIMStore.Group g = store.group(groupId);
			if (g != null && g.members.contains(store.me())) {
				for (String user : g.members) {
					TIMGroupMemberInfo info = new TIMGroupMemberInfo();
					info.setUser(user);
					info.setRole(user.equals(g.owner) ? TIMGroupMemberRoleType.Owner : TIMGroupMemberRoleType.Normal);
					list.add(info);
				}
			}
		}
		final boolean ok = !list.isEmpty();
		store.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					cb.onSuccess(list);
				} else {
					cb.onError(TIMStore.ERR_NO_SUCH_GROUP, "not a member of this group");
				}
			}
		});
	}

	/** The groups the logged-in user is in. */
	public void getGroupList(final TIMValueCallBack<List<TIMGroupCacheInfo>> cb) {
		final List<TIMGroupCacheInfo> list = TIMStore.get().myGroups();
		TIMStore.get().post(new Runnable() {
			@Override
			public void run() {
				cb.onSuccess(list);
			}
		});
	}
}
