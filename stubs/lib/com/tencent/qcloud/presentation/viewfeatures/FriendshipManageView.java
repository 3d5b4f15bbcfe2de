/*
 * Stand-in for the Tencent IM demo's com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView (the IM service can't be had here;
 * this works on the in-memory com.tencent.TIMStore). What a presenter tells its view.
 */
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMFriendStatus;

public interface FriendshipManageView {
	void onAddFriend(TIMFriendStatus status);

	void onDelFriend(TIMFriendStatus status);

	void onChangeGroup(TIMFriendStatus status, String groupName);
}
