/*
 * Backs a channel grid with a shared ChannelItem list and makes cells invisible instead of
 * removing them, so a move animation can run over an empty slot. Three rules in getView hide a
 * cell: it is the last cell while isVisible is false, it sits at removePosition, or it sits at
 * hidePosition. setRemove and then remove() delete the marked entry, and isListChanged records any
 * change to the list.
 */
package com.bs.encc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bs.encc.R;
import com.bs.encc.enty.ChannelItem;

import java.util.ArrayList;

/**
 * 更多频道的适配器。移动频道时：addItem加到末尾并用setVisible(false)先隐藏，
 * 动画结束后setVisible(true)显示；setRemove标记要移走的频道，remove()移走它
 */
public class OtherAdapter extends BaseAdapter {
	private Context context;
	protected ArrayList<ChannelItem> channelList;
	/** 最后一个（刚加入的）频道是否显示 **/
	private boolean isVisible = true;
	/**
	 * Index marked by setRemove for the next remove(); -1 means none.
	 */
	private int removePosition = -1;
	/**
	 * Index kept invisible, set by the drag subclass; -1 means none.
	 */
	protected int hidePosition = -1;
	protected boolean isListChanged = false;

	public OtherAdapter(Context context, ArrayList<ChannelItem> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public ChannelItem getItem(int position) {
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh view on every call and never reuses convertView, so visibility set here
		// cannot carry over to another position.
		View view = LayoutInflater.from(context).inflate(R.layout.channel_item, parent, false);
		TextView textItem = (TextView) view.findViewById(R.id.text_item);
		ChannelItem channel = getItem(position);
		textItem.setText(channel.getChannelName());
		textItem.setEnabled(channel.isCanCollect());
		boolean hidden = (!isVisible && position == channelList.size() - 1)
				|| position == removePosition || position == hidePosition;
		view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		return view;
	}

	public void addItem(ChannelItem channel) {
		channelList.add(channel);
		isListChanged = true;
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		removePosition = position;
		notifyDataSetChanged();
	}

	public void remove() {
		// Needs a prior setRemove; while removePosition is still -1, ArrayList.remove throws
		// IndexOutOfBoundsException.
		channelList.remove(removePosition);
		removePosition = -1;
		isListChanged = true;
		notifyDataSetChanged();
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}
}
