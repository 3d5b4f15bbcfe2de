/*
 * Shows the groups of one type in a ListView, opens a group chat on tap, and keeps the list in
 * step with GroupEvent notifications. bindData loads the summaries for the type from GroupInfo,
 * turns them into GroupProfiles, builds the adapter, and only then binds the click listener and
 * registers the observer. If there are no groups it returns early, so no adapter is set and no
 * updates are observed. update routes ADD, DEL and UPDATE commands to methods that edit
 * groupProfiles, the same list the adapter shows, and then refresh it. onDestroy unregisters the
 * observer.
 */
package com.bs.encc.tencent.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bs.encc.R;
import com.bs.encc.tencent.ChatActivity;
import com.bs.encc.tencent.adapters.GroupListAdapter;
import com.bs.encc.tencent.model.GroupInfo;
import com.bs.encc.tencent.model.GroupProfile;
import com.bs.encc.tencent.model.ProfileSummary;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.qcloud.presentation.event.GroupEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 群组列表
 * 主要对列表数据的监听
 */
public class GroupListView implements Observer {

	private View view;
	private Context context;
	private List<ProfileSummary> list;
	private ListView listView;
	private List<GroupProfile> groupProfiles = null;
	private GroupListAdapter adapter;
	/**
	 * The group type this view shows; it keys the profile lookups and filters which added groups
	 * are kept.
	 */
	private String type;


	public GroupListView(Context context, View view, String type) {
		this.context = context;
		this.view = view;
		this.type = type;
	}

	/**
	 * 实例化和初始化相应的数据
	 */
	public void bindData(){
		listView = (ListView) view.findViewById(R.id.list);
		list = GroupInfo.getInstance().getGroupListByType(type);
		// An empty type leaves the list without an adapter and bindEvent uncalled.
		if (list == null || list.size() == 0) {
			return;
		}
		groupProfiles = getGroupProfiles(list);
		adapter = new GroupListAdapter(context, groupProfiles);
		bindEvent();
	}

	/**
	 * 初始化群组数据
	 *
	 * @param list
	 */
	private List<GroupProfile> getGroupProfiles(List<ProfileSummary> list) {
		if (list != null && list.size() > 0) {
			// Replaces the field as well as returning it, so the adapter and the observer methods
			// share this one list.
			groupProfiles = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				// Each profile is looked up under the type this view was created with.
				GroupProfile profile = GroupInfo.getInstance().getGroupProfile(type, list.get(i).getIdentify());
				groupProfiles.add(profile);
			}
		}
		return groupProfiles;
	}

	/**
	 * 设置监听器和观察者
	 */
	private void bindEvent(){
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes groupProfiles, the list the adapter was built on.
				ChatActivity.navToChat(context, groupProfiles.get(position).getIdentify(), TIMConversationType.Group);
			}
		});
		GroupEvent.getInstance().addObserver(this);
	}

	/**
	 * 观察者的监听器
	 *
	 * @param observable
	 * @param data
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Other observables and other payloads are ignored.
		if (observable instanceof GroupEvent && data instanceof GroupEvent.NotifyCmd) {
			GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
			switch (cmd.type) {
			case ADD:
				addGroup((TIMGroupCacheInfo) cmd.data);
				break;
			case DEL:
				delGroup((String) cmd.data);
				break;
			case UPDATE:
				updateGroup((TIMGroupCacheInfo) cmd.data);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 移除组
	 *
	 * @param groupId
	 */
	private void delGroup(String groupId) {
		for (Iterator<GroupProfile> iterator = groupProfiles.iterator(); iterator.hasNext();) {
			GroupProfile profile = iterator.next();
			// Removes only the first profile with this id, then refreshes.
			if (profile.getIdentify().equals(groupId)) {
				iterator.remove();
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 添加组
	 *
	 * @param cache
	 */
	private void addGroup(TIMGroupCacheInfo cache) {
		if (cache != null) {
			// Groups of another type are ignored; a kept group is appended at the end.
			if (cache.getGroupInfo().getGroupType().equals(type)) {
				GroupProfile profile = new GroupProfile(cache);
				groupProfiles.add(profile);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 更新一个组
	 *
	 * @param cache
	 */
	private void updateGroup(TIMGroupCacheInfo cache) {
		// An update is a delete followed by an add, so the group moves to the end, and a group
		// whose type no longer matches is only removed.
		delGroup(cache.getGroupInfo().getGroupId());
		addGroup(cache);
	}


	/**
	 * 取消事件的绑定
	 */
	public void onDestroy() {
		// Stops the add, delete and update callbacks once the screen is gone.
		GroupEvent.getInstance().deleteObserver(this);
	}

}
