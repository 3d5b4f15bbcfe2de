/*
 * Pairs a Conversation with an optional head image URL for a list row. Ordering puts the newest
 * last message first, and equality and hashing defer to the inner conversation.
 */
package com.bs.encc.tencent.model;

/**
 * 会话列表的一行：会话和头像地址（"客服"、"资讯"是固定的两行）；按最后消息时间倒序
 */
public class MyConversation implements Comparable<MyConversation> {
	private Conversation conversation;
	private String conversationHeadUrl;

	public Conversation getConversation() {
		return conversation;
	}

	public void setConversation(Conversation conversation) {
		this.conversation = conversation;
	}

	public String getConversationHeadUrl() {
		return conversationHeadUrl;
	}

	public void setConversationHeadUrl(String conversationHeadUrl) {
		this.conversationHeadUrl = conversationHeadUrl;
	}

	@Override
	public int compareTo(MyConversation another) {
		// Sorts newer rows first. With this row at 200 and the other at 100, diff is 100 - 200 =
		// -100, giving -1, so this row comes first. Returning only the sign avoids the overflow
		// that casting the long difference to int could cause.
		long diff = another.conversation.getLastMessageTime() - conversation.getLastMessageTime();
		return diff > 0 ? 1 : diff < 0 ? -1 : 0;
	}

	/** 和另一行或一个会话比较：比较的是里面的会话 **/
	@Override
	public boolean equals(Object o) {
		if (o instanceof MyConversation) {
			// Unwrapping another row lets a row equal both another row and the bare Conversation
			// it holds; a null inner conversation equals nothing.
			o = ((MyConversation) o).conversation;
		}
		return conversation != null && conversation.equals(o);
	}

	@Override
	public int hashCode() {
		// Hashes the inner conversation so the hash agrees with equals.
		return conversation == null ? 0 : conversation.hashCode();
	}
}
