/*
 * Stand-in for the Tencent IM demo's com.tencent.qcloud.presentation.presenter.GroupManagerPresenter (the IM service
 * can't be had here; this works on the in-memory com.tencent.TIMStore). Join requests to the logged-in user's groups, applying to join and inviting.
 */
package com.tencent.qcloud.presentation.presenter;

import com.tencent.TIMCallBack;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMGroupPendencyItem;
import com.tencent.TIMStore;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupManagerPresenter {
	private final GroupManageMessageView view;

	public GroupManagerPresenter(GroupManageMessageView view) {
		this.view = view;
	}

	/** The newest request to the logged-in user's groups and how many there are; nothing when there is none. */
	public void getGroupManageLastMessage() {
		final List<TIMGroupPendencyItem> list = TIMStore.get().pendingGroupRequests();
		if (list.isEmpty()) {
			return;
		}
		TIMStore.get().post(new Runnable() {
			@Override
			public void run() {
				view.onGetGroupManageLastMessage(list.get(list.size() - 1), list.size());
			}
		});
	}

	public void getGroupManageMessage() {
		final List<TIMGroupPendencyItem> list = TIMStore.get().pendingGroupRequests();
		TIMStore.get().post(new Runnable() {
			@Override
			public void run() {
				view.onGetGroupManageMessage(list);
			}
		});
	}

	public static void applyJoinGroup(String groupId, String reason, final TIMCallBack cb) {
		final int code = TIMStore.get().isLoggedIn() ? TIMStore.get().applyJoin(groupId, reason) : TIMStore.ERR_NOT_LOGGED_IN;
		TIMStore.get().post(new Runnable() {
			@Override
			public void run() {
				if (code == 0) {
					cb.onSuccess();
				} else {
					cb.onError(code, "apply join group failed");
				}
			}
		});
	}

	/** Only a member may invite; each invited user is added when it exists and is not a member yet. */
	public static void inviteGroup(String groupId, List<String> members, final TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
		TIMStore store = TIMStore.get();
		final List<TIMGroupMemberResult> results = new ArrayList<TIMGroupMemberResult>();
		boolean member;
		synchronized (store) {
			member = store.isMember(groupId, store.me());
			if (member) {
				for (Map.Entry<String, Integer> e : store.addMembers(groupId, members).entrySet()) {
					results.add(new TIMGroupMemberResult(e.getKey(), e.getValue()));
				}
			}
		}
		final boolean ok = member;
		store.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					cb.onSuccess(results);
				} else {
					cb.onError(TIMStore.ERR_NO_SUCH_GROUP, "not a member of this group");
				}
			}
		});
	}
}
