/*
 * ProfileSummary view of one group, holding the group detail from a cache entry. The group id
 * serves as its identifier, and clicking it opens a group chat with that id.
 */
package com.bs.encc.tencent.model;

import android.content.Context;

import com.bs.encc.R;
import com.bs.encc.tencent.ChatActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupDetailInfo;

/**
 * 群资料
 */
public class GroupProfile implements ProfileSummary {
	private TIMGroupDetailInfo profile;

	public GroupProfile(TIMGroupCacheInfo cacheInfo) {
		// Only the detail info is kept from the cache entry.
		this.profile = cacheInfo.getGroupInfo();
	}

	public TIMGroupDetailInfo getProfile() {
		return profile;
	}

	@Override
	public int getAvatarRes() {
		return R.drawable.ic_group_hover;
	}

	@Override
	public String getAvatarUrl() {
		return profile.getFaceUrl();
	}

	@Override
	public String getName() {
		return profile.getGroupName();
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void onClick(Context context) {
		ChatActivity.navToChat(context, getIdentify(), TIMConversationType.Group);
	}

	@Override
	public String getIdentify() {
		return profile.getGroupId();
	}
}
