/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMManager (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). Login, logout and the logged-in user's conversations.
 */
package com.tencent;

import android.content.Context;

import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.tlslibrary.service.TLSService;

import java.util.List;

public class TIMManager {
	public static final int ERR_USER_SIG = 70001;
	private static final TIMManager INSTANCE = new TIMManager();
	private TIMUserStatusListener statusListener;

	public static TIMManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
	}

	public void setLogLevel(TIMLogLevel level) {
	}

	public void setLogPrintEnable(boolean enable) {
	}

	public void setLogPrintEanble(boolean enable) {
	}

	public void setUserStatusListener(TIMUserStatusListener listener) {
		statusListener = listener;
	}

	/** An empty signature is refused; otherwise the identifier becomes the logged-in user. */
	public void login(int sdkAppId, final TIMUser user, final String userSig, final TIMCallBack cb) {
		// Any non-empty signature is accepted here, while the SDK has the IM service check it.
		final boolean ok = userSig != null && userSig.length() > 0 && user.getIdentifier() != null
				&& user.getIdentifier().length() > 0;
		if (ok) {
			TIMStore.get().login(user.getIdentifier());
			TLSService.getInstance().loggedIn(user.getIdentifier(), userSig);
		}
		TIMStore.get().post(new Runnable() {
			@Override
			public void run() {
				if (!ok) {
					cb.onError(ERR_USER_SIG, "userSig invalid");
					return;
				}
				cb.onSuccess();
				FriendshipEvent.getInstance().onChange(FriendshipEvent.NotifyType.REFRESH);
				GroupEvent.getInstance().onChange(GroupEvent.NotifyType.REFRESH, null);
			}
		});
	}

	public void logout() {
		TIMStore.get().login("");
	}

	public String getLoginUser() {
		return TIMStore.get().me();
	}

	public List<TIMConversation> getConversationList() {
		return TIMStore.get().conversations();
	}

	public TIMConversation getConversation(TIMConversationType type, String peer) {
		return new TIMConversation(TIMStore.get().me(), type, peer);
	}
}
