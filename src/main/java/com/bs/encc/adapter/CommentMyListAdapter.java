/*
 * Binds CommentMyInfo entries into RecyclerView rows showing the news title, the comment text with
 * expressions turned into spans, the commenter's nickname, time and avatar, and the news
 * thumbnail. onCreateViewHolder inflates the comment row, and MyHolderView looks up its child
 * views once. onBindViewHolder fills those views from the entry at the given position and attaches
 * two click handlers. Tapping the content opens the news detail screen. Tapping the commenter area
 * opens either another user's profile or the own profile, depending on whether the commenter is
 * the logged-in user.
 */
package com.bs.encc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.encc.MyInfoActivity;
import com.bs.encc.NewsDetailActivity;
import com.bs.encc.OtherPerSonInfoActivity;
import com.bs.encc.R;
import com.bs.encc.enty.CommentMyInfo;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.FaceConversionUtil;

import java.util.ArrayList;

public class CommentMyListAdapter extends RecyclerView.Adapter<CommentMyListAdapter.MyHolderView> {
    /**
     * Backing list shared with the caller; this adapter only reads it by position and never adds
     * or removes entries.
     */
    private ArrayList<CommentMyInfo> dataList;
    private Context context;
    public CommentMyListAdapter(Context context,ArrayList<CommentMyInfo> dataList){
       this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(MyHolderView myHolderView, final int position) {

        myHolderView.contentTitle.setText(dataList.get(position).getContentTitle());
        // The raw comment text goes through FaceConversionUtil.getExpressionString, and the
        // resulting SpannableString is what the view shows instead of the plain text.
        SpannableString spannableString = FaceConversionUtil.getInstace()
                .getExpressionString(context, dataList.get(position).getText());
        myHolderView.text.setText(spannableString);
        myHolderView.nickName.setText(dataList.get(position).getNickName());
        // If reading the time throws, the row shows the fallback label instead of failing the
        // whole bind.
        try{
            String date = dataList.get(position).getCommentTime();
            myHolderView.commentTime.setText(date);
        }catch(Exception e){
            myHolderView.commentTime.setText("未知");
        }
        // The default avatar is set first so that a recycled holder does not keep the previous
        // row's picture while the new one loads asynchronously. The URL is stored as the view's
        // tag before the load starts.
        myHolderView.userIco.setImageResource(R.drawable.my_info_default_head_2x);
        String userIcoUrl = dataList.get(position).getUserIco();
        if(userIcoUrl != null && !userIcoUrl.equals("")){
            myHolderView.userIco.setTag(dataList.get(position).getUserIco());
            CommonUtil.newInstance.getAsynImageLoader(context).setBitmap(
                    myHolderView.userIco,dataList.get(position).getUserIco());
        }else{
            myHolderView.userIco.setImageResource(R.drawable.my_info_default_head_2x);
        }

        myHolderView.newsImg.setImageResource(R.drawable.my_comment_news_default_img);
        // Only the first image URL of the news item is loaded; a null or empty array leaves the
        // default thumbnail in place.
        String[] newsImg = dataList.get(position).getImgs();
        if(newsImg != null && newsImg.length > 0){
            myHolderView.newsImg.setTag(newsImg[0]);
            CommonUtil.newInstance.getAsynImageLoader(context).setBitmap(
                    myHolderView.newsImg,newsImg[0]);
        }else{
            myHolderView.newsImg.setImageResource(R.drawable.my_comment_news_default_img);
        }
        // position is captured when the row is bound, so a tap opens whichever entry held that
        // index at the last bind. The detail screen receives contentId, url and that position.
        myHolderView.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, NewsDetailActivity.class);
                intent.putExtra("contentId",dataList.get(position).getContentId());
                intent.putExtra("url",dataList.get(position).getContentUrl());
                intent.putExtra("position",position);
                context.startActivity(intent);
            }
        });
        myHolderView.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userName must be non-null, since equals is called on it. A match with the
                // logged-in user's name opens MyInfoActivity with no extras. Otherwise
                // OtherPerSonInfoActivity receives the name and the flag "other".
                String userName = dataList.get(position).getUserName();
                if(!userName.equals(MyUserInfo.userInfo.getUserName(context))){
                    Intent intent = new Intent();
                    intent.setClass(context,OtherPerSonInfoActivity.class);
                    intent.putExtra("userName",userName);
                    intent.putExtra("flag","other");
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(context,MyInfoActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public MyHolderView onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Inflating with the parent but attachToRoot false lets the row take layout params from
        // the RecyclerView, which attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.my_comment_list_item, viewGroup, false);
        MyHolderView vh = new MyHolderView(view);

        return vh;
    }
    /**
     * Caches the row's child views, looked up once per holder, so each bind only sets values and
     * listeners.
     */
    public class MyHolderView extends RecyclerView.ViewHolder {
        private View contentView;
        private View clickView;
        private TextView contentTitle;
        private TextView text;
        private TextView nickName;
        private TextView commentTime;
        private ImageView userIco;
        private ImageView newsImg;

        public MyHolderView(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.contentView);
            clickView = itemView.findViewById(R.id.clickLay);

            contentTitle = (TextView) itemView.findViewById(R.id.contentTitle);
            text = (TextView) itemView.findViewById(R.id.text);
            nickName = (TextView) itemView.findViewById(R.id.nickName);
            commentTime = (TextView) itemView.findViewById(R.id.commentTime);
            userIco = (ImageView)itemView.findViewById(R.id.userIco);
            newsImg = (ImageView) itemView.findViewById(R.id.newsImg);

        }
    }
}
