/*
 * Common list-row view implemented by GroupProfile and GroupMemberProfile: avatar, name,
 * description, id and click action.
 */
package com.bs.encc.tencent.model;

import android.content.Context;

/**
 * 资料摘要：好友、群、群成员
 */
public interface ProfileSummary {

	/** 默认头像 **/
	int getAvatarRes();

	String getAvatarUrl();

	String getName();

	String getDescription();

	void onClick(Context context);

	String getIdentify();
}
