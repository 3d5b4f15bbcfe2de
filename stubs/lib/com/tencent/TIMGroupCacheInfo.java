/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMGroupCacheInfo (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). A group of the logged-in user, as group events carry it.
 */
package com.tencent;

public class TIMGroupCacheInfo {
	private final TIMGroupDetailInfo groupInfo;

	TIMGroupCacheInfo(TIMGroupDetailInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	public TIMGroupDetailInfo getGroupInfo() {
		return groupInfo;
	}
}
