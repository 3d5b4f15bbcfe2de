/*
 * Fixed "group management" row in the conversation list. It shows the newest join request and a
 * pending count, both set by the caller through the setters. Opening it shows the request list
 * with the group type.
 */
package com.bs.encc.tencent.model;

import android.content.Context;
import android.content.Intent;

import com.bs.encc.tencent.RequestListActivity;
import com.tencent.TIMGroupPendencyItem;

/**
 * 会话列表里的"群管理"：最新的入群申请和未处理数，点开处理申请
 */
public class GroupManageConversation extends Conversation {
	private TIMGroupPendencyItem lastMessage;
	private long unreadCount;

	public GroupManageConversation(TIMGroupPendencyItem message) {
		this.lastMessage = message;
		this.name = "群管理";
	}

	public void setLastMessage(TIMGroupPendencyItem message) {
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
		// Reads requester then group name, e.g. requester "u1" and group "G" give u1申请加入G; it uses
		// the raw user id, not a nickname.
		return lastMessage.getFromUser() + "申请加入" + lastMessage.getGroupName();
	}

	@Override
	public long getLastMessageTime() {
		// The request's add time becomes the row time used for sorting.
		return lastMessage.getAddTime();
	}

	@Override
	public void navToDetail(Context context) {
		context.startActivity(new Intent(context, RequestListActivity.class).putExtra("type", RequestListActivity.GROUP));
	}
}
