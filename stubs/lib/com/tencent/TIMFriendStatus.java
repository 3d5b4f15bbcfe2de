/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMFriendStatus (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). The outcome of a friend operation.
 */
package com.tencent;

public enum TIMFriendStatus {
	TIM_FRIEND_STATUS_SUCC, TIM_FRIEND_STATUS_UNKNOWN, TIM_ADD_FRIEND_STATUS_PENDING,
	TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD, TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST,
	TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST, TIM_ADD_FRIEND_STATUS_ALREADY_FRIEND
}
