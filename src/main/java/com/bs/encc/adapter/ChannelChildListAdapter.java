/*
 * Builds rows for a list of channel items. A collectable item always gets a freshly inflated row,
 * while other items may reuse a recycled view. getView fills in the name. A collectable item then
 * shows the collect icon, with its selected state and status label driven by isCollect. Any other
 * item becomes a fixed row that is selected and disabled, with its status label pinned to the end
 * and centred vertically.
 */
package com.bs.encc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.encc.R;
import com.bs.encc.enty.ChannelItem;
import com.bs.encc.util.CommonUtil;

import java.util.ArrayList;

public class ChannelChildListAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;	
	private ArrayList<ChannelItem> data;	
	
	public ChannelChildListAdapter(Context context,ArrayList<ChannelItem> data){
		this.data = data;		
		inflater = LayoutInflater.from(context);		
	}	

	@Override
	public int getCount() {		
		return data.size();
	}

	@Override
	public Object getItem(int position) {		
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelItem temp = data.get(position);		
		// Collectable rows never reuse a view, so they cannot inherit the added layout rules,
		// hidden icon or disabled root left behind by the non-collectable branch.
		if(convertView == null || temp.isCanCollect()){
			convertView = inflater.inflate(R.layout.channel_child_list_item, null);			
		}
		View rootView = CommonUtil.get(convertView, R.id.root);
		TextView parentItemName = (TextView)CommonUtil.get(convertView, R.id.childItemName);		
		TextView satus = (TextView)CommonUtil.get(convertView, R.id.status);
		ImageView collectImg = (ImageView)CommonUtil.get(convertView, R.id.collect);
		parentItemName.setText(temp.getChannelName());
		// A collectable row is selected exactly when the item is already collected, and its status
		// label offers the opposite action.
		if(temp.isCanCollect()){
			collectImg.setVisibility(View.VISIBLE);
			if(temp.isCollect()){
				rootView.setSelected(true);
				satus.setText("取消");
			}else{
				rootView.setSelected(false);
				satus.setText("添加");	
			}
		}else{
			// The cast means the status view must sit directly inside a RelativeLayout in the row
			// layout; the two rules are added to whatever params the view already has.
			RelativeLayout.LayoutParams satusLp = (RelativeLayout.LayoutParams) satus.getLayoutParams();
			satusLp.addRule(RelativeLayout.ALIGN_PARENT_END);
			satusLp.addRule(RelativeLayout.CENTER_VERTICAL);
			rootView.setSelected(true);
			rootView.setEnabled(false);
			collectImg.setVisibility(View.GONE);
			satus.setText("不可取消");
		}
		
		return convertView;
	}
}
