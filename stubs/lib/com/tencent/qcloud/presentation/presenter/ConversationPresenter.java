/*
 * Stand-in for the Tencent IM demo's com.tencent.qcloud.presentation.presenter.ConversationPresenter (the IM service
 * can't be had here; this works on the in-memory com.tencent.TIMStore). Loads the logged-in user's conversations with their last messages and passes on new messages and changes.
 */
package com.tencent.qcloud.presentation.presenter;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMStore;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ConversationPresenter implements Observer {
	private final ConversationView view;

	public ConversationPresenter(ConversationView view) {
		this.view = view;
		MessageEvent.getInstance().addObserver(this);
		FriendshipEvent.getInstance().addObserver(this);
		GroupEvent.getInstance().addObserver(this);
	}

	public void getConversation() {
		TIMStore.get().post(new Runnable() {
			@Override
			public void run() {
				List<TIMConversation> list = TIMManager.getInstance().getConversationList();
				view.initView(list);
				// then each conversation's last message, as one that arrives: the view fills in its row
				for (TIMConversation conversation : list) {
					List<TIMMessage> last = conversation.getLastMsgs(1);
					if (conversation.getType() != TIMConversationType.System && !last.isEmpty()) {
						view.updateMessage(last.get(0));
					}
				}
			}
		});
	}

	public boolean delConversation(TIMConversationType type, String peer) {
		return TIMStore.get().deleteConversation(type, peer);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof MessageEvent) {
			view.updateMessage((TIMMessage) data);
		} else if (observable instanceof FriendshipEvent) {
			view.updateFriendshipMessage();
		} else if (observable instanceof GroupEvent) {
			GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
			if (cmd.type == GroupEvent.NotifyType.UPDATE) {
				view.updateGroupInfo((TIMGroupCacheInfo) cmd.data);
			} else {
				view.refresh();
			}
		}
	}
}
