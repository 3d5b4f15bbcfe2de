/*
 * Stand-in for the Tencent IM demo's com.tencent.qcloud.presentation.event.GroupEvent (the IM service can't be had here;
 * this works on the in-memory com.tencent.TIMStore). Tells observers that a group of the logged-in user was added, deleted or updated (data: the TIMGroupCacheInfo, or the group id for DEL), or that the list should be read again (REFRESH).
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.TIMGroupCacheInfo;

import java.util.Observable;

public class GroupEvent extends Observable {
	private static final GroupEvent INSTANCE = new GroupEvent();

	public enum NotifyType {
		REFRESH, ADD, DEL, UPDATE
	}

	public class NotifyCmd {
		public final NotifyType type;
		public final Object data;

		NotifyCmd(NotifyType type, Object data) {
			this.type = type;
			this.data = data;
		}
	}

	public static GroupEvent getInstance() {
		return INSTANCE;
	}

	public void init() {
	}

	public void onChange(NotifyType type, TIMGroupCacheInfo info) {
		setChanged();
		Object data = info;
		if (type == NotifyType.DEL) {
			data = info.getGroupInfo().getGroupId();
		}
		notifyObservers(new NotifyCmd(type, data));
	}
}
