/*
 * Stand-in for the Tencent IM demo's com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView (the IM service can't be had here;
 * this works on the in-memory com.tencent.TIMStore). What a presenter tells its view.
 */
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMFriendFutureItem;

import java.util.List;

public interface FriendshipMessageView {
	void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount);

	void onGetFriendshipMessage(List<TIMFriendFutureItem> message);
}
