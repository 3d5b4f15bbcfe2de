/*
 * Serializable snapshot of one group member, taken from the member info: id, name card, mute
 * seconds and role. The role, mute time and name card can be changed afterwards. As a
 * ProfileSummary it has a fixed local avatar, no URL and no description, and a click does nothing.
 */
package com.bs.encc.tencent.model;

import android.content.Context;

import com.bs.encc.R;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberRoleType;

import java.io.Serializable;

/**
 * 群成员资料
 */
public class GroupMemberProfile implements ProfileSummary, Serializable {
	private static final long serialVersionUID = 1L;
	private String identify;
	private String name;
	/**
	 * Mute duration in seconds, as returned by getSilenceSeconds.
	 */
	private long quietTime;
	private TIMGroupMemberRoleType roleType;

	public GroupMemberProfile(TIMGroupMemberInfo info) {
		identify = info.getUser();
		name = info.getNameCard();
		quietTime = info.getSilenceSeconds();
		roleType = info.getRole();
	}

	@Override
	public int getAvatarRes() {
		return R.drawable.head_other;
	}

	@Override
	public String getAvatarUrl() {
		return null;
	}

	@Override
	public String getName() {
		// A null or empty name card shows the user id instead; getNameCard returns the raw card
		// without this fallback.
		return name == null || name.equals("") ? identify : name;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void onClick(Context context) {
	}

	@Override
	public String getIdentify() {
		return identify;
	}

	public TIMGroupMemberRoleType getRole() {
		return roleType;
	}

	public void setRoleType(TIMGroupMemberRoleType roleType) {
		this.roleType = roleType;
	}

	public long getQuietTime() {
		return quietTime;
	}

	public void setQuietTime(long quietTime) {
		this.quietTime = quietTime;
	}

	public String getNameCard() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
