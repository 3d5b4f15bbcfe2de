/*
 * Totals the unread messages across all conversations and reports the sum to a listener.
 * getConversation creates the presenter lazily and asks it to load conversations, which arrive in
 * initView. New messages and removed conversations recount from the manager's current list through
 * refresh. Friendship and group updates do not trigger a recount.
 */
package com.bs.encc.tencent.utils;

import com.tencent.TIMConversation;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;

import java.util.List;

/**
 * 统计所有会话的未读消息数，有新消息时重新统计
 */
public class ConverSationUtil implements ConversationView {
	private ConversationCom listener;
	private ConversationPresenter presenter;

	public interface ConversationCom {
		public void complete(long unreadCount);
	}

	public void setListener(ConversationCom listener) {
		this.listener = listener;
	}

	public void getConversation() {
		if (presenter == null) {
			// Created on the first call only, so repeated calls reuse one presenter.
			presenter = new ConversationPresenter(this);
		}
		presenter.getConversation();
	}

	@Override
	public void initView(List<TIMConversation> conversationList) {
		long count = 0;
		for (TIMConversation conversation : conversationList) {
			// Summed as a long; an empty list reports 0.
			count += conversation.getUnreadMessageNum();
		}
		// With no listener set, the count is computed and then dropped.
		if (listener != null) {
			listener.complete(count);
		}
	}

	@Override
	public void updateMessage(TIMMessage message) {
		refresh();
	}

	@Override
	public void updateFriendshipMessage() {
	}

	@Override
	public void removeConversation(String identify) {
		refresh();
	}

	@Override
	public void updateGroupInfo(TIMGroupCacheInfo info) {
	}

	@Override
	public void refresh() {
		initView(TIMManager.getInstance().getConversationList());
	}
}
