/*
 * Adds drag reordering to the channel grid adapter. exchange moves one entry and keeps it
 * invisible at its new slot until setHidePosition(-1) clears that, and isListChanged reports any
 * add, remove or move.
 */
package com.bs.encc.adapter;

import android.content.Context;

import com.bs.encc.enty.ChannelItem;

import java.util.ArrayList;

/**
 * 我的频道的适配器，比更多频道多了拖动排序
 */
public class DragAdapter extends OtherAdapter {

	public DragAdapter(Context context, ArrayList<ChannelItem> channelList) {
		super(context, channelList);
	}

	/** 拖动时把from位置的频道移到to位置 **/
	public void exchange(int from, int to) {
		// Removing and then inserting shifts the entries in between; e.g. from 1 to 3 on [A,B,C,D]
		// gives [A,C,D,B].
		ChannelItem channel = channelList.remove(from);
		channelList.add(to, channel);
		hidePosition = to;
		isListChanged = true;
		notifyDataSetChanged();
	}

	/** 拖动中的频道先隐藏，-1为不隐藏 **/
	public void setHidePosition(int position) {
		hidePosition = position;
		notifyDataSetChanged();
	}

	public ArrayList<ChannelItem> getChannnelLst() {
		return channelList;
	}

	public boolean isListChanged() {
		return isListChanged;
	}
}
