/*
 * Screen for creating a group chat. The user types a group name and then picks members on the
 * friend chooser screen, which opens only when the name is non-empty. When the chooser returns OK,
 * onActivityResult passes the name, the fixed group type and the selected entries to createGroup.
 * createGroup turns each entry into a member record and asks the Tencent group manager to create
 * the group. The callback shows a toast and closes the screen only on success.
 */
package com.bs.encc.tencent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bs.encc.R;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.view.MyTitleBar;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群聊界面
 */
public class CreateGroupActivity extends BaseActivity implements View.OnClickListener{
	private MyTitleBar title;
	private EditText mInputView;
	private TextView mAddMembers;
	private String type;
	/**
	 * Request code that links the chooser launched in toChooseFriendPage to the result check in
	 * onActivityResult.
	 */
	private final int CHOOSE_MEM_CODE = 100; //成员选择

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_create_group);
	}

	@Override
	protected void bindData() {
		title=(MyTitleBar) findViewById(R.id.create_group_actionbar);
		// The group type is fixed here and passed unchanged through onActivityResult into
		// createGroup.
		type="Public";
		mInputView = (EditText) findViewById(R.id.input_group_name);
		mAddMembers = (TextView) findViewById(R.id.btn_add_group_member);
	}

	@Override
	protected void bindEvent() {
		mAddMembers.setOnClickListener(this);
		title.getLeftImg1().setOnClickListener(this);
	}
	
	/**
	 * 点击按钮具体操作
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img1:
			finish();
			break;
		case R.id.btn_add_group_member:
			toChooseFriendPage();
			break;
		}
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(CHOOSE_MEM_CODE == requestCode){
			if(resultCode == Activity.RESULT_OK){
				// The name is read when the chooser returns, not when it was opened; the "select"
				// extra carries the chosen entries.
				createGroup(mInputView.getText().toString(), type, data.getStringArrayListExtra("select"),new TIMValueCallBack<String>() {

					@Override
				public void onError(int i, String s) {
						// Error code 80001 gets its own message; every other code gets the generic
						// failure toast and the screen stays open.
						if(i == 80001){
							Toast.makeText(CreateGroupActivity.this, getString(R.string.create_group_fail_because_wording), Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(CreateGroupActivity.this, getString(R.string.create_group_fail), Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onSuccess(String s) {
						Toast.makeText(CreateGroupActivity.this, getString(R.string.create_group_succeed), Toast.LENGTH_SHORT).show();
						CreateGroupActivity.this.finish();
					}
				});
			}
		}
	}
	
	private void createGroup(String name, String type,List<String> members,final TIMValueCallBack<String> callBack){
		List<TIMGroupMemberInfo> memberinfos = new ArrayList<TIMGroupMemberInfo>();
		for(String member : members){
			TIMGroupMemberInfo newMember = new TIMGroupMemberInfo();
			// Each selected entry is split on a fixed separator, and only the text before the
			// first separator is used as the user id; an entry with no separator is used whole.
			newMember.setUser(member.split("&&&&&&&&&")[0]);
			memberinfos.add(newMember);
		}
		TIMGroupManager.CreateGroupParam groupParam = TIMGroupManager.getInstance().new CreateGroupParam();
		groupParam.setGroupName(name);
		groupParam.setMembers(memberinfos);
		groupParam.setGroupType(type);
		TIMGroupManager.getInstance().createGroup(groupParam,callBack);
	}
	
	/**
	 * 转到选择好友页面
	 */
	private void toChooseFriendPage(){
		// An empty name stops here with a prompt, so the chooser, and with it group creation, is
		// only reached with a non-empty name.
		if(mInputView.getText().toString().equals("")){
			CommonUtil.newInstance.showMsg(context, "请输入群名称");
		}else{
			Intent intent = new Intent(this,ChooseFriendActivity.class);
			startActivityForResult(intent, CHOOSE_MEM_CODE);
		}
	}

}
