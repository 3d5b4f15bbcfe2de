/*
 * Shows the reading history passed in the intent extra "list" in a vertical recycler view, with
 * dividers and a default item animator. The screen closes when the title bar's left image is
 * tapped.
 */
package com.bs.encc;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.bs.encc.adapter.MyReadHistoryListAdapter;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.enty.MyReadHistoryInfo;
import com.bs.encc.recyclerview.divider.NormalRecyclerViewDivider;
import com.bs.encc.view.MyRecyclerView;
import com.bs.encc.view.MyTitleBar;

import java.util.ArrayList;

/**
 * 我的浏览记录
 */
public class MyReadHistoryActivity extends BaseActivity implements View.OnClickListener {

	private MyReadHistoryListAdapter adpater;
	private MyRecyclerView rlv;
	private MyTitleBar titleBar;
	private ArrayList<MyReadHistoryInfo> readHistoryList;

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_read_history);
	}

	@Override
	protected void bindData() {
		rlv = (MyRecyclerView) findViewById(R.id.rlv);
		titleBar = (MyTitleBar) findViewById(R.id.title);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void bindEvent() {
		// The cast is unchecked: only the list itself is checked here, and its elements are
		// checked only when they are used.
		readHistoryList = (ArrayList<MyReadHistoryInfo>) getIntent().getSerializableExtra("list");
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rlv.setLayoutManager(linearLayoutManager);
		rlv.addItemDecoration(new NormalRecyclerViewDivider(context, LinearLayoutManager.VERTICAL, R.drawable.my_collect_content_recyclerview_divider_shape));
		// A fixed size tells the recycler view that content changes never resize it, so it can
		// skip a full relayout.
		rlv.setHasFixedSize(true);
		rlv.setItemAnimator(new DefaultItemAnimator());
		adpater = new MyReadHistoryListAdapter(context, readHistoryList);
		rlv.init(this);
		rlv.setAdapter(adpater);
		titleBar.getLeftImg1().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's left image acts as the back button.
		case R.id.left_img1:
			finish();
			break;
		}
	}

}
