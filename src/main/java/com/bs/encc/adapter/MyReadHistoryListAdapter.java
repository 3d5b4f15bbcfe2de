/*
 * Shows reading-history entries as a RecyclerView list. Each row is inflated from
 * my_readhistory_list_item and displays one entry's content title. Tapping the title opens
 * NewsDetailActivity with that entry's id, url and row position. The adapter keeps the caller's
 * list object itself, so later edits to that list appear only after the owner notifies the
 * adapter.
 */
package com.bs.encc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs.encc.NewsDetailActivity;
import com.bs.encc.R;
import com.bs.encc.enty.MyReadHistoryInfo;

import java.util.ArrayList;

public class MyReadHistoryListAdapter extends RecyclerView.Adapter<MyReadHistoryListAdapter.MyHolderView> {
    /**
     * Same list object the constructor received; every count and bind reads it directly.
     */
    private ArrayList<MyReadHistoryInfo> dataList;
    private Context context;
    public MyReadHistoryListAdapter(Context context, ArrayList<MyReadHistoryInfo> arrayList){
        dataList = arrayList;
        this.context = context;
    }
    
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(MyHolderView myHolderView, int position) {
        myHolderView.content.setText(dataList.get(position).getContentTitle());
    	// The click reads the entry from dataList again, using the position captured at bind, and
    	// passes it under the extra keys contentId, url and position.
    	myHolderView.content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, NewsDetailActivity.class);
				intent.putExtra("contentId", dataList.get(position).getContentId());
				intent.putExtra("url", dataList.get(position).getContentUrl());
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
    	});
    }

    @Override
    public MyHolderView onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Passing false leaves attaching the row to RecyclerView, while still giving the row the
        // parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.my_readhistory_list_item, viewGroup, false);
        MyHolderView vh = new MyHolderView(view);
        return vh;
    }
    
    public class MyHolderView extends RecyclerView.ViewHolder{
        private TextView content;
        public MyHolderView(View itemView) {
            super(itemView);
            // Looked up once per inflated row, so each later bind only sets text and a listener.
            content = (TextView) itemView.findViewById(R.id.content);
        }
    }
}
