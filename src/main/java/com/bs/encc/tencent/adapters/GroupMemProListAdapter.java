/*
 * Lists group members' user profiles through an ArrayAdapter. Each row shows an avatar, a name
 * picked from remark, nickname or identifier, and an add button. The button's text and selected
 * state show whether FriendshipInfo counts the user as a friend. The row layout comes from the
 * resource id given to the constructor and must hold the avatar, name, addFriend and description
 * views. A flag of "GroupMemberActivity" hides the add button.
 */
package com.bs.encc.tencent.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bs.encc.R;
import com.bs.encc.tencent.model.FriendshipInfo;
import com.bs.encc.tencent.view.CircleImageView;
import com.bs.encc.util.CommonUtil;
import com.tencent.TIMUserProfile;

import java.util.List;

/**
 * 列表框adapter
 */
public class GroupMemProListAdapter extends ArrayAdapter<TIMUserProfile> {

    private int resourceId;
    private Context context;//环境

    /**
     * These fields are rewritten on each getView call, so they only hold the row being built at
     * that moment.
     */
    private ViewHolder viewHolder;

    private View view;

    private String flag;

    public GroupMemProListAdapter(Context context, int textViewResourceId, List<TIMUserProfile> objects){
        super(context,textViewResourceId,objects);
        resourceId = textViewResourceId;
        this.context = context;
    }

    public GroupMemProListAdapter(Context context, int textViewResourceId, List<TIMUserProfile> objects, String flag){
        super(context,textViewResourceId,objects);
        resourceId = textViewResourceId;
        this.context = context;
        this.flag = flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row carries the ViewHolder stored in its tag when it was first inflated, so
        // findViewById runs once per row view.
        if(convertView!=null){
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }else{
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();

            viewHolder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
            viewHolder.name = (TextView)view.findViewById(R.id.name);
            viewHolder.addFriend = (TextView) view.findViewById(R.id.addFriend);
            viewHolder.des = (TextView) view.findViewById(R.id.description);

            view.setTag(viewHolder);  //view里面储存一份
        }
        final TIMUserProfile data = getItem(position);

        // The face URL goes into the avatar's tag before the loader is asked for the picture.
        viewHolder.avatar.setTag(data.getFaceUrl());
        CommonUtil.newInstance.getAsynImageLoader(context).setBitmap(viewHolder.avatar,data.getFaceUrl());

        String remark = data.getRemark();
        String nickName = data.getNickName();
        String identyfy = data.getIdentifier();
        if(remark!=null&&!remark.equals("")){
            viewHolder.name.setText(remark);
        }else if(nickName!=null&&!nickName.equals("")){
            viewHolder.name.setText(nickName);
        }else{
            viewHolder.name.setText(identyfy);
        }
        // Friendship is checked again on every bind, so a redrawn row shows FriendshipInfo's
        // current answer.
        if(!FriendshipInfo.getInstance().isFriend(data.getIdentifier())){
            viewHolder.addFriend.setText("添加");
            viewHolder.addFriend.setSelected(true);
        } else {
            viewHolder.addFriend.setText("已添加");
            viewHolder.addFriend.setSelected(false);
        }
        // A null or empty flag always shows the button, and "GroupMemberActivity" hides it. Any
        // other non-empty flag leaves the visibility the recycled row already had.
        if(flag!=null&&!flag.equals("")){
            if(flag.equals("GroupMemberActivity")){
                viewHolder.addFriend.setVisibility(View.GONE);
            }
        }else{
            viewHolder.addFriend.setVisibility(View.VISIBLE);
        }
        return view;
    }
    public class ViewHolder {

        public CircleImageView avatar;
        public TextView name;
        public TextView addFriend;
        public TextView des;
    }
}
