/*
 * Summarizes a message by joining the text of its elements in order.
 */
package com.bs.encc.tencent.model;

import com.tencent.TIMMessage;

/**
 * 文字消息
 */
public class TextMessage extends Message {

	public TextMessage(TIMMessage message) {
		this.message = message;
	}

	@Override
	public String getSummary() {
		StringBuilder sb = new StringBuilder();
		// No separator is added, so elements "hi" and "there" give "hithere".
		for (int i = 0; i < message.getElementCount(); i++) {
			sb.append(message.getElement(i).getText());
		}
		return sb.toString();
	}
}
