/*
 * Looks up one account by its exact id and lists what comes back. Tapping a row opens the profile
 * screen when the FriendshipInfo cache says the person is a friend, and the add-friend screen
 * otherwise. BaseActivity's createUI, bindData and bindEvent hooks set the layout, wire the list
 * to an adapter over names, and then attach listeners, so the views are found before any listener
 * is set. The search button passes the id to the friendship manager with this activity as the
 * callback. onSuccess then replaces results and rebuilds names, so list positions line up with
 * profiles.
 */
package com.bs.encc.tencent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.bs.encc.R;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.tencent.model.FriendshipInfo;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.view.MyTitleBar;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 按账号找人：点开好友看资料，点开别人加好友
 */
public class SearchFriendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		TIMValueCallBack<List<TIMUserProfile>> {
	private MyTitleBar title;
	private EditText input;
	/**
	 * Profiles from the latest search. Index i matches row i in names, and onItemClick relies on
	 * that to map a tapped position back to a profile.
	 */
	private List<TIMUserProfile> results = new ArrayList<TIMUserProfile>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_friend);
	}

	@Override
	protected void bindData() {
		title = (MyTitleBar) findViewById(R.id.title);
		input = (EditText) findViewById(R.id.inputSearch);
		// The adapter wraps the names list itself, so the rows update by clearing and refilling
		// that list and then calling notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(context, R.layout.item_chat_message, names);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
	}

	@Override
	protected void bindEvent() {
		title.getLeftImg1().setOnClickListener(this);
		findViewById(R.id.searchBt).setOnClickListener(this);
		((ListView) findViewById(R.id.list)).setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img1:
			finish();
			break;
		case R.id.searchBt:
			String id = input.getText().toString().trim();
			// Input of only spaces trims to empty and stops here with a prompt, before any lookup.
			if (id.equals("")) {
				CommonUtil.newInstance.showMsg(context, "请输入账号");
				return;
			}
			TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(id), this);
			break;
		}
	}

	@Override
	public void onError(int code, String desc) {
		CommonUtil.newInstance.showMsg(context, "查找失败");
	}

	@Override
	public void onSuccess(List<TIMUserProfile> profiles) {
		results = profiles;
		names.clear();
		for (TIMUserProfile profile : profiles) {
			// An empty nickname shows just the id; otherwise the nickname is followed by the id in
			// full-width brackets, e.g. nickname "A" and id "u1" give A（u1）.
			names.add(profile.getNickName().equals("") ? profile.getIdentifier()
					: profile.getNickName() + "（" + profile.getIdentifier() + "）");
		}
		adapter.notifyDataSetChanged();
		// An empty result still clears the old rows before the not-found message is shown.
		if (profiles.isEmpty()) {
			CommonUtil.newInstance.showMsg(context, "没有找到该用户");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TIMUserProfile profile = results.get(position);
		// Friend status is read from the FriendshipInfo cache, not from the search result.
		if (FriendshipInfo.getInstance().isFriend(profile.getIdentifier())) {
			ProfileActivity.navToProfile(context, profile.getIdentifier());
			return;
		}
		Intent intent = new Intent(context, AddFriendActivity.class);
		intent.putExtra("id", profile.getIdentifier());
		// The name extra falls back to the id when the nickname is empty, the same rule the list
		// rows use.
		intent.putExtra("name", profile.getNickName().equals("") ? profile.getIdentifier() : profile.getNickName());
		intent.putExtra("friendFaceUrl", profile.getFaceUrl());
		startActivity(intent);
	}
}
