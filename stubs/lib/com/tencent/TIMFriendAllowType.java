/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMFriendAllowType (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). Whether adding this user as a friend needs their confirmation.
 */
package com.tencent;

public enum TIMFriendAllowType {
	TIM_FRIEND_ALLOW_ANY, TIM_FRIEND_NEED_CONFIRM
}
