/*
 * Stand-in for the Tencent IM demo's com.tencent.qcloud.presentation.event.MessageEvent (the IM service can't be had here;
 * this works on the in-memory com.tencent.TIMStore). Tells observers of each new message (a System message when requests change).
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.TIMMessage;

import java.util.Observable;

public class MessageEvent extends Observable {
	private static final MessageEvent INSTANCE = new MessageEvent();

	public static MessageEvent getInstance() {
		return INSTANCE;
	}

	public void onNewMessage(TIMMessage message) {
		setChanged();
		notifyObservers(message);
	}
}
