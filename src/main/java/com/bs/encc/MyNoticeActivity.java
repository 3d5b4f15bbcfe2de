/*
 * Lists site notices in a reverse-laid-out recycler view. It starts from the list passed in the
 * intent extra "list" and adds a further page from Url.noticeList on each pull-to-refresh.
 * loadMore posts count, page and token, and alaNoticeJson parses the reply into tempList.
 * executeAfter then appends tempList to noticeList, the list given to the adapter, and advances
 * page.
 */
package com.bs.encc;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.bs.encc.adapter.MyNoticeListAdapter;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.enty.MyNoticeContentInfo;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.Url;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.view.MyRecyclerView;
import com.bs.encc.view.MyTitleBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的站内消息列表界面
 */
public class MyNoticeActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	private MyNoticeListAdapter adpater;
	private SwipeRefreshLayout swipeRefreshLayout;
	private MyRecyclerView rlv;
	private LinearLayoutManager linearLayoutManager;
	private MyTitleBar titleBar;
	// recyclerview滑动到的最后一个坐标
	private int lastVisibleItem = -1;
	// 每次刷新的数据量
	private int count = 5;
	// 刷新的第page页
	private int page = 1;

	private ArrayList<MyNoticeContentInfo> noticeList;
	/**
	 * Holds only the most recently parsed page, because alaNoticeJson clears it before parsing
	 * each readable reply.
	 */
	private ArrayList<MyNoticeContentInfo> tempList = new ArrayList<MyNoticeContentInfo>();

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_notice);
	}

	@Override
	protected void bindData() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		rlv = (MyRecyclerView) findViewById(R.id.rlv);
		titleBar = (MyTitleBar) findViewById(R.id.title);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void bindEvent() {
		noticeList = (ArrayList<MyNoticeContentInfo>) getIntent().getSerializableExtra("list");
		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		// With reverse layout, position 0 sits at the bottom, so later items in noticeList appear
		// higher up.
		linearLayoutManager.setReverseLayout(true);
		rlv.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& lastVisibleItem + 1 == adpater.getItemCount()) {
				}
			}
		});
		rlv.setLayoutManager(linearLayoutManager);
		rlv.setHasFixedSize(true);
		rlv.setItemAnimator(new DefaultItemAnimator());
		adpater = new MyNoticeListAdapter(context, noticeList);
		rlv.init(this);
		rlv.setAdapter(adpater);
		titleBar.getLeftImg1().setOnClickListener(this);
		swipeRefreshLayout.setOnRefreshListener(this);
		// Sets the refresh spinner's end offset to 24 dp, converted to pixels for this screen.
		swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
						.getDisplayMetrics()));
	}

	/**
	 * 加载
	 */
	private void loadMore() {
		// The spinner shows while the request runs, and executeAfter hides it whatever the result.
		swipeRefreshLayout.setRefreshing(true);
		HashMap<String, String> changedParamMap = new HashMap<>();
		changedParamMap.put("count", String.valueOf(count));
		// The page moves to the next only once this one has loaded.
		changedParamMap.put("page", String.valueOf(page));
		changedParamMap.put("token", MyUserInfo.userInfo.getToken(context));
		new TaskUtil() {
			@Override
			public void executeAfter(Object obj) {
				swipeRefreshLayout.setRefreshing(false);
				if (obj != null) {
					if(alaNoticeJson(obj)){
						page++;
						// A page shorter than count, such as 3 of 5 or none at all, tells the user
						// there is nothing more; the page number still advances.
						if(tempList.size() == 0 || tempList.size() < count){
							CommonUtil.newInstance.showMsg(context, "就这么多了");
						}
						noticeList.addAll(tempList);
						adpater.notifyDataSetChanged();
						if(tempList.size() > 0){
							// For example, with 5 items before and 5 received, noticeList holds 10
							// and the view scrolls to position 4, the last item held before this
							// page.
							linearLayoutManager.scrollToPositionWithOffset(noticeList.size() - tempList.size() - 1, 0);
						}
					} else {
						CommonUtil.newInstance.showMsg(context, "请稍后再试");
					}
				} 
			}
		}.execute(Url.noticeList, changedParamMap, "post");
	}

	/**
	 * 解析json
	 * @param obj
	 * @return
	 */
	private boolean alaNoticeJson(Object obj) {
		JSONObject jsonObject = JSONHelper.getJSON(obj.toString());
		if (jsonObject != null) {
			tempList.clear();
			// A reply with any other code returns false with tempList emptied. If getJSON gives
			// null, the method also returns false but leaves tempList unchanged.
			if (jsonObject.optString("code").equals("200")) {
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				int length = jsonArray.length();
				// Items are read from the end of the data array back to the start, so tempList
				// holds the reply in reverse order.
				for (int i = length - 1; i >= 0; i--) {
					JSONObject noticeJson = jsonArray.optJSONObject(i);
					MyNoticeContentInfo info = new MyNoticeContentInfo();
					info.setDescription(noticeJson.optString("description"));
					info.setImg(noticeJson.optString("img"));
					info.setNewsTime(noticeJson.optString("newsTime"));
					info.setTitle(noticeJson.optString("title"));
					info.setUrl(noticeJson.optString("url"));
					info.setContentId(noticeJson.optString("contentId"));
					tempList.add(info);
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img1:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		loadMore();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter's setDestroy runs after the activity's own teardown.
		adpater.setDestroy();
	}
}
