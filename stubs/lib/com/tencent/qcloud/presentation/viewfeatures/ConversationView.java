/*
 * Stand-in for the Tencent IM demo's com.tencent.qcloud.presentation.viewfeatures.ConversationView (the IM service can't be had here;
 * this works on the in-memory com.tencent.TIMStore). What a presenter tells its view.
 */
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMConversation;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;

import java.util.List;

public interface ConversationView {
	void initView(List<TIMConversation> conversationList);

	void updateMessage(TIMMessage message);

	void updateFriendshipMessage();

	void removeConversation(String identify);

	void updateGroupInfo(TIMGroupCacheInfo info);

	void refresh();
}
