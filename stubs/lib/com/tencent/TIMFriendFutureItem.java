/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMFriendFutureItem (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). A friend request to the logged-in user.
 */
package com.tencent;

public class TIMFriendFutureItem {
	private final TIMUserProfile profile;
	private final String addWording;
	private final long addTime;

	TIMFriendFutureItem(TIMUserProfile profile, String addWording, long addTime) {
		this.profile = profile;
		this.addWording = addWording;
		this.addTime = addTime;
	}

	public String getIdentifier() {
		return profile.getIdentifier();
	}

	public TIMUserProfile getProfile() {
		return profile;
	}

	public String getAddWording() {
		return addWording;
	}

	public long getAddTime() {
		return addTime;
	}
}
