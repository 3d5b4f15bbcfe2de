/*
 * Stand-in for the Tencent IM demo's com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView (the IM service can't be had here;
 * this works on the in-memory com.tencent.TIMStore). What a presenter tells its view.
 */
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMGroupPendencyItem;

import java.util.List;

public interface GroupManageMessageView {
	void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long unreadCount);

	void onGetGroupManageMessage(List<TIMGroupPendencyItem> message);
}
