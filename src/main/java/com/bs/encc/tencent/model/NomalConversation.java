/*
 * A one-to-one or group chat, built from the SDK conversation with the peer id as identify. The
 * last message is cached once it is loaded or set, and it drives both the summary and the time.
 * Names come from the GroupInfo or FriendshipInfo caches and fall back to the id. Equality is by
 * peer and type, so this object can be matched against the rows in MyConversation.
 */
package com.bs.encc.tencent.model;

import android.content.Context;

import com.bs.encc.tencent.ChatActivity;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;

import java.util.List;

/**
 * 单聊、群聊会话
 */
public class NomalConversation extends Conversation {
	private TIMConversation conversation;
	private Message lastMessage;

	public NomalConversation(TIMConversation conversation) {
		this.conversation = conversation;
		this.identify = conversation.getPeer();
	}

	public TIMConversationType getType() {
		return conversation.getType();
	}

	/**
	 * Once loaded, the cached message is replaced only through this setter.
	 */
	public void setLastMessage(Message lastMessage) {
		this.lastMessage = lastMessage;
	}

	private Message lastMessage() {
		if (lastMessage == null) {
			// Loads the single newest message on first use. An empty conversation leaves the cache
			// null, so the load is tried again on the next call.
			List<TIMMessage> last = conversation.getLastMsgs(1);
			if (!last.isEmpty()) {
				lastMessage = MessageFactory.getMessage(last.get(0));
			}
		}
		return lastMessage;
	}

	@Override
	public String getName() {
		if (getType() == TIMConversationType.Group) {
			// Only groups of type "Public" are looked up, so groups of any other type show their
			// id.
			GroupProfile group = GroupInfo.getInstance().getGroupProfile("Public", identify);
			return group == null ? identify : group.getName();
		}
		// A non-group conversation takes the friend's name, or the peer id when the peer is not in
		// the friend cache.
		FriendProfile friend = FriendshipInfo.getInstance().getProfile(identify);
		return friend == null ? identify : friend.getName();
	}

	@Override
	public long getUnreadNum() {
		return conversation.getUnreadMessageNum();
	}

	@Override
	public String getLastMessageSummary() {
		return lastMessage() == null ? "" : lastMessage().getSummary();
	}

	@Override
	public long getLastMessageTime() {
		// A conversation with no message reports 0, which sorts it last and makes TimeUtil print
		// nothing.
		return lastMessage() == null ? 0 : lastMessage().getMessage().timestamp();
	}

	@Override
	public void navToDetail(Context context) {
		ChatActivity.navToChat(context, identify, getType());
	}

	@Override
	public void navToDetail(Context context, String headUrl) {
		// Unlike the one-argument form, this forwards the head URL to the chat screen.
		ChatActivity.navToChat(context, identify, "", headUrl, getType());
	}

	/** 同一个会话：对方和类型相同；也可以和包着它的MyConversation比较 **/
	@Override
	public boolean equals(Object o) {
		// Unwrapping MyConversation keeps this equals consistent with MyConversation.equals in the
		// other direction.
		if (o instanceof MyConversation) {
			o = ((MyConversation) o).getConversation();
		}
		if (!(o instanceof NomalConversation)) {
			return false;
		}
		NomalConversation other = (NomalConversation) o;
		return identify.equals(other.identify) && getType() == other.getType();
	}

	@Override
	public int hashCode() {
		// Combines peer and type, the same fields equals compares, so equal conversations hash
		// alike.
		return identify.hashCode() * 31 + getType().hashCode();
	}
}
