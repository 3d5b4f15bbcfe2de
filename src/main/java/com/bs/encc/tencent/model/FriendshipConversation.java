/*
 * Fixed "new friends" row in the conversation list. The caller feeds it the newest friend request
 * and the pending count through the setters. Its summary and time come from that request, and
 * opening it shows the request list with the friend type.
 */
package com.bs.encc.tencent.model;

import android.content.Context;
import android.content.Intent;

import com.bs.encc.tencent.RequestListActivity;
import com.tencent.TIMFriendFutureItem;

/**
 * 会话列表里的"新朋友"：最新的好友请求和未处理数，点开处理请求
 */
public class FriendshipConversation extends Conversation {
	private TIMFriendFutureItem lastMessage;
	private long unreadCount;

	public FriendshipConversation(TIMFriendFutureItem message) {
		this.lastMessage = message;
		this.name = "新朋友";
	}

	public void setLastMessage(TIMFriendFutureItem message) {
		this.lastMessage = message;
	}

	public void setUnreadCount(long unreadCount) {
		this.unreadCount = unreadCount;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public long getUnreadNum() {
		return unreadCount;
	}

	@Override
	public String getLastMessageSummary() {
		// An empty nickname on the requester's profile falls back to the requester's identifier.
		String from = lastMessage.getProfile().getNickName().equals("") ? lastMessage.getIdentifier()
				: lastMessage.getProfile().getNickName();
		return from + "请求添加您为好友";
	}

	@Override
	public long getLastMessageTime() {
		// The request's add time serves as the row time, so MyConversation sorts this row among
		// the chat rows by it.
		return lastMessage.getAddTime();
	}

	@Override
	public void navToDetail(Context context) {
		context.startActivity(new Intent(context, RequestListActivity.class).putExtra("type", RequestListActivity.FRIEND));
	}
}
