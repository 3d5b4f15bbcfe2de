/*
 * Acts as the view for the friendship presenter. addFriend and deleteFriend hand requests to the
 * presenter, which reports back through onAddFriend and onDelFriend. There each outcome becomes a
 * toast message. A successful delete also calls the optional DeleteInterFace listener so the
 * caller can react.
 */
package com.bs.encc.tencent.utils;

import android.content.Context;

import com.bs.encc.R;
import com.bs.encc.util.CommonUtil;
import com.tencent.TIMFriendStatus;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;

/**
 * 加好友、删好友，结果提示
 */
public class AddFriendUtil implements FriendshipManageView {
	private Context context;
	private FriendshipManagerPresenter presenter;
	private DeleteInterFace listener;

	public interface DeleteInterFace {
		public void deleteSuc();
	}

	public AddFriendUtil(Context context) {
		this.context = context;
		// The presenter gets this object as its view, so its results arrive in the callback
		// methods below.
		presenter = new FriendshipManagerPresenter(this);
	}

	public void setListener(DeleteInterFace listener) {
		this.listener = listener;
	}

	public void addFriend(String id, String remark, String group, String message) {
		presenter.addFriend(id, remark, group, message);
	}

	public void deleteFriend(String id) {
		presenter.delFriend(id);
	}

	@Override
	public void onAddFriend(TIMFriendStatus status) {
		switch (status) {
		// Immediate success and a pending request each get their own message; every other status
		// is shown as an error.
		case TIM_FRIEND_STATUS_SUCC:
			CommonUtil.newInstance.showMsg(context, context.getString(R.string.add_friend_added));
			break;
		case TIM_ADD_FRIEND_STATUS_PENDING:
			CommonUtil.newInstance.showMsg(context, context.getString(R.string.add_friend_succeed));
			break;
		default:
			CommonUtil.newInstance.showMsg(context, context.getString(R.string.add_friend_error));
			break;
		}
	}

	@Override
	public void onDelFriend(TIMFriendStatus status) {
		if (status == TIMFriendStatus.TIM_FRIEND_STATUS_SUCC) {
			CommonUtil.newInstance.showMsg(context, context.getString(R.string.profile_del_succeed));
			// The listener is optional, and only a successful delete reaches it.
			if (listener != null) {
				listener.deleteSuc();
			}
		} else {
			CommonUtil.newInstance.showMsg(context, context.getString(R.string.profile_del_fail));
		}
	}

	/**
	 * Group changes trigger nothing here.
	 */
	@Override
	public void onChangeGroup(TIMFriendStatus status, String groupName) {
	}
}
