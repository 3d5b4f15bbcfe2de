/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMFriendshipManager (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). Profiles and the friend list of the logged-in user.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
	private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

	public static TIMFriendshipManager getInstance() {
		return INSTANCE;
	}

	/** The profiles of the users that exist, in the order asked. */
	public void getUsersProfile(List<String> ids, final TIMValueCallBack<List<TIMUserProfile>> cb) {
		final TIMStore store = TIMStore.get();
		final List<TIMUserProfile> list = new ArrayList<TIMUserProfile>();
		synchronized (store) {
			for (String id : ids) {
				TIMStore.User u = store.user(id);
				if (u != null) {
					list.add(store.profile(store.me(), u));
				}
			}
		}
		reply(store.isLoggedIn(), list, cb);
	}

	public void getFriendList(final TIMValueCallBack<List<TIMUserProfile>> cb) {
		final TIMStore store = TIMStore.get();
		final List<TIMUserProfile> list = new ArrayList<TIMUserProfile>();
		synchronized (store) {
			TIMStore.User me = store.user(store.me());
			if (me != null) {
				for (String id : me.friends) {
					list.add(store.profile(me.id, store.user(id)));
				}
			}
		}
		reply(store.isLoggedIn(), list, cb);
	}

	public void setFaceUrl(String url, final TIMCallBack cb) {
		final boolean ok = TIMStore.get().setMyProfile(null, url, null);
		TIMStore.get().post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					cb.onSuccess();
				} else {
					cb.onError(TIMStore.ERR_NOT_LOGGED_IN, "not logged in");
				}
			}
		});
	}

	private <T> void reply(final boolean ok, final T data, final TIMValueCallBack<T> cb) {
		TIMStore.get().post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					cb.onSuccess(data);
				} else {
					cb.onError(TIMStore.ERR_NOT_LOGGED_IN, "not logged in");
				}
			}
		});
	}
}
