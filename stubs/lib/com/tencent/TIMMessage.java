/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMMessage (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). A message: its sender, time, text elements and the conversation it is in, as seen by one user.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
	String sender = "";
	long timestamp;
	TIMConversation conversation;
	private final List<TIMTextElem> elements = new ArrayList<TIMTextElem>();

	/**
	 * Takes only text elements here, while the SDK's message holds any TIMElem kind.
	 */
	public void addElement(TIMTextElem elem) {
		elements.add(elem);
	}

	public int getElementCount() {
		return elements.size();
	}

	public TIMTextElem getElement(int i) {
		return elements.get(i);
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long timestamp() {
		return timestamp;
	}

	public String getSender() {
		return sender;
	}

	public boolean isSelf() {
		return sender.equals(TIMStore.get().me());
	}

	public TIMConversation getConversation() {
		return conversation;
	}

	TIMMessage copyFor(TIMConversation other) {
		TIMMessage copy = new TIMMessage();
		copy.sender = sender;
		copy.timestamp = timestamp;
		copy.conversation = other;
		copy.elements.addAll(elements);
		return copy;
	}
}
