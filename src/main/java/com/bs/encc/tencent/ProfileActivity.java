/*
 * Shows one friend's profile page for the user id passed in the Intent extra "identify". onCreate
 * binds the views and click handlers, then does two lookups: an asynchronous request to the
 * Tencent IM friendship manager, whose reply arrives in onSuccess and loads only the avatar, and
 * an immediate read of the cached FriendProfile in showProfile, which fills the name, id, remark
 * and group. Remark edits go through EditActivity, and delete and group changes go through
 * FriendshipManagerPresenter, which calls back into this activity. Leaving by back hands the shown
 * remark to the caller.
 */
package com.bs.encc.tencent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bs.encc.R;
import com.bs.encc.base.BaseFragmentActivity;
import com.bs.encc.net.AsynImageLoader;
import com.bs.encc.tencent.model.FriendProfile;
import com.bs.encc.tencent.model.FriendshipInfo;
import com.bs.encc.tencent.view.CircleImageView;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.view.MyTabBar;
import com.bs.encc.view.MyTitleBar;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendStatus;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends BaseFragmentActivity implements
		FriendshipManageView, View.OnClickListener, TIMValueCallBack<List<TIMUserProfile>>{
	private static final String TAG = ProfileActivity.class.getSimpleName();
	/**
	 * Request codes that onActivityResult compares against to tell which screen returned a result.
	 */
	private final int CHANGE_CATEGORY_CODE = 100;
	private final int CHANGE_REMARK_CODE = 200;
	private Bitmap bm;
	private FriendshipManagerPresenter friendshipManagerPresenter;
	/**
	 * Friend id from the launching Intent, used for the profile request, for deletion and as the
	 * fallback remark on back.
	 */
	private String identify;
	/**
	 * Group name last shown in the category row, updated from the cached profile or an edit
	 * result.
	 */
	private String categoryStr;
	private MyTitleBar titleBar;
	private MyTabBar id;
	private MyTabBar remark;
	private CircleImageView friendFaceImg;
	private String friendFaceUrl;
	private AsynImageLoader asynImageLoader;

	/**
	 * 打开该页面
	 * 
	 * @param context
	 * @param identify
	 *            朋友的id
	 */
	public static void navToProfile(Context context, String identify) {
		// The extra key "identify" must match the key read in onCreate, or the page opens with a
		// null id.
		Intent intent = new Intent(context, ProfileActivity.class);
		intent.putExtra("identify", identify);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		titleBar = (MyTitleBar)findViewById(R.id.title);
		id = (MyTabBar)findViewById(R.id.id);
		remark = (MyTabBar)findViewById(R.id.remark);
		friendFaceImg = (CircleImageView)findViewById(R.id.avatar);
		titleBar.getLeftImg1().setOnClickListener(this);
		findViewById(R.id.btnDel).setOnClickListener(this);
		findViewById(R.id.btnChat).setOnClickListener(this);
		identify = getIntent().getStringExtra("identify");
		friendshipManagerPresenter = new FriendshipManagerPresenter(this);
		asynImageLoader = new AsynImageLoader(this);
		//获取用户资料
		List<String> users = new ArrayList<String>();
		users.add(identify);
		// This call returns before the reply arrives; the reply comes back to this activity
		// through onSuccess or onError. showProfile runs next from local cache, so the text
		// appears before the avatar does.
		TIMFriendshipManager.getInstance().getUsersProfile(users,ProfileActivity.this);
		showProfile(identify);
	}

	/**
	 * A null profile means the id is not in the cached friend list (hence the "isFriend" log);
	 * then nothing is filled and the views keep their layout defaults.
	 */
	public void showProfile(String identify) {
		// Declared final because the anonymous remark listener below captures it.
		final FriendProfile profile = FriendshipInfo.getInstance().getProfile(
				identify);
		Log.d(TAG, "show profile isFriend " + (profile != null));
		if (profile != null) {
			TextView name = (TextView)findViewById(R.id.name);
			name.setText(profile.getName());

			id.getLeftTextView().setText(profile.getIdentify());
			id.getLeftTextView().setTextColor(getResources().getColor(R.color.black));
			remark.getRightTextView().setText(profile.getRemark());
			remark.getLeftTextView().setTextColor(getResources().getColor(R.color.black));
			// Opens EditActivity with the current remark and CHANGE_REMARK_CODE; the callback
			// saves the new text remotely through setRemarkName, and the row is refreshed later in
			// onActivityResult.
			remark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditActivity.navToEdit(ProfileActivity.this,
							getString(R.string.profile_remark_edit),remark.getRightTextView().getText().toString(), CHANGE_REMARK_CODE,
							new EditActivity.EditInterface() {
								@Override
								public void onEdit(String str,
										TIMCallBack callBack) {
									FriendshipManagerPresenter.setRemarkName(
											profile.getIdentify(), str,
											callBack);
								}
							}, 20);
				}
			});
			MyTabBar category = (MyTabBar)findViewById(R.id.group);
			categoryStr = profile.getGroupName();
			category.getRightTextView().setText(categoryStr);

		}
	}

	/**
	 * The back icon goes through onBackPressed so the remark result is still set. Delete does not
	 * close the page here; it waits for onDelFriend.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img1:
			this.onBackPressed();
			break;
		case R.id.btnDel:
			friendshipManagerPresenter.delFriend(identify);
			break;
		case R.id.btnChat:
			finish();
			break;
		default:
			break;
		}

	}


	/**
	 * Only RESULT_OK updates a row, so a cancelled edit leaves the old text in place.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CHANGE_CATEGORY_CODE) {
			if (resultCode == RESULT_OK) {
				MyTabBar category = (MyTabBar) findViewById(R.id.group);
				categoryStr = data.getStringExtra("category");
				category.getRightTextView().setText(categoryStr);
			}
		} else if (requestCode == CHANGE_REMARK_CODE) {
			if (resultCode == RESULT_OK) {
				remark.getRightTextView().setText(data.getStringExtra("result"));
			}
		}

	}

	@Override
	public void onAddFriend(TIMFriendStatus status) {

	}

	/**
	 * Only a successful delete closes the page with RESULT_OK; an unknown status shows a failure
	 * toast, and any other status is ignored.
	 */
	@Override
	public void onDelFriend(TIMFriendStatus status) {
		switch (status) {
		case TIM_FRIEND_STATUS_UNKNOWN:
			Toast.makeText(this, getResources().getString(R.string.profile_del_fail), Toast.LENGTH_SHORT).show();
			break;
		case TIM_FRIEND_STATUS_SUCC:
			Toast.makeText(this, getResources().getString(R.string.profile_del_succeed), Toast.LENGTH_SHORT).show();// 删好友成功
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onChangeGroup(TIMFriendStatus status, String group) {
		MyTabBar category = (MyTabBar)findViewById(R.id.group);
		// A null group shows the default group name, so a friend moved out of every group still
		// gets a label.
		String groupStr = group==null?getString(R.string.default_group_name):group;
		switch (status) {
		case TIM_FRIEND_STATUS_UNKNOWN:
			CommonUtil.newInstance.showMsg(this,"ProfileActivity->250");
			break;
		case TIM_FRIEND_STATUS_SUCC:
			category.getRightTextView().setText(groupStr);
			break;
		default:
			CommonUtil.newInstance.showMsg(this,"ProfileActivity->260");
			break;
		}
	}

	/**
	 * The result must be set before super.onBackPressed finishes the activity. An empty remark
	 * falls back to the id, so with remark "" and identify "u1" the caller receives remark "u1"
	 * with result code 1234.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		String remarkStr =  remark.getRightTextView().getText().toString();
		if(remarkStr==null || remarkStr.equals("")){
			remarkStr = identify;
		}
		intent.putExtra("remark", remarkStr);
		setResult(1234,intent);
		super.onBackPressed();
	}


	/**
	 * Failures are ignored, so the avatar keeps its layout default.
	 */
	@Override
	public void onError(int arg0, String arg1) {

	}

	@Override
	public void onSuccess(List<TIMUserProfile> profiles) {
		// Only the first profile is read, because onCreate requests exactly one id.
		if(profiles!=null&&profiles.size()>0) {
			TIMUserProfile myProfile = profiles.get(0);
			friendFaceUrl = myProfile.getFaceUrl();
			// An empty or missing face URL leaves the default avatar; otherwise the view is tagged
			// with the URL before the asynchronous load starts.
			if(friendFaceUrl!=null && !friendFaceUrl.equals("")) {
				friendFaceImg.setTag(friendFaceUrl);
				asynImageLoader.setBitmap(friendFaceImg, friendFaceUrl);
			}
		}
	}
}
