/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMConversation (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). A conversation of one user with a peer or a group; one made with the no-argument constructor is held by no one.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {
	final String owner;
	final TIMConversationType type;
	String peer;
	/** For a conversation held by no one: the message it shows. */
	private TIMMessage readMessage;

	public TIMConversation() {
		this("", TIMConversationType.Invalid, "");
	}

	TIMConversation(String owner, TIMConversationType type, String peer) {
		this.owner = owner;
		this.type = type;
		this.peer = peer;
	}

	public void setIdentifer(String peer) {
		this.peer = peer;
	}

	public String getPeer() {
		return peer;
	}

	public TIMConversationType getType() {
		return type;
	}

	private boolean held() {
		return type == TIMConversationType.C2C || type == TIMConversationType.Group;
	}

	/** Marks every message read (a conversation held by no one keeps the given message). */
	public void setReadMessage(TIMMessage message) {
		if (held()) {
			TIMStore.get().markRead(this);
		} else {
			readMessage = message;
		}
	}

	public long getUnreadMessageNum() {
		return held() ? TIMStore.get().unread(this) : 0;
	}

	/** The newest messages, up to count, newest first. */
	public List<TIMMessage> getLastMsgs(int count) {
		List<TIMMessage> result = new ArrayList<TIMMessage>();
		if (!held()) {
			if (readMessage != null) {
				result.add(readMessage);
			}
			return result;
		}
		List<TIMMessage> all = TIMStore.get().list(TIMStore.key(owner, type, peer));
		synchronized (TIMStore.get()) {
			for (int i = all.size() - 1; i >= 0 && result.size() < count; i--) {
				result.add(all.get(i));
			}
		}
		return result;
	}

	/**
	 * last is ignored here, so every call gives the newest messages; the SDK pages back from it.
	 */
	public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> cb) {
		final List<TIMMessage> list = getLastMsgs(count);
		TIMStore.get().post(new Runnable() {
			@Override
			public void run() {
				cb.onSuccess(list);
			}
		});
	}

	public void sendMessage(final TIMMessage message, final TIMValueCallBack<TIMMessage> cb) {
		final int code = TIMStore.get().send(this, message);
		TIMStore.get().post(new Runnable() {
			@Override
			public void run() {
				if (code == 0) {
					cb.onSuccess(message);
				} else {
					cb.onError(code, "send failed");
				}
			}
		});
	}
}
