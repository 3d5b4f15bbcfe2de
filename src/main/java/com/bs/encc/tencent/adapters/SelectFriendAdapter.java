/*
 * Lists friends to choose from in a ListView, one SortModel per row. Each row has a letter heading
 * above its letter group, a name from remark, nickname or identifier, and a choose mark whose
 * selected state mirrors SortModel.isSelect. getView decides headings with getSectionForPosition
 * and getPositionForSection over the shared dataList, and setCurrentData swaps that list and
 * redraws. setListener ties a separate header TextView to the list, setting it at once and again
 * each time scrolling stops.
 */
package com.bs.encc.tencent.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bs.encc.R;
import com.bs.encc.adapter.SortModel;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.view.XCRoundRectImageView;

import java.util.ArrayList;

/**
 * 选择好友列表adapter
 */
@SuppressLint("InflateParams")
public class SelectFriendAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    /**
     * Read by getView, the section lookups and the scroll listener; setCurrentData replaces it by
     * reference.
     */
    private ArrayList<SortModel> dataList = null;

    public SelectFriendAdapter(Context context, ArrayList<SortModel> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group, null);
        }

        TextView catalog = CommonUtil.get(convertView, R.id.catalog);
        XCRoundRectImageView head = CommonUtil.get(convertView, R.id.avatar);
        TextView friendName = CommonUtil.get(convertView, R.id.name);
        ImageView chooseTag = CommonUtil.get(convertView, R.id.chooseTag);

        // With sort letters A, B, B, rows 1 and 2 share section 'B' (66), whose first row is 1, so
        // row 1 shows the heading and row 2 hides it.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(dataList.get(position).getSortLetters());
        } else {
            catalog.setVisibility(View.GONE);
        }
        // Row 0's heading is always hidden; its letter is the one setListener first puts in the
        // header view.
        if (position == 0)
            catalog.setVisibility(View.GONE);

        head.setTag(dataList.get(position).getUserProfile().getFaceUrl());
        CommonUtil.newInstance.getAsynImageLoader(context).setBitmap(head, dataList.get(position).getUserProfile().getFaceUrl());
        String identifier = dataList.get(position).getUserProfile().getIdentifier();
        String nickName = dataList.get(position).getUserProfile().getNickName();
        String remark = dataList.get(position).getUserProfile().getRemark();
        // The name falls back in order: remark if non-empty, then nickname if non-empty, then the
        // identifier.
        if (remark != null && !remark.equals("")) {
            friendName.setText(remark);
        } else if (nickName != null && !nickName.equals("")) {
            friendName.setText(nickName);
        } else {
            friendName.setText(identifier);
        }

        // Selection is kept in the SortModel rather than the view, so a recycled row shows the
        // mark of the item it now holds.
        chooseTag.setSelected(dataList.get(position).isSelect());
        return convertView;
    }

    // 设置数据
    public void setCurrentData(ArrayList<SortModel> dataList) {
        // notifyDataSetChanged makes the ListView call getView again for the visible rows of the
        // new list.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the first row whose uppercased first sort char equals the section code, or -1 if
        // none does; each call scans from the top.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = dataList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the first sort char, e.g. "C" gives 67, so sort letters
        // must be non-empty.
        return dataList.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section array is given; only the two lookup methods above do the indexing.
        return null;
    }

    public void setListener(final ListView listview, final TextView headerView) {
        // setOnScrollListener replaces any scroll listener the ListView had before.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {/*滚动停止后（SCROLL_STATE_IDLE）更新顶部字母*/
                // The header changes only once scrolling stops, to the sort letters of the first
                // visible row.
                if (scrollState == SCROLL_STATE_IDLE) {
                    int firstVisbleItem = listview.getFirstVisiblePosition();  //第一个item的index
                    if (dataList.size() != 0) {
                        headerView.setVisibility(View.VISIBLE);
                        headerView.setText(dataList.get(firstVisbleItem).getSortLetters());

                    } else {
                        headerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Initial header: the first row's letters, or hidden for an empty list; a null list leaves
        // the header as it was.
        if (dataList != null) {
            if (dataList.size() != 0) {
                headerView.setVisibility(View.VISIBLE);
                headerView.setText(dataList.get(0).getSortLetters());
            } else {
                headerView.setVisibility(View.GONE);
            }
        }
    }
}
