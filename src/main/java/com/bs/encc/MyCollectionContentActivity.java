package com.bs.encc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;

import com.bs.encc.adapter.MyCollectListAdapter;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.enty.LikesInfo;
import com.bs.encc.enty.MyCollectContentInfo;
import com.bs.encc.recyclerview.divider.NormalRecyclerViewDivider;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.view.MyRecyclerView;
import com.bs.encc.view.MyTitleBar;

import java.util.ArrayList;

public class MyCollectionContentActivity extends BaseActivity implements
		View.OnClickListener {
	private ArrayList<MyCollectContentInfo> collectList;
	private MyCollectListAdapter adpater;
	private MyRecyclerView rlv;
	private MyTitleBar titleBar;

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_collection);
	}

	@Override
	protected void bindData() {
		rlv = (MyRecyclerView) findViewById(R.id.rlv);
		titleBar = (MyTitleBar) findViewById(R.id.title);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void bindEvent() {
		collectList = (ArrayList<MyCollectContentInfo>) getIntent()
				.getSerializableExtra("list");

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		// 这里用线性显示 类似于listview
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rlv.setLayoutManager(linearLayoutManager);
		rlv.addItemDecoration(new NormalRecyclerViewDivider(context,
				LinearLayoutManager.VERTICAL,
				R.drawable.my_collect_content_recyclerview_divider_shape));
		rlv.setHasFixedSize(true);
		// 这里设置动画
		rlv.setItemAnimator(new DefaultItemAnimator());
		adpater = new MyCollectListAdapter(context, collectList);
		rlv.init(this);
		rlv.setAdapter(adpater);

		rlv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				if (adpater.myLayout != null) {
					adpater.myLayout.closeView();
					adpater.myLayout = null;
					flag = true;
				}
				return flag;
			}
		});
		titleBar.getLeftImg1().setOnClickListener(this);
	}

	public void closeView() {
		if (adpater.myLayout != null) {
			adpater.myLayout.closeView();
			adpater.myLayout = null;
		}
	}

	public boolean isOpen() {
		return adpater.myLayout != null ? adpater.myLayout.getOpen() : false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img1:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 8769:

			if (resultCode == Activity.RESULT_OK) {
				LikesInfo likesInfo = (LikesInfo) data
						.getSerializableExtra("likeInfo");
				int position = data.getIntExtra("position", -1);
				if (likesInfo != null && !likesInfo.isCollection()) {
					if (position != -1) {
						collectList.remove(position);
						adpater.notifyItemRemoved(position);
						adpater.notifyItemRangeChanged(0, collectList.size()
								- position);
						adpater.notifyDataSetChanged();
					}
					
					if (collectList.isEmpty()){
						CommonUtil.newInstance.showMsg(context, "没有收藏了");
						finish();
					}
				}
			}

			break;

		default:
			break;
		}
	}

}
