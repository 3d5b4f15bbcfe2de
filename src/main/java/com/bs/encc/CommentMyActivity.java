/*
 * Lists the user's own comments in a vertical RecyclerView with a divider between items. The list
 * arrives whole as the serializable "list" intent extra and goes straight to the adapter, and the
 * title bar's left image closes the screen.
 */
package com.bs.encc;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bs.encc.adapter.CommentMyListAdapter;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.enty.CommentMyInfo;
import com.bs.encc.recyclerview.divider.NormalRecyclerViewDivider;
import com.bs.encc.view.MyTitleBar;

import java.util.ArrayList;

/**
 * 我的评论列表
 */
public class CommentMyActivity extends BaseActivity implements View.OnClickListener{
    private MyTitleBar title;
    private ArrayList<CommentMyInfo> commentlist;
    private RecyclerView recyclerView;
    private CommentMyListAdapter adapter;
    @Override
    protected void createUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment_my);
    }

    @Override
    protected void bindData() {
        // The unchecked cast relies on the caller putting an ArrayList of CommentMyInfo under
        // "list"; the same list object is later handed to the adapter.
        commentlist= (ArrayList<CommentMyInfo>) getIntent().getSerializableExtra("list");
        title= (MyTitleBar) findViewById(R.id.title);
    }

    @Override
    protected void bindEvent() {
        // Declared as the base type, so it is cast back to LinearLayoutManager to set the vertical
        // orientation before it is attached.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        adapter = new CommentMyListAdapter(context, commentlist);

        ((LinearLayoutManager) layoutManager).setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The divider uses the same vertical orientation as the layout manager, so it is drawn
        // between stacked rows.
        recyclerView.addItemDecoration(new NormalRecyclerViewDivider(context, LinearLayoutManager.VERTICAL, R.drawable.normal_recyclerview_divider_shape));
        title.getLeftImg1().setOnClickListener(this);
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
}
