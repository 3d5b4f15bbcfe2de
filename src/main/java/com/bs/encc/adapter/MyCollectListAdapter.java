/*
 * Shows the user's collected news items as swipeable RecyclerView rows and deletes an entry on the
 * server when its delete action is tapped. Each bound row registers the adapter as the open
 * listener of its surrounding MyLayout. open records the row that is swiped open in the shared
 * myLayout field, and taps on the content or cancel view close that row and clear the field. While
 * no row is open, a content tap starts the news detail screen for a result. A delete posts the
 * item id and the user token. A "200" code removes the row, rebinds the remaining rows and
 * finishes the hosting activity once the list is empty.
 */
package com.bs.encc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.encc.NewsDetailActivity;
import com.bs.encc.R;
import com.bs.encc.enty.MyCollectContentInfo;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.Url;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.view.MyLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MyCollectListAdapter extends RecyclerView.Adapter<MyCollectListAdapter.MyHolderView> implements MyLayout.OpenLister {
    private ArrayList<MyCollectContentInfo> dataList;
    private Context context;
    /**
     * The swiped-open row, or null. Every close path sets it back to null, so a non-null value
     * means the next content tap only closes that row.
     */
    public MyLayout myLayout;
    /**
     * Request code passed to startActivityForResult when opening the detail screen; the hosting
     * activity gets it back with the result.
     */
    public static final int DataChangeFlag = 8769;
    public MyCollectListAdapter(Context context, ArrayList<MyCollectContentInfo> dataList){
       this.dataList = dataList;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        return dataList.size();
    }
    @Override
    public void onBindViewHolder(final MyHolderView myHolderView, final int position) {
        //因为RecyclerView无添加点击事件，只能通过外层添加事件来获取自定义的滑动偏移控件MyLayout
        //来设置回调，以便更改MyLayout的先前状态
        ((MyLayout)myHolderView.contentView.getParent().getParent()).setOpenListener(this);
        myHolderView.contentTitle.setText(dataList.get(position).getContentTitle());
        String authorStr = dataList.get(position).getAuthor();
        // A null or empty author shows the unknown label after the publisher prefix.
        myHolderView.author.setText("发布者:" + (authorStr == null || authorStr.equals("")?"未知" : authorStr));

        // Only the first image URL is loaded. Without images, the default drawable is both the
        // image source and the background.
        String[] newsImg = dataList.get(position).getImgs();
        myHolderView.newsImg.setImageResource(R.drawable.my_comment_news_default_img);
        if(newsImg != null && newsImg.length > 0){
            myHolderView.newsImg.setTag(newsImg[0]);
            CommonUtil.newInstance.getAsynImageLoader(context).setBitmap(
                    myHolderView.newsImg,newsImg[0]);
        }else{
            myHolderView.newsImg.setBackgroundResource(R.drawable.my_comment_news_default_img);
        }
        myHolderView.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While another row is swiped open, the first tap only closes that row; the detail
                // screen opens on a later tap.
                if(myLayout != null){
                    myLayout.closeView();
                    myLayout = null;
                }else{
                    // context must be an Activity here, because the intent is started for a
                    // result; the position extra is the index at bind time.
                    Intent intent = new Intent();
                    intent.setClass(context, NewsDetailActivity.class);
                    intent.putExtra("contentId",dataList.get(position).getContentId());
                    intent.putExtra("url",dataList.get(position).getContentUrl());
                    intent.putExtra("position",position);
                    ((Activity)context).startActivityForResult(intent,DataChangeFlag);
                }
            }
        });
        myHolderView.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at this bind; after a removal, later rows are rebound
                // so that their listeners carry the new indexes.
                deleteCollectContent(position,dataList.get(position).getContentId());
            }
        });
        myHolderView.cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myLayout != null){
                    myLayout.closeView();
                    myLayout = null;
                }
            }
        });
    }
    @Override
    public MyHolderView onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_layout, viewGroup, false);
        MyHolderView vh = new MyHolderView(view);

        return vh;
    }

    /**
     * 滑动偏移事件，记录当前打开的布局
     * @param view
     */
    @Override
    public void open(View view) {
        // The cast requires the reported view's direct parent to be a MyLayout; that layout
        // becomes the recorded open row.
        myLayout = (MyLayout)view.getParent();
    }

    /**
     * 重置先前记录的布局状态
     */
    @Override
    public void changge() {
        // Calls openView on the recorded layout; nothing happens when no row is recorded.
        if(myLayout != null){
            myLayout.openView();
        }
    }
    /**
     * 删除收藏
     * @param position
     * @param id
     */
    private void deleteCollectContent(final int position, String id){
        // The wait dialog is shown before the request and dismissed first thing in executeAfter,
        // whatever the outcome.
        CommonUtil.newInstance.waitShow(context, "请稍候");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        // operate "0" is posted to Url.collect together with the content id and the logged-in
        // user's token.
        map.put("operate", "0");
        map.put("token", MyUserInfo.userInfo.getToken(context));
        new TaskUtil(){
            @Override
            public void executeAfter(Object obj) {
                CommonUtil.newInstance.waitCancel();
                // A null result is reported as a network problem; otherwise only the response code
                // decides success.
                if(obj != null){
                    if(alaDeletCollectJson(obj)){
                        CommonUtil.newInstance.showMsg(context,"删除");
                        // Example: deleting index 1 from [A, B, C] leaves [A, C].
                        // notifyItemRemoved(1) removes B's row, and the range rebind gives C's
                        // listeners index 1 in place of the old 2.
                        dataList.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(0,dataList.size());//更新后面的序号,因为执行notifyItemRemoved没用更新下标
                        if(myLayout != null){
                            myLayout.closeView();
                            myLayout = null;
                        }
                        // Removing the last entry finishes the hosting activity, so context must
                        // be an Activity for this path too.
                        if(dataList.isEmpty()){
                            CommonUtil.newInstance.showMsg(context,"没有收藏了");
                            ((Activity)context).finish();
                        }
                    }else{
                        CommonUtil.newInstance.showMsg(context,"操作失败");
                    }
                }else{
                    CommonUtil.newInstance.showMsg(context,"请检查网络，稍后再试");
                }
            }
        }.execute(Url.collect, map, "post");
    }
    /**
     * Returns true only when the text parses into a JSONObject whose code field is the string
     * "200". A null parse result or any other code gives false.
     */
    private boolean alaDeletCollectJson(Object obj){
        JSONObject jsonObject = JSONHelper.getJSON(obj.toString());
        if(jsonObject != null){
            if(jsonObject.optString("code").equals("200")){
                return true;
            }
        }
        return false;
    }
    /**
     * Caches the swipe row's child views; contentView's grandparent must be the MyLayout that
     * onBindViewHolder casts to.
     */
    public class MyHolderView extends RecyclerView.ViewHolder {
        private View contentView;
        private TextView contentTitle;
        private TextView author;
        private ImageView newsImg;
        private TextView deleteTv;
        private TextView cancelTv;

        public MyHolderView(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.item_content);
            contentTitle = (TextView) itemView.findViewById(R.id.contentTitle);
            author = (TextView) itemView.findViewById(R.id.author);
            newsImg = (ImageView)itemView.findViewById(R.id.newsImg);
            deleteTv = (TextView)itemView.findViewById(R.id.delete);
            cancelTv = (TextView)itemView.findViewById(R.id.cancel);
        }
    }
}
