/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMGroupMemberRoleType (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). A member's role in a group.
 */
package com.tencent;

public enum TIMGroupMemberRoleType {
	Owner, Normal
}
