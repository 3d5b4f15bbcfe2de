/*
 * Lets the user tick friends from a sorted list and returns the choice to the calling screen.
 * bindData must run before bindEvent, because bindEvent uses the title bar and list view that
 * bindData looks up. bindEvent requests the friend list from TIMFriendshipManager. onSuccess turns
 * each profile into a SortModel with an index letter, sorts the list and refreshes the adapter.
 * The adapter shares friendList, so each row tap flips a flag in place. The title's right text
 * packs the ticked entries into strings, puts them in the "select" result extra with RESULT_OK and
 * finishes.
 */
package com.bs.encc.tencent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.encc.R;
import com.bs.encc.adapter.SortModel;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.tencent.adapters.SelectFriendAdapter;
import com.bs.encc.tencent.model.FriendshipInfo;
import com.bs.encc.util.CharacterParser;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.PinyinComparator;
import com.bs.encc.view.MyTitleBar;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ChooseFriendActivity extends BaseActivity implements TIMValueCallBack<List<TIMUserProfile>>,
		View.OnClickListener, Observer {

	private ListView mFriendListView;
	/**
	 * Shared with the adapter and the item-click handler; onSuccess refills this same list instead
	 * of replacing it, so the adapter keeps seeing current data.
	 */
	private ArrayList<SortModel> friendList = new ArrayList<>();
	private SelectFriendAdapter mFriendListAdapter;
	private PinyinComparator pinyinComparator;
	private MyTitleBar title;
	/**
	 * Each entry is an identifier, a run of ampersands, and then either the face address or the
	 * text "没有头像" when the profile has none.
	 */
	private ArrayList<String> alreadySelectList = new ArrayList<>();

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_choose_friend);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is null until bindEvent has run, so a refresh is skipped before then.
		if (mFriendListAdapter != null) {
			mFriendListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only FriendshipInfo changes trigger a refetch; the new list arrives in onSuccess.
		if (!(observable instanceof FriendshipInfo)) {
			return;
		}
		TIMFriendshipManager.getInstance().getFriendList(this);
	}

	@Override
	protected void bindData() {
		title = (MyTitleBar) findViewById(R.id.chooseTitle);
		mFriendListView = (ListView) findViewById(R.id.groupList);
		pinyinComparator = new PinyinComparator();
	}

	@Override
	protected void bindEvent() {
		title.getRightText1().setOnClickListener(this);
		title.getLeftImg1().setOnClickListener(this);
		mFriendListAdapter = new SelectFriendAdapter(context, friendList);
		mFriendListView.setAdapter(mFriendListAdapter);
		mFriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SortModel sortModel = friendList.get(position);
				// Toggles the tick on the tapped row and passes the whole list back so the adapter
				// redraws the rows.
				sortModel.setSelect(!sortModel.isSelect());
				mFriendListAdapter.setCurrentData(friendList);
			}
		});
		TIMFriendshipManager.getInstance().getFriendList(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img1:
			ChooseFriendActivity.this.finish();
			break;
		case R.id.right_text1:
			finshCurrentPage();
			break;
		default:
			break;
		}
	}

	private void finshCurrentPage() {
		for (int i = 0; i < friendList.size(); i++) {
			SortModel temp = friendList.get(i);
			if (temp.isSelect()) {
				// A null or empty face address gets the placeholder text, so the receiver always
				// finds something after the separator, e.g. "tom" followed by the ampersands and
				// "没有头像".
				if (temp.getUserProfile().getFaceUrl() == null || temp.getUserProfile().getFaceUrl().equals("")) {
					alreadySelectList.add(temp.getUserProfile().getIdentifier() + "&&&&&&&&&" + "没有头像");
				} else {
					alreadySelectList.add(temp.getUserProfile().getIdentifier() + "&&&&&&&&&" + temp.getUserProfile().getFaceUrl());
				}
			}
		}
		// With nothing ticked, a message is shown and the screen stays open with no result set.
		if (alreadySelectList.size() == 0) {
			CommonUtil.newInstance.showMsg(context, "至少选择一人");
		} else {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("select", alreadySelectList);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A failed fetch leaves the current list and its ticks unchanged.
	 */
	@Override
	public void onError(int i, String s) {

	}

	@Override
	public void onSuccess(List<TIMUserProfile> timUserProfiles) {
		// Clearing first means a refetch replaces the entries instead of duplicating them; this
		// also resets all ticks.
		friendList.clear();
		friendList.addAll(filledData(timUserProfiles));
		Collections.sort(friendList, pinyinComparator);
		mFriendListAdapter.notifyDataSetChanged();
		mFriendListAdapter.setListener(mFriendListView, (TextView) findViewById(R.id.header));
	}

	private List<SortModel> filledData(List<TIMUserProfile> date) {
		List<SortModel> mSortList = new ArrayList<>();

		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setUserProfile(date.get(i));
			// Uses the remark when it is non-empty, otherwise the identifier. The spelling must
			// have at least one character, or the substring call below throws.
			String pinyin = CharacterParser.getSelling(
					date.get(i).getRemark().equals("") ? date.get(i).getIdentifier() : date.get(i).getRemark());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;

	}
}
