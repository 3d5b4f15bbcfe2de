/*
 * Stand-in for the Tencent IM demo's com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter (the IM service
 * can't be had here; this works on the in-memory com.tencent.TIMStore). Friend requests, adding and deleting friends, remarks and the own profile.
 */
package com.tencent.qcloud.presentation.presenter;

import com.tencent.TIMCallBack;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendStatus;
import com.tencent.TIMStore;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;

import java.util.List;

/**
 * Wraps TIMStore calls for the friend screens: the store call runs at once and its result is
 * posted to the main thread, to whichever view the chosen constructor set; the static methods
 * report any false result as one error code through done.
 */
public class FriendshipManagerPresenter {
	private FriendshipMessageView messageView;
	private FriendshipManageView manageView;

	public FriendshipManagerPresenter(FriendshipMessageView view) {
		messageView = view;
	}

	public FriendshipManagerPresenter(FriendshipManageView view) {
		manageView = view;
	}

	/** The newest request to the logged-in user and how many there are; nothing when there is none. */
	public void getFriendshipLastMessage() {
		final List<TIMFriendFutureItem> list = TIMStore.get().pendingFriendRequests();
		if (list.isEmpty()) {
			return;
		}
		TIMStore.get().post(new Runnable() {
			@Override
			public void run() {
				messageView.onGetFriendshipLastMessage(list.get(list.size() - 1), list.size());
			}
		});
	}

	public void getFriendshipMessage() {
		final List<TIMFriendFutureItem> list = TIMStore.get().pendingFriendRequests();
		TIMStore.get().post(new Runnable() {
			@Override
			public void run() {
				messageView.onGetFriendshipMessage(list);
			}
		});
	}

	public void addFriend(String id, String remark, String group, String message) {
		final TIMFriendStatus status = TIMStore.get().addFriend(id, remark, group, message);
		TIMStore.get().post(new Runnable() {
			@Override
			public void run() {
				manageView.onAddFriend(status);
			}
		});
	}

	public void delFriend(String id) {
		final TIMFriendStatus status = TIMStore.get().deleteFriend(id);
		TIMStore.get().post(new Runnable() {
			@Override
			public void run() {
				manageView.onDelFriend(status);
			}
		});
	}

	public static void acceptFriendRequest(String identify, TIMCallBack cb) {
		done(TIMStore.get().answerFriendRequest(identify, true), cb);
	}

	public static void refuseFriendRequest(String identify, TIMCallBack cb) {
		done(TIMStore.get().answerFriendRequest(identify, false), cb);
	}

	public static void setFriendAllowType(TIMFriendAllowType type, TIMCallBack cb) {
		done(TIMStore.get().setMyProfile(null, null, type), cb);
	}

	public static void setMyNick(String nick, TIMCallBack cb) {
		done(TIMStore.get().setMyProfile(nick, null, null), cb);
	}

	public static void setRemarkName(String identify, String remark, TIMCallBack cb) {
		done(TIMStore.get().setRemark(identify, remark), cb);
	}

	static void done(final boolean ok, final TIMCallBack cb) {
		TIMStore.get().post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					cb.onSuccess();
				} else {
					cb.onError(TIMStore.ERR_NO_SUCH_USER, "failed");
				}
			}
		});
	}
}
