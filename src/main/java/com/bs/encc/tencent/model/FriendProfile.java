/*
 * Wraps an IM user profile for list display, choosing a display name and a group name, and handles
 * taps on it. If FriendshipInfo lists the identifier as a friend, a tap opens ChatActivity for a
 * one-to-one conversation. Otherwise the tap shows an add-friend dialog with this object as its
 * listener, and the dialog's sendMsg call forwards the typed message to AddFriendUtil. sendMsg
 * relies on onClick having created addFriendUtil first.
 */
package com.bs.encc.tencent.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bs.encc.R;
import com.bs.encc.base.MyApplication;
import com.bs.encc.dialog.TencentSendAddFriendMsgDialog;
import com.bs.encc.tencent.ChatActivity;
import com.bs.encc.tencent.utils.AddFriendUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMUserProfile;

/**
 * 好友信息单元
 */
public class FriendProfile implements ProfileSummary, TencentSendAddFriendMsgDialog.SendMsgCom {

    private TIMUserProfile profile;
    private boolean isSelected;

    private TencentSendAddFriendMsgDialog dialog;
    private AddFriendUtil addFriendUtil;

    public FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.head_other;
    }

    @Override
    public String getAvatarUrl() {
        return profile.getFaceUrl();
    }

    @Override
    public String getName() {
        // Falls back from remark to nickname to identifier, skipping empty strings; for example,
        // remark "" and nickname "Li" give "Li".
        return !profile.getRemark().equals("") ? profile.getRemark() :
                !profile.getNickName().equals("") ? profile.getNickName() : profile.getIdentifier();
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void onClick(Context context) {
        if (FriendshipInfo.getInstance().isFriend(profile.getIdentifier())) {
            Intent contact = new Intent(context, ChatActivity.class);
            contact.putExtra("identify", profile.getIdentifier());
            contact.putExtra("type", TIMConversationType.C2C);
            contact.putExtra("friendFaceUrl", profile.getFaceUrl());
            context.startActivity(contact);
        } else {
            // The helper and dialog are created on the first non-friend click and then reused,
            // keeping the first click's context.
            if (addFriendUtil == null) {
                addFriendUtil = new AddFriendUtil(context);
            }
            if (dialog == null) {
                dialog = new TencentSendAddFriendMsgDialog(context);
                dialog.setListener(this);
            }
            // The isAdded check stops a repeated click from showing the dialog again while it is
            // still attached.
            if (!dialog.isAdded()) {
                // The cast requires the context to be an Activity.
                dialog.show(((Activity) context).getFragmentManager(), "TencentSendAddFriendMsgDialog");
            }
        }

    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public String getIdentify() {
        return profile.getIdentifier();
    }

    public String getRemark() {
        return profile.getRemark();
    }

    public String getGroupName() {
        // A profile in no friend group reports the localized default group name; otherwise only
        // its first group is used.
        if (profile.getFriendGroups().size() == 0) {
            return MyApplication.getContext().getString(R.string.default_group_name);
        } else {
            return profile.getFriendGroups().get(0);
        }
    }

    @Override
    public void sendMsg(String msg) {
        // Sends the dialog text as the last argument, with two empty strings before it.
        addFriendUtil.addFriend(profile.getIdentifier(), "", "", msg);
    }

}
