/*
 * Wraps a message that MessageFactory found to have no elements; its summary is the empty string.
 */
package com.bs.encc.tencent.model;

import com.tencent.TIMMessage;

/**
 * 没有文字的消息（系统通知等），不在会话里显示
 */
public class CustomMessage extends Message {

	public CustomMessage(TIMMessage message) {
		this.message = message;
	}

	@Override
	public String getSummary() {
		return "";
	}
}
