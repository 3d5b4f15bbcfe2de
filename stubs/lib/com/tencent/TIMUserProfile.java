/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMUserProfile (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). A user's profile as the logged-in user sees it (with their remark and friend group).
 */
package com.tencent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TIMUserProfile implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String identifier;
	private final String nickName;
	private final String remark;
	private final String faceUrl;
	private final List<String> friendGroups = new ArrayList<String>();

	TIMUserProfile(String identifier, String nickName, String remark, String faceUrl, String friendGroup) {
		this.identifier = identifier;
		this.nickName = nickName;
		this.remark = remark;
		this.faceUrl = faceUrl;
		if (friendGroup != null && friendGroup.length() > 0) {
			friendGroups.add(friendGroup);
		}
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getNickName() {
		return nickName;
	}

	public String getRemark() {
		return remark;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public List<String> getFriendGroups() {
		return friendGroups;
	}
}
