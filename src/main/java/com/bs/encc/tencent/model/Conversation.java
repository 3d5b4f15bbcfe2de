/*
 * Base for one row of the conversation list: subclasses supply the name, unread count, summary,
 * time and how to open the conversation.
 */
package com.bs.encc.tencent.model;

import android.content.Context;

/**
 * 会话列表里的一行
 */
public abstract class Conversation {
	protected String identify;
	protected String name;

	public String getIdentify() {
		return identify;
	}

	public abstract String getName();

	public abstract long getUnreadNum();

	public abstract String getLastMessageSummary();

	/** 最后一条消息的时间（秒） **/
	public abstract long getLastMessageTime();

	/** 打开会话 **/
	public abstract void navToDetail(Context context);

	/** 打开会话，headUrl为对方头像 **/
	public void navToDetail(Context context, String headUrl) {
		// By default the head URL is ignored and the one-argument form runs; a subclass can
		// override this to pass the URL on.
		navToDetail(context);
	}
}
