/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMGroupPendencyItem (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). A request to join a group the logged-in user owns, with its answers.
 */
package com.tencent;

public class TIMGroupPendencyItem {
	private final String groupId, groupName, fromUser, requestMsg;
	private final long addTime;

	TIMGroupPendencyItem(String groupId, String groupName, String fromUser, String requestMsg, long addTime) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.fromUser = fromUser;
		this.requestMsg = requestMsg;
		this.addTime = addTime;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getFromUser() {
		return fromUser;
	}

	public String getRequestMsg() {
		return requestMsg;
	}

	public long getAddTime() {
		return addTime;
	}

	/**
	 * msg is ignored here; the SDK sends it with the answer.
	 */
	public void accept(String msg, TIMCallBack cb) {
		answer(true, cb);
	}

	public void refuse(String msg, TIMCallBack cb) {
		answer(false, cb);
	}

	private void answer(boolean accept, final TIMCallBack cb) {
		final boolean ok = TIMStore.get().answerGroupRequest(groupId, fromUser, accept);
		TIMStore.get().post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					cb.onSuccess();
				} else {
					cb.onError(TIMStore.ERR_NO_SUCH_GROUP, "no such request");
				}
			}
		});
	}
}
