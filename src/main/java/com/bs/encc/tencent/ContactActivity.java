/*
 * Runs a two-page contact screen: a ViewPager with a friend list page at index 0 and a group list
 * page at index 1, plus two tab buttons kept in step with it. bindData finds the views, inflates
 * both page layouts into the pager adapter and builds only the friend list controller right away.
 * The group list controller is built the first time page 1 is selected. bindEvent uses the views
 * found in bindData, so it must run after it. The title bar's right icon opens a dialog for admins
 * and goes straight to friend search for everyone else.
 */
package com.bs.encc.tencent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bs.encc.R;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.dialog.TencentAddMoreDialog;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.tencent.adapters.ContactViewPagerAdapter;
import com.bs.encc.tencent.view.FriendListView;
import com.bs.encc.tencent.view.GroupListView;
import com.bs.encc.view.MyTitleBar;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ContactActivity extends BaseActivity implements View.OnClickListener,TencentAddMoreDialog.ClickEvent, ViewPager.OnPageChangeListener{
	private MyTitleBar title;
	private ViewPager viewPager;
	private TextView friendBt,groupBt;
	private View friendView,groupView;
	private TencentAddMoreDialog addDialog;
	private FriendListView friendListV;
	private GroupListView groupListV;
	private List<View> viewlist;
	private ContactViewPagerAdapter myAdapter;

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_contact);
	}

	@Override
	protected void bindData() {
		title=(MyTitleBar) findViewById(R.id.contact_antionbar);
		friendBt=(TextView) findViewById(R.id.friendBt);
		groupBt=(TextView) findViewById(R.id.groupBt);
		viewPager=(ViewPager) findViewById(R.id.mViewPager);
		
		//绑定listView
		
		friendView=inflater.inflate(R.layout.contact_friend_list,null);
		groupView=inflater.inflate(R.layout.contact_group_list, null);
		// The list order sets the page indices: friendView is page 0 and groupView is page 1,
		// which setCurrentItem and onPageSelected depend on.
		viewlist=new ArrayList<View>();
		viewlist.add(friendView);
		viewlist.add(groupView);
		myAdapter=new ContactViewPagerAdapter(viewlist);
		viewPager.setAdapter(myAdapter);
		
		// Only the friend list is built here; the group list waits until its page is first shown.
		friendListV=new FriendListView(context, friendView);
		friendListV.bindData();
	}

	@Override
	protected void bindEvent() {
		title.getRightImg3().setOnClickListener(this);
		title.getLeftImg1().setOnClickListener(this);
		// The friend tab starts selected to match page 0.
		friendBt.setSelected(true);
		friendBt.setOnClickListener(this);
		groupBt.setOnClickListener(this);
		viewPager.addOnPageChangeListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (friendListV!=null) {
			friendListV.onResume();
		}
	}
	private void toSearchFriendPage(){
		Intent intent=new Intent(context, SearchFriendActivity.class);
		startActivity(intent);
	}
	private void toCreateGroupPage(){
		Intent intent=new Intent(context, CreateGroupActivity.class);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friendBt:
			friendBt.setSelected(true);
			groupBt.setSelected(false);
			viewPager.setCurrentItem(0);
			break;
		case R.id.groupBt:
			groupBt.setSelected(true);
			friendBt.setSelected(false);
			viewPager.setCurrentItem(1);
			break;
		case R.id.left_img1:
			finish();
			break;
		case R.id.right_img3:
			// Admins get the dialog, which offers both adding a friend and creating a group; other
			// users can only add a friend, so they go to search directly.
			if(MyUserInfo.userInfo.isAdmin(context)){
				showMoreDialog();
			}else {
				//跳转到添加好友页面
				toSearchFriendPage();
			}
			break;
		default:
			break;
		}
	}
	private void showMoreDialog(){
		if (addDialog==null) {
			addDialog=new TencentAddMoreDialog(context);
		}
		// The listener is set on every show, so the dialog's addFriend and createGroup callbacks
		// reach this activity even when a cached dialog is reused.
		addDialog.setListener(this);
		// Skipping show while the fragment is already added stops a quick second tap from adding
		// the same dialog twice.
		if (!addDialog.isAdded()) {
			addDialog.show(getFragmentManager(),"addDialog");
		}
	}
	@Override
	public void addFriend() {
		toSearchFriendPage();
	}
	@Override
	public void createGroup() {
		toCreateGroupPage();
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
		// Both taps and swipes end here. For example, the first swipe to page 1 selects the group
		// tab and builds a GroupListView with "Public"; later visits reuse that instance.
		switch (arg0) {
		case 0:
			friendBt.setSelected(true);
			groupBt.setSelected(false);
			if (friendListV==null) {
				friendListV=new FriendListView(context, friendView);
				friendListV.bindData();
			}
			
			break;
		case 1:
			groupBt.setSelected(true);
			friendBt.setSelected(false);
			if (groupListV==null) {
				groupListV=new GroupListView(context, groupView, "Public");
				groupListV.bindData();
			}
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		friendListV.onDestroy();
		// groupListV exists only if page 1 was selected at some point, so it is checked before its
		// destroy call.
		if (groupListV!=null) {
			groupListV.onDestroy();
		}
	}	
}
