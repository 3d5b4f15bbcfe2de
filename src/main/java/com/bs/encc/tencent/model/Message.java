/*
 * Base for chat messages: it holds the underlying message and requires a summary for the list row.
 */
package com.bs.encc.tencent.model;

import com.tencent.TIMMessage;

/**
 * 消息
 */
public abstract class Message {
	protected TIMMessage message;

	public TIMMessage getMessage() {
		return message;
	}

	/** 会话列表里显示的摘要 **/
	public abstract String getSummary();
}
