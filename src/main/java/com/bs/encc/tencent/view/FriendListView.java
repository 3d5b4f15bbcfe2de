/*
 * Shows the Tencent IM friend list in a RecyclerView, grouped by a pinyin initial, with a search
 * box that filters it. bindData must run first: it finds the views, builds the adapter around
 * friendList, and then bindEvent registers listeners and asks for the friend list. onSuccess
 * rebuilds and sorts friendList in place and posts message 1 to the handler. Each text change
 * starts a background thread into the synchronized filterData, which posts message 4 with its
 * result. The handler sorts that result and swaps it into the adapter. onDestroy unregisters the
 * observer and drops pending messages and retries.
 */
package com.bs.encc.tencent.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bs.encc.R;
import com.bs.encc.adapter.SortModel;
import com.bs.encc.net.AsynImageLoader;
import com.bs.encc.recyclerview.divider.NormalRecyclerViewDivider;
import com.bs.encc.tencent.ChatActivity;
import com.bs.encc.tencent.adapters.FriendListAdapter;
import com.bs.encc.tencent.model.FriendshipInfo;
import com.bs.encc.util.CharacterParser;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.PinyinComparator;
import com.bs.encc.view.MyRecyclerView;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 好友列表
 */
public class FriendListView implements TIMValueCallBack<List<TIMUserProfile>>, Observer
		, FriendListAdapter.ItemOnClick, TextWatcher {

	// 数据
	private ArrayList<SortModel> friendList = new ArrayList<SortModel>();
	/**
	 * Built over friendList itself, so the in-place changes in onSuccess appear after
	 * notifyDataSetChanged.
	 */
	private FriendListAdapter adapter;
	public AsynImageLoader asynImageLoader;
	private Context context;
	private View view;
	private MyRecyclerView rlv;
	private EditText inputSearch;
	/**
	 * Written on the UI thread and read by search threads, so a running search can see that a
	 * newer word was typed.
	 */
	private volatile String tempWord = "";
	/**
	 * The last search word whose result was posted; it lets a longer word search only the list
	 * already shown.
	 */
	private String oldSearchWord = "";
	/** 排序 */
	private PinyinComparator pinyinComparator;


	public FriendListView(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	/**
	 * 重新回到界面刷新聊天
	 */
	public void onResume() {
		// Null until bindData has run.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 好友关系变化时重新获取好友列表
	 * @param observable
	 * @param data
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Any FriendshipInfo notification refetches the whole list rather than patching it.
		if (observable instanceof FriendshipInfo){
			TIMFriendshipManager.getInstance().getFriendList(this);
		}
	}

	/**
	 * 1:初始化相关的数据
	 * 2:初始化相应的类
	 */
	public void bindData() {
		// 加载图片
		asynImageLoader = new AsynImageLoader(context);
		// 初始化相应的类
		rlv = (MyRecyclerView) view.findViewById(R.id.myFriendList);
		inputSearch = (EditText) view.findViewById(R.id.inputSearch);
		// 设置空间的数据
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		rlv.setLayoutManager(manager);
		rlv.addItemDecoration(new NormalRecyclerViewDivider(context, LinearLayoutManager.VERTICAL, R.drawable.my_collect_content_recyclerview_divider_shape));
		rlv.setHasFixedSize(true);
		rlv.setItemAnimator(new DefaultItemAnimator());
		// 初始化相关的数据
		adapter = new FriendListAdapter(context, friendList, asynImageLoader);
		rlv.setAdapter(adapter);
		rlv.init(context);
		// Must follow adapter creation, because bindEvent sets the click listener on the adapter.
		bindEvent();
	}

	/**
	 * 绑定相关的观察者
	 */
	private void bindEvent(){
		// 设置adapter的监听器
		adapter.setItemOnClick(this);
		// 输入框监听器
		inputSearch.addTextChangedListener(this);
		// 初始化相关的数据
		pinyinComparator = new PinyinComparator();
		// Registered before the first fetch, so changes during that request still trigger a
		// refetch.
		FriendshipInfo.getInstance().addObserver(this);
		// The answer arrives in onSuccess or onError on this object.
		TIMFriendshipManager.getInstance().getFriendList(this);
	}


	// 填充单个人的数据
	private List<SortModel> filledData(List<TIMUserProfile> date) {
		// The display name is the remark if it is non-empty, else the nickname, else the
		// identifier; the first character of its pinyin picks the section, so "zhang" gives "Z", a
		// digit stays itself, and anything else becomes "#".
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setUserProfile(date.get(i));
			String remark = date.get(i).getRemark();
			String nickName = date.get(i).getNickName();
			String identyfy = date.get(i).getIdentifier();
			String name;
			if (remark != null && !remark.equals("")) {
				name = remark;
			} else {
				if (nickName != null && !nickName.equals("")) {
					name = nickName;
				} else {
					name = identyfy;
				}
			}
			// 汉字转换成拼音
			String sortString = CharacterParser.getSelling(name).substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			}else if(sortString.matches("[0-9]")){
				sortModel.setSortLetters(sortString);
			}else{
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	@Override
	public void afterTextChanged(final Editable text) {

	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

	}

	@Override
	public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
		// Fires only when the text really changed; each change starts a new background thread, and
		// the word check in filterData drops stale results.
		if (!tempWord.equals(text.toString()) && friendList != null) {
			tempWord = text.toString();
			new Thread(new Runnable() {
				@Override
				public void run() {
					filterData(tempWord);
				}
			}).start();
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新列表
	 */
	private synchronized void filterData(String filterStr) {
		try {
			String s = filterStr.toUpperCase();
			// Obtained up front but sent only if this search is still the current one.
			Message msg = handler.obtainMessage();
			// Searches run one at a time; one whose word is no longer the typed word stops its loop
			// and never posts, so only the newest query reaches the list.
			String searchStr = CommonUtil.newInstance.deleteFrontSpace(s);
			List<SortModel> filterDateList = new ArrayList<SortModel>();
			// An empty or space-only word shows the full friendList.
			if (TextUtils.isEmpty(searchStr)) {
				filterDateList = friendList;
			} else {
				List<SortModel> tempList;
				// 新词包含上次的搜索词时，在当前显示的列表中查找
				if (searchStr.contains(oldSearchWord)) {
					tempList = adapter.getList();
				} else {
					tempList = friendList;
				}
				int listSize = tempList.size();
				SortModel data;
				for (int i = 0; i < listSize; i++) {
					data = tempList.get(i);
					if (!filterStr.equals(tempWord)) {
						handler.removeMessages(0);
						break;
					}
					String name = "";
					// 有名字后就搜这个名字 ，不然搜id
					if (!data.getUserProfile().getRemark().equals("")) {
						name = data.getUserProfile().getRemark();
					}
					else {name = data.getUserProfile().getIdentifier();}
					name = name.toUpperCase();
					// For example, a name "LI LEI" matches "LEI" through contains, and a pinyin
					// that starts with the search word also matches.
					if (name.indexOf(searchStr) != -1 || CharacterParser.getSelling(name).startsWith(searchStr) || name.contains(searchStr)) {
						filterDateList.add(data);
					}
				}
			}
			// Updating oldSearchWord only here keeps it tied to the list actually sent to the
			// adapter.
			if (filterStr.equals(tempWord)) {
				oldSearchWord = searchStr;
				msg.obj = filterDateList;
				msg.what = 4;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void clik(int position) {
		//判断列表数据是否为空
		if (adapter.getList() == null || adapter.getList().size() == 0) {
			// Shown when a tap arrives while the displayed list is empty.
			Toast.makeText(context, "网络错误，请重新启动程序", Toast.LENGTH_SHORT).show();
			return;
		}
		//传递数据
		Intent intent = new Intent(context, ChatActivity.class);
		// position indexes the adapter's current list, which may be a filtered one, not
		// friendList.
		intent.putExtra("identify", adapter.getList().get(position).getUserProfile().getIdentifier());
		intent.putExtra("type", TIMConversationType.C2C);
		intent.putExtra("friendFaceUrl", adapter.getList().get(position).getUserProfile().getFaceUrl());
		context.startActivity(intent);
	}

	// 腾讯提供的好友数据
	@Override
	public void onError(int code, String desc) {
		// Tries again a few seconds later, so a phone that is offline does not ask without pause.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				TIMFriendshipManager.getInstance().getFriendList(FriendListView.this);
			}
		}, 5000);
	}

	@Override
	public void onSuccess(List<TIMUserProfile> arg0) {
		// 移除所有的数据
		friendList.clear();
		// 根据a-z进行排序
		friendList.addAll(filledData(arg0));
		Collections.sort(friendList, pinyinComparator);
		// Hands the refresh to the handler, which notifies the adapter.
		handler.sendEmptyMessage(1);
	}

	/**
	 * Binds to the looper of the thread that constructs this view, so results from search threads
	 * are applied there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Full refresh after a fetch, which also re-attaches the header listener for the new
			// data.
			case 1:
				adapter.notifyDataSetChanged();
				adapter.setListener(rlv, (TextView)view.findViewById(R.id.header));
				break;
			case 4:
				if (msg != null && msg.obj != null) {
					if (msg.obj instanceof List) {
						// When the search was empty this is friendList itself, so friendList is
						// re-sorted in place before being passed to the adapter.
						ArrayList<SortModel> temp = (ArrayList<SortModel>) msg.obj;
						Collections.sort(temp, pinyinComparator);
						adapter.updateListView(temp);
						adapter.setListener(rlv, (TextView)view.findViewById(R.id.header));
					}
				}
			// Case 4 has no break and runs into here, which only breaks.
			default:break;
			}
		}
	};

	/**
	 * 取消事件的绑定
	 */
	public void onDestroy() {
		// Without this, later friendship changes would keep refetching for a screen that is gone.
		FriendshipInfo.getInstance().deleteObserver(this);
		// Also cancels a pending five-second retry from onError.
		handler.removeCallbacksAndMessages(null);
	}

}
