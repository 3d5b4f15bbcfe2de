/*
 * Lists pending friend requests or group join applications, chosen by the "type" extra, and lets
 * the user accept or refuse each one. load asks the matching presenter, and its
 * onGetFriendshipMessage or onGetGroupManageMessage callback replaces the list and refreshes the
 * adapter. Each button carries its request as a tag, and onClick calls the matching accept or
 * refuse, then reloads the list on success.
 */
package com.bs.encc.tencent;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.encc.R;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.view.MyTitleBar;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMGroupPendencyItem;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 待处理的好友请求（FRIEND）或入群申请（GROUP），同意或拒绝
 */
public class RequestListActivity extends BaseActivity implements FriendshipMessageView, GroupManageMessageView,
		View.OnClickListener {
	public static final String FRIEND = "friend";
	public static final String GROUP = "group";
	/**
	 * True only for the exact "friend" type; any other or missing value shows group applications.
	 */
	private boolean friend;
	private FriendshipManagerPresenter friendshipPresenter;
	private GroupManagerPresenter groupPresenter;
	/**
	 * Holds TIMFriendFutureItem or TIMGroupPendencyItem objects. The callbacks reassign this field
	 * instead of changing the list, which works because the adapter reads the field on every call.
	 */
	private List<Object> requests = new ArrayList<Object>();
	private BaseAdapter adapter;

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_request_list);
	}

	@Override
	protected void bindData() {
		friend = FRIEND.equals(getIntent().getStringExtra("type"));
		// Both presenters are built, but load uses only the one matching friend.
		friendshipPresenter = new FriendshipManagerPresenter(this);
		groupPresenter = new GroupManagerPresenter(this);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return requests.size();
			}

			@Override
			public Object getItem(int position) {
				return requests.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Builds a new row each time with no convertView reuse, so tags and listeners are
				// always set fresh.
				View view = inflater.inflate(R.layout.item_request, parent, false);
				Object request = requests.get(position);
				String name, wording;
				if (request instanceof TIMFriendFutureItem) {
					TIMFriendFutureItem item = (TIMFriendFutureItem) request;
					name = item.getIdentifier() + " 请求添加您为好友";
					wording = item.getAddWording();
				} else {
					TIMGroupPendencyItem item = (TIMGroupPendencyItem) request;
					name = item.getFromUser() + " 申请加入 " + item.getGroupName();
					wording = item.getRequestMsg();
				}
				((TextView) view.findViewById(R.id.name)).setText(name);
				((TextView) view.findViewById(R.id.description)).setText(wording);
				// The request rides on both buttons, so onClick knows which entry to act on.
				view.findViewById(R.id.accept).setTag(request);
				view.findViewById(R.id.accept).setOnClickListener(RequestListActivity.this);
				view.findViewById(R.id.refuse).setTag(request);
				view.findViewById(R.id.refuse).setOnClickListener(RequestListActivity.this);
				return view;
			}
		};
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
	}

	@Override
	protected void bindEvent() {
		MyTitleBar title = (MyTitleBar) findViewById(R.id.title);
		title.getTitleTv().setText(friend ? "新朋友" : "群管理");
		title.getLeftImg1().setOnClickListener(this);
		load();
	}

	private void load() {
		if (friend) {
			friendshipPresenter.getFriendshipMessage();
		} else {
			groupPresenter.getGroupManageMessage();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_img1) {
			finish();
			return;
		}
		// Any click other than back counts as accept or refuse; only the accept button's id counts
		// as accept.
		final boolean accept = v.getId() == R.id.accept;
		TIMCallBack callBack = new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				CommonUtil.newInstance.showMsg(context, "操作失败");
			}

			@Override
			public void onSuccess() {
				CommonUtil.newInstance.showMsg(context, accept ? "已同意" : "已拒绝");
				// Reloads instead of removing the row locally, so the list shows whatever the
				// presenter returns next.
				load();
			}
		};
		Object request = v.getTag();
		if (request instanceof TIMFriendFutureItem) {
			String id = ((TIMFriendFutureItem) request).getIdentifier();
			if (accept) {
				// Friend requests go through static presenter methods by identifier, while group
				// items act on themselves with an empty message.
				FriendshipManagerPresenter.acceptFriendRequest(id, callBack);
			} else {
				FriendshipManagerPresenter.refuseFriendRequest(id, callBack);
			}
		} else if (accept) {
			((TIMGroupPendencyItem) request).accept("", callBack);
		} else {
			((TIMGroupPendencyItem) request).refuse("", callBack);
		}
	}

	/**
	 * Last-message summaries are not shown on this screen.
	 */
	@Override
	public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount) {
	}

	@Override
	public void onGetFriendshipMessage(List<TIMFriendFutureItem> message) {
		// Copied into a new list typed as Object so that friend and group items can share one
		// adapter.
		requests = new ArrayList<Object>(message);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long unreadCount) {
	}

	@Override
	public void onGetGroupManageMessage(List<TIMGroupPendencyItem> message) {
		requests = new ArrayList<Object>(message);
		adapter.notifyDataSetChanged();
	}
}
