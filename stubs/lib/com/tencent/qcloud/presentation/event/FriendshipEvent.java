/*
 * Stand-in for the Tencent IM demo's com.tencent.qcloud.presentation.event.FriendshipEvent (the IM service can't be had here;
 * this works on the in-memory com.tencent.TIMStore). Tells observers that the logged-in user's friends, friend requests or profiles changed.
 */
package com.tencent.qcloud.presentation.event;

import java.util.Observable;

public class FriendshipEvent extends Observable {
	private static final FriendshipEvent INSTANCE = new FriendshipEvent();

	public enum NotifyType {
		REFRESH, ADD_REQ, ADD, DEL, PROFILE_UPDATE
	}

	public class NotifyCmd {
		public final NotifyType type;
		public final Object data;

		NotifyCmd(NotifyType type, Object data) {
			this.type = type;
			this.data = data;
		}
	}

	public static FriendshipEvent getInstance() {
		return INSTANCE;
	}

	public void init() {
	}

	public void onChange(NotifyType type) {
		setChanged();
		notifyObservers(new NotifyCmd(type, null));
	}
}
