/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMGroupDetailInfo (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). A group's details.
 */
package com.tencent;

public class TIMGroupDetailInfo {
	private final String groupId, groupName, groupType, groupOwner, faceUrl;

	TIMGroupDetailInfo(String groupId, String groupName, String groupType, String groupOwner, String faceUrl) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupType = groupType;
		this.groupOwner = groupOwner;
		this.faceUrl = faceUrl;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupType() {
		return groupType;
	}

	public String getGroupOwner() {
		return groupOwner;
	}

	public String getFaceUrl() {
		return faceUrl;
	}
}
