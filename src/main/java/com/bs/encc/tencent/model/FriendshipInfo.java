/*
 * Singleton cache of the current user's friends, keyed by identifier in the order the friend list
 * returns them. Creating it subscribes it to FriendshipEvent and starts a fetch. Each event
 * triggers another fetch, and a successful fetch swaps in a new map and notifies this object's own
 * observers. Screens therefore observe FriendshipInfo rather than the event. Until the first fetch
 * succeeds, lookups see an empty map.
 */
package com.bs.encc.tencent.model;

import com.bs.encc.R;
import com.bs.encc.base.MyApplication;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.FriendshipEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 好友列表缓存：关系链变化时重新读取，并通知观察者
 */
public class FriendshipInfo extends Observable implements Observer {
	private static FriendshipInfo instance;
	private Map<String, FriendProfile> friends = new LinkedHashMap<String, FriendProfile>();

	private FriendshipInfo() {
		FriendshipEvent.getInstance().addObserver(this);
		// The first getInstance call starts this fetch; the result arrives later through the
		// callback.
		refresh();
	}

	public static synchronized FriendshipInfo getInstance() {
		if (instance == null) {
			instance = new FriendshipInfo();
		}
		return instance;
	}

	@Override
	public void update(Observable observable, Object data) {
		refresh();
	}

	private void refresh() {
		TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
			// On error the previous map stays in place and observers are not notified.
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess(List<TIMUserProfile> profiles) {
				// The map is built separately and assigned in one step, so readers see either the
				// old map or the complete new one.
				Map<String, FriendProfile> map = new LinkedHashMap<String, FriendProfile>();
				for (TIMUserProfile profile : profiles) {
					map.put(profile.getIdentifier(), new FriendProfile(profile));
				}
				friends = map;
				// Observable skips notifyObservers unless setChanged was called first.
				setChanged();
				notifyObservers();
			}
		});
	}

	public boolean isFriend(String id) {
		return friends.containsKey(id);
	}

	public FriendProfile getProfile(String id) {
		return friends.get(id);
	}

	/** 好友分组，默认分组为"" **/
	public String[] getGroupsArray() {
		String defaultName = MyApplication.getContext().getString(R.string.default_group_name);
		List<String> groups = new ArrayList<String>();
		// The default group comes first as the empty string. Friends whose group equals the
		// default_group_name resource fold into it, and other names are added once each in
		// first-seen order, e.g. groups default, A, B, A give "", "A", "B".
		groups.add("");
		for (FriendProfile profile : friends.values()) {
			String group = profile.getGroupName();
			if (!group.equals(defaultName) && !groups.contains(group)) {
				groups.add(group);
			}
		}
		return groups.toArray(new String[groups.size()]);
	}

	public void clear() {
		// Swaps in an empty map and notifies observers, so observing views empty as well.
		friends = new LinkedHashMap<String, FriendProfile>();
		setChanged();
		notifyObservers();
	}
}
