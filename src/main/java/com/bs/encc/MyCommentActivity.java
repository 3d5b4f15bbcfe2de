/*
 * Shows the comments passed in the intent extra "list" in a vertical list with dividers, and
 * closes when the title bar's left image is tapped. bindData reads the list and the title bar, and
 * bindEvent then builds the adapter and wires the click, so bindEvent relies on those fields being
 * set first.
 */
package com.bs.encc;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bs.encc.adapter.MyCommentListAdapter;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.enty.MyCommentInfo;
import com.bs.encc.recyclerview.divider.NormalRecyclerViewDivider;
import com.bs.encc.view.MyTitleBar;

import java.util.ArrayList;

/**
 * 评论列表
 */
public class MyCommentActivity extends BaseActivity implements
		View.OnClickListener {

	private ArrayList<MyCommentInfo> commentlist;
	private RecyclerView recyclerView;
	private MyTitleBar title;
	private MyCommentListAdapter adapter;

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_comment);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void bindData() {
		// The extra must be an ArrayList of MyCommentInfo, but the cast is unchecked: only the
		// list itself is checked here, and its elements are checked only when they are used.
		commentlist = (ArrayList<MyCommentInfo>) getIntent().getSerializableExtra("list");
		title = (MyTitleBar) findViewById(R.id.title);
	}

	@Override
	protected void bindEvent() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
		adapter = new MyCommentListAdapter(context, commentlist);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new NormalRecyclerViewDivider(context, LinearLayoutManager.VERTICAL, R.drawable.normal_recyclerview_divider_shape));
		title.getLeftImg1().setOnClickListener(this);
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
