/*
 * Picks the wrapper by element count: a message with zero elements becomes a CustomMessage, and
 * any other becomes a TextMessage.
 */
package com.bs.encc.tencent.model;

import com.tencent.TIMMessage;

/**
 * 按消息内容生成消息对象
 */
public class MessageFactory {

	public static Message getMessage(TIMMessage message) {
		if (message.getElementCount() == 0) {
			return new CustomMessage(message);
		}
		return new TextMessage(message);
	}
}
