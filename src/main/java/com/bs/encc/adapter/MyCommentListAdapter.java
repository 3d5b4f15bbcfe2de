/*
 * Binds the user's own comments into RecyclerView rows showing the news title, the comment text
 * with expression spans, the nickname, time, avatar and news thumbnail. onCreateViewHolder
 * inflates the comment row layout and caches its views in MyHolderView. onBindViewHolder fills
 * those views from the entry at each position. Tapping the content opens the news detail screen
 * for the commented item. Tapping the commenter area always opens the own profile screen.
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
import com.bs.encc.R;
import com.bs.encc.enty.MyCommentInfo;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.FaceConversionUtil;

import java.util.ArrayList;

public class MyCommentListAdapter extends RecyclerView.Adapter<MyCommentListAdapter.MyHolderView> {
    private ArrayList<MyCommentInfo> dataList;
    private Context context;
    public MyCommentListAdapter(Context context,ArrayList<MyCommentInfo> dataList){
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
        // The comment text is converted by FaceConversionUtil.getExpressionString, and the view
        // shows the resulting spans instead of the raw text.
        SpannableString spannableString = FaceConversionUtil.getInstace()
                .getExpressionString(context, dataList.get(position).getText());
        myHolderView.text.setText(spannableString);
        myHolderView.nickName.setText(dataList.get(position).getNickName());
        // If reading the time throws, the fallback label is shown and the bind carries on.
        try{
            String date = dataList.get(position).getCommentTime();
            myHolderView.commentTime.setText(date);
        }catch(Exception e){
            myHolderView.commentTime.setText("未知");
        }
        // The default avatar is set before any load so that a recycled holder does not show the
        // previous row's picture in the meantime.
        myHolderView.userIco.setImageResource(R.drawable.my_info_default_head_2x);
        String userIcoUrl = dataList.get(position).getUserIco();
        // The entry's icon URL only decides whether anything loads. The image actually loaded, and
        // stored as the tag, is the logged-in user's image from MyUserInfo.
        if(userIcoUrl != null && !userIcoUrl.equals("")){
            myHolderView.userIco.setTag(MyUserInfo.userInfo.getUserImg(context));
            CommonUtil.newInstance.getAsynImageLoader(context).setBitmap(
                    myHolderView.userIco,MyUserInfo.userInfo.getUserImg(context));
        }else{
            myHolderView.userIco.setImageResource(R.drawable.my_info_default_head_2x);
        }

        myHolderView.newsImg.setImageResource(R.drawable.my_comment_news_default_img);
        String[] newsImg = dataList.get(position).getImgs();
        // Only the first news image is loaded; a null or empty array keeps the default thumbnail.
        if(newsImg != null && newsImg.length > 0){
            myHolderView.newsImg.setTag(newsImg[0]);
            CommonUtil.newInstance.getAsynImageLoader(context).setBitmap(
                    myHolderView.newsImg,newsImg[0]);
        }else{
            myHolderView.newsImg.setImageResource(R.drawable.my_comment_news_default_img);
        }
        // position is fixed at bind time and sent along with contentId and url to the detail
        // screen.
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
        // No user comparison happens here: every tap on the commenter area opens MyInfoActivity
        // without extras.
        myHolderView.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MyInfoActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public MyHolderView onCreateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false so that the RecyclerView attaches the row itself while the row
        // still gets the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.my_comment_list_item, viewGroup, false);
        MyHolderView vh = new MyHolderView(view);

        return vh;
    }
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
