/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMConversationType (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). Invalid is a conversation the service does not hold.
 */
package com.tencent;

public enum TIMConversationType {
	Invalid, C2C, Group, System
}
