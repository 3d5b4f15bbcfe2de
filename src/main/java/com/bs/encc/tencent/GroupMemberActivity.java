/*
 * Lists the members of one group, whose id, type and owner id come from the launching intent.
 * bindEvent requests the member list with this activity as the callback. onSuccess rebuilds `list`
 * from the member records, then fetches user profiles for those ids. The owner's profile fills the
 * header view and every other profile becomes a row in `memberProfiles`, which the adapter
 * displays. Tapping a row opens either the current user's info screen or another member's screen
 * for a result, and that result either removes a kicked member from both lists or updates the
 * member's group data. The title's right text opens the friend chooser; on return the picked users
 * are invited and the member list is reloaded, which runs the same chain again.
 */
package com.bs.encc.tencent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bs.encc.MyInfoActivity;
import com.bs.encc.OtherPerSonInfoActivity;
import com.bs.encc.R;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.tencent.adapters.GroupMemProListAdapter;
import com.bs.encc.tencent.model.GroupMemberProfile;
import com.bs.encc.tencent.model.ProfileSummary;
import com.bs.encc.tencent.view.CircleImageView;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.view.MyTitleBar;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberActivity extends BaseActivity implements TIMValueCallBack<List<TIMGroupMemberInfo>>, View.OnClickListener{
    private String groupId;
    private ListView listView;
    /**
     * Group member records from the member query; rows are matched against it by identifier, and
     * it carries role, quiet time and name card.
     */
    private List<ProfileSummary> list = new ArrayList<>();
    private final int MEM_REQ = 100;
    private final int CHOOSE_MEM_CODE = 200; //成员选择
    /**
     * Position of the last tapped row in memberProfiles, read back in onActivityResult to find the
     * member the result is about.
     */
    private int memIndex;
    private View groupAdmin;
    private String type;
    /**
     * User profiles shown by the adapter; the owner is kept out of it and shown in the header
     * instead.
     */
    private List<TIMUserProfile> memberProfiles = new ArrayList<TIMUserProfile>();
    private GroupMemProListAdapter adapter;
    private MyTitleBar title;
    private CircleImageView groupOwnerHead;
    private TextView groupOwnerName;
    /**
     * Owner id from the intent, compared with each profile identifier to separate the owner from
     * the rows.
     */
    private String groupOwner="";
    
    @Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group_member);
	}

	@Override
	protected void bindData() {
		title=(MyTitleBar) findViewById(R.id.group_mem_title);
        groupId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        groupOwner = getIntent().getStringExtra("GroupOwner");
        listView = (ListView) findViewById(R.id.list);
        groupAdmin = findViewById(R.id.groupAdmin);
        //自定义群体成员列表，隐藏添加好友模块
        findViewById(R.id.addFriend).setVisibility(View.GONE);
        groupOwnerHead = (CircleImageView) findViewById(R.id.avatar);
        groupOwnerName = (TextView) findViewById(R.id.name);
        // The adapter holds the memberProfiles list object itself, so the code only clears, adds
        // to or removes from that list and then calls notifyDataSetChanged.
        adapter = new GroupMemProListAdapter(this, R.layout.item_profile_summary, memberProfiles, "GroupMemberActivity");
	        
	}

	@Override
	protected void bindEvent() {
		title.getLeftImg1().setOnClickListener(this);
		title.getRightText1().setOnClickListener(this);
		groupAdmin.setOnClickListener(this);
		listView.setAdapter(adapter);
        // Requests the group's members; the answer arrives in this class's onSuccess or onError.
        TIMGroupManager.getInstance().getGroupMembers(groupId, this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                memIndex = position;
                TIMUserProfile profile = memberProfiles.get(position);
                // A row for the current user opens the own-info screen without a result; any other
                // member's screen is opened with MEM_REQ so a kick or an edit comes back.
                if (profile.getIdentifier().equals(MyUserInfo.userInfo.getUserName(context)) ) {
                    Intent intent = new Intent(GroupMemberActivity.this, MyInfoActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(GroupMemberActivity.this, OtherPerSonInfoActivity.class);
                    intent.putExtra("userName", profile.getIdentifier());
                    intent.putExtra("flag", "other");
                    startActivityForResult(intent, MEM_REQ);
                }
            }
        });
	}

	
	/**
	 * 点击具体操作
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img1:
			finish();
			break;
		case R.id.right_text1:
			startActivityForResult(new Intent(context, ChooseFriendActivity.class), CHOOSE_MEM_CODE);
			break;
		case R.id.groupAdmin:
			Intent intent = new Intent();
			intent.setClass(context,MyInfoActivity.class);
			startActivity(intent);
			break;
		}
	}

    @Override
    public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
        // Cleared before refilling, so a reload after an invitation does not duplicate members.
        list.clear();
        if (timGroupMemberInfos != null) {
            //获取群成员列表
            for (TIMGroupMemberInfo item : timGroupMemberInfos) {
                list.add(new GroupMemberProfile(item));
            }

            // 获取群成员资料列表
            List<String> userNames = new ArrayList<>();
            // Collects the identifiers in member-list order for the profile request.
            for(int i = 0; i < list.size(); i++){
                userNames.add(list.get(i).getIdentify());
            }
            TIMFriendshipManager.getInstance().getUsersProfile(userNames, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(List<TIMUserProfile> timUserProfiles) {

                    // Cleared only when the profile answer arrives, so the previous rows remain
                    // until then.
                    memberProfiles.clear();
                    // An empty or null profile result leaves memberProfiles cleared, and the list
                    // is refreshed to show that.
                    if(timUserProfiles != null && timUserProfiles.size() > 0){
                        for(int i = 0; i < timUserProfiles.size(); i++){
                            // If groupOwner is null, equals returns false for every profile, so no
                            // header is filled and every profile becomes a row.
                            if(timUserProfiles.get(i).getIdentifier().equals(groupOwner))
                            {
                                setGroupOnwerLay(timUserProfiles.get(i));
                            }
                            else
                            {
                                memberProfiles.add(timUserProfiles.get(i));
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });



            // Refreshes after the member list is rebuilt; the profile callback refreshes the
            // adapter again once the rows are filled.
            adapter.notifyDataSetChanged();
        }
    }
    
    
    /**
     *设置群主的头像，昵称，群名片等 
     */
    private void setGroupOnwerLay(TIMUserProfile timUserProfile) {
		groupOwnerHead.setTag(timUserProfile.getFaceUrl());
		CommonUtil.newInstance.getAsynImageLoader(context).setBitmap(groupOwnerHead, timUserProfile.getFaceUrl());
		
		String nameRemark=timUserProfile.getRemark();
		String nickName=timUserProfile.getNickName();
		String identfy=timUserProfile.getIdentifier();
		// The display name takes the remark first, then the nickname, then the identifier, and
		// skips a value that is null or empty. Example: remark "" and nickname "Li" shows "Li".
		if(nameRemark != null && !nameRemark.equals("")){
			groupOwnerName.setText(nameRemark);
		} else if(nickName !=null && !nickName.equals("")){
			groupOwnerName.setText(nickName);
		}
		else{
			groupOwnerName.setText(identfy);
		}
	}

    @Override
    public void onError(int i, String s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (MEM_REQ == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra defaults to false, which takes the update branch.
                boolean isKick = data.getBooleanExtra("isKick", false);
                if (isKick) {
                    // memIndex indexes the row clicked in memberProfiles; the same member also
                    // leaves list.
                    TIMUserProfile kicked = memberProfiles.remove(memIndex);
                    // Removes only the first entry in list with the kicked identifier, then stops.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getIdentify().equals(kicked.getIdentifier())) {
                            list.remove(i);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    GroupMemberProfile profile = (GroupMemberProfile) data.getSerializableExtra("data");
                    // The update applies only when the entry at memIndex exists and has the
                    // returned identifier; otherwise the result is ignored.
                    if (memIndex < list.size() && list.get(memIndex).getIdentify().equals(profile.getIdentify())) {
                        GroupMemberProfile mMemberProfile = (GroupMemberProfile) list.get(memIndex);
                        mMemberProfile.setRoleType(profile.getRole());
                        mMemberProfile.setQuietTime(profile.getQuietTime());
                        mMemberProfile.setName(profile.getNameCard());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }else if(CHOOSE_MEM_CODE == requestCode){
			if(resultCode == Activity.RESULT_OK){
			List<String> members = new ArrayList<>();
			for (String select : data.getStringArrayListExtra("select")) {
				// The same separator parse as group creation: only the text before the first
				// separator is kept as the user id.
				members.add(select.split("&&&&&&&&&")[0]);
			}
			GroupManagerPresenter.inviteGroup(groupId,members,new TIMValueCallBack<List<TIMGroupMemberResult>>() {

                @Override
				public void onError(int i, String s) {
					Toast.makeText(GroupMemberActivity.this, getString(R.string.chat_setting_invite_error), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
					// A successful invitation reloads the members with this activity as the
					// callback, so onSuccess rebuilds both lists; a failed one only shows a toast.
					TIMGroupManager.getInstance().getGroupMembers(groupId, GroupMemberActivity.this);
					}
				});
			}
		}
	}
}
