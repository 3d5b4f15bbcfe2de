/*
 * Shows a ListView of groups, one GroupProfile per row, reusing the item_group layout with its
 * letter heading and choose mark always hidden. getView looks up child views through
 * CommonUtil.get and loads the group face through the shared image loader, or shows a fixed group
 * icon when there is no face URL. It shows the group name, or the identifier when the name is
 * empty.
 */
package com.bs.encc.tencent.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.encc.R;
import com.bs.encc.tencent.model.GroupProfile;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.view.XCRoundRectImageView;

import java.util.List;

/**
 * 群聊列表adapter
 */
@SuppressLint("InflateParams")
public class GroupListAdapter extends BaseAdapter {

    private Context context;
    private List<GroupProfile> groupList;

    public GroupListAdapter(Context context, List<GroupProfile> groups) {
        this.context = context;
        this.groupList = groups;
    }

    @Override
    public int getCount() {
        return groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every view in it is set again below, so nothing from an
        // earlier group stays visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group, null);
        }

        TextView catalog = CommonUtil.get(convertView, R.id.catalog);
        XCRoundRectImageView head = CommonUtil.get(convertView, R.id.avatar);
        TextView friendName = CommonUtil.get(convertView, R.id.name);
        ImageView chooseTag = CommonUtil.get(convertView, R.id.chooseTag);
        catalog.setVisibility(View.GONE);


        String faceUrl = groupList.get(position).getProfile().getFaceUrl();
        // The tag holds the URL that the row waits for; a row without a URL clears it, so a late
        // picture for a recycled row's old group is not shown.
        if (faceUrl != null && !faceUrl.equals("")) {
            head.setTag(faceUrl);
            CommonUtil.newInstance.getAsynImageLoader(context).setBitmap(head, faceUrl);
        } else {
            head.setTag(null);
            head.setImageResource(R.drawable.ic_group_hover);
        }
        String identifier = groupList.get(position).getIdentify();
        // The group name wins when non-empty; otherwise the identifier is shown.
        String nickName = groupList.get(position).getName();
        if (nickName != null && !nickName.equals("")) {
            friendName.setText(nickName);
        } else {
            friendName.setText(identifier);
        }
        chooseTag.setVisibility(View.GONE);

        return convertView;
    }

}
