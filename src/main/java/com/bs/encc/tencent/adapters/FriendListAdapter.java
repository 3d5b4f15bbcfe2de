/*
 * Feeds a RecyclerView of friends sorted by letter, one row per SortModel, with a letter heading
 * above the first row of each letter group and a separate header TextView kept in step with the
 * list. onBindViewHolder decides headings through getSectionForPosition and getPositionForSection,
 * which both read the shared friendList. It also loads the avatar through the AsynImageLoader and
 * shows the remark, else the nickname, else the identifier. Clicks go to the ItemOnClick given to
 * setItemOnClick, and updateListView swaps the list and redraws every row. setListener sets the
 * header from the first row as soon as it is called, so the list should be in place first.
 */
package com.bs.encc.tencent.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bs.encc.R;
import com.bs.encc.adapter.SortModel;
import com.bs.encc.net.AsynImageLoader;
import com.bs.encc.view.MyRecyclerView;
import com.bs.encc.view.XCRoundRectImageView;

import java.util.ArrayList;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.MyHolderView> implements SectionIndexer {
    private Context context;
    /**
     * Binding, the section lookups and the scroll listener all read this list; updateListView
     * replaces it whole, so getList returns whichever list is current.
     */
    private ArrayList<SortModel> friendList;
    private AsynImageLoader asynImageLoader;
    private ItemOnClick itemOnClick;

    public FriendListAdapter(Context context, ArrayList<SortModel> list, AsynImageLoader asynImageLoader) {
        this.context = context;
        this.friendList = list;
        this.asynImageLoader = asynImageLoader;
    }

    @Override
    public int getItemCount() { //一共多少个item
        return friendList.size();
    }

    public ArrayList<SortModel> getList() {
        return friendList;
    }

    public void updateListView(ArrayList<SortModel> list) {
        this.friendList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(MyHolderView holder, final int position) {  //接受每个view，然后填充数据进去显示
        // A row starts a letter group when the first row with its section is the row itself. With
        // sort letters A, A, B, rows 0 and 1 give section 'A' (65), whose first row is 0, so only
        // rows 0 and 2 would show a heading.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(friendList.get(position).getSortLetters());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        // Row 0's heading is always hidden, though it always starts a group; its letter is the one
        // setListener first puts in the header view.
        if (position == 0)
            holder.tvLetter.setVisibility(View.GONE);

        //处理头像
        holder.facePhoto.setImageBitmap(null); // 防止图片错位
        holder.facePhoto.setTag(friendList.get(position).getUserProfile().getFaceUrl());
        //根据url显示头像
        asynImageLoader.setBitmap(holder.facePhoto, friendList.get(position).getUserProfile().getFaceUrl());

        // The name falls back in order: remark if non-empty, then nickname if non-empty, then the
        // identifier.
        String remark = friendList.get(position).getUserProfile().getRemark();
        String nickName = friendList.get(position).getUserProfile().getNickName();
        String identyfy = friendList.get(position).getUserProfile().getIdentifier();
        if (remark != null && !remark.equals("")) {
            holder.nickNameOrRemark.setText(remark);
        } else if (nickName != null && !nickName.equals("")) {
            holder.nickNameOrRemark.setText(nickName);
        } else {
            holder.nickNameOrRemark.setText(identyfy);
        }

        // The listener keeps the position this row was bound at; updateListView's
        // notifyDataSetChanged rebinds rows, so positions follow the new list.
        holder.content_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnClick != null)
                    itemOnClick.clik(position);
                else {
                    // With no ItemOnClick set, a short toast is shown in place of the callback.
                    Toast.makeText(context, "null", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public MyHolderView onCreateViewHolder(ViewGroup parent, int viewType) { //在这里将布局和类绑定
        // Passing the parent with attachToRoot false applies the layout's params but leaves adding
        // the view to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.my_item_childmember, parent,false); //通过inflater加载我们定义好的列表布局
        MyHolderView hv = new MyHolderView(view);
        return hv;  //将view传递给MyHolderView,且返回hv
    }

    /**
     * 列表项视图
     */
    public class MyHolderView extends RecyclerView.ViewHolder{
        private XCRoundRectImageView facePhoto;
        private TextView nickNameOrRemark;
        private View content_view;
        private TextView tvLetter;

        public MyHolderView(View itemView){ //参数为上面传的view，并将他交给父构造函数初始化
            super(itemView);
            //在这里做findviewbyid()操作
            content_view = itemView.findViewById(R.id.content_view);
            facePhoto = (XCRoundRectImageView) itemView.findViewById(R.id.avatar);  //头像
            nickNameOrRemark = (TextView) itemView.findViewById(R.id.name);  //名字

            tvLetter = (TextView) itemView.findViewById(R.id.catalog);
        }
    }


    public void setItemOnClick(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }


    public static interface ItemOnClick {
        //点击事件接口
        void clik(int position);
    }


    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan for the first row whose uppercased first sort char equals the section code;
        // -1 when none matches. It runs on every bind, so its cost grows with the list.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = friendList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the first sort char, e.g. "B" gives 66, so sort letters
        // must be non-empty.
        return friendList.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section array is given; only the two lookup methods above do the indexing.
        return null;
    }

    public void setListener(final MyRecyclerView listview,final TextView headerView){
        listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast needs the list to use a LinearLayoutManager.
                LinearLayoutManager manager= (LinearLayoutManager) listview.getLayoutManager();
                        /*滚动停止后（SCROLL_STATE_IDLE）更新顶部字母*/
                if(newState== RecyclerView.SCROLL_STATE_IDLE){
                    int firstVisbleItem=manager.findFirstVisibleItemPosition();  //第一个item的index

                    if (friendList.size() != 0) {
                        headerView.setVisibility(View.VISIBLE);
                        headerView.setText(friendList.get(firstVisbleItem).getSortLetters());

                    } else {
                        headerView.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // Initial header: the first row's letters, or hidden for an empty list; a null list leaves
        // the header as it was.
        if (friendList != null) {
            if (friendList.size() != 0) {
                headerView.setVisibility(View.VISIBLE);
                headerView.setText(friendList.get(0).getSortLetters());

            } else {
                headerView.setVisibility(View.GONE);
            }
        }
    }

}
