/*
 * Lists notices as RecyclerView rows of time, title, picture and description, loading the pictures
 * through the shared DownLoadPicForManyThread instance. The constructor registers the adapter as
 * that instance's download listener, clears its end flag and builds the local picture directory
 * from the SD card path and the app directory. setDestroy sets the end flag, undoing the reset the
 * constructor performed. Tapping a row opens the news detail screen with the notice's url and
 * content id.
 */
package com.bs.encc.adapter;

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
import com.bs.encc.enty.MyNoticeContentInfo;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.DownLoadPicForManyThread;

import java.io.File;
import java.util.ArrayList;

public class MyNoticeListAdapter extends RecyclerView.Adapter<MyNoticeListAdapter.MyHolderView> implements DownLoadPicForManyThread.PicDownLoadedListener {
    private boolean endFlag = false;
    /**
     * Size cap handed to the downloader on every bind: 1024 * 100 = 102400.
     */
    private int picMaxSize = 1024 * 100;
    private String fileParentName = null;
    private ArrayList<MyNoticeContentInfo> dataList;
    private Context context;
    public MyNoticeListAdapter(Context context, ArrayList<MyNoticeContentInfo> dataList){
       this.dataList = dataList;
        this.context = context;
        // Each constructor call replaces the downloader's listener with this adapter, so the
        // newest adapter is the one registered.
        DownLoadPicForManyThread.getDownLoadPicForManyThread(context).setListener(this);
        DownLoadPicForManyThread.getDownLoadPicForManyThread(context).setEndFlag(false);

        // The path ends with a separator so that file names can be appended directly.
        fileParentName = CommonUtil.newInstance.getSDcardPath() + CommonUtil.newInstance.getMyDir() + File.separator;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    @Override
    public void onBindViewHolder(MyHolderView myHolderView, final int position) {

        myHolderView.newsTime.setText(dataList.get(position).getNewsTime());
        myHolderView.title.setText(dataList.get(position).getTitle());
        // Each bind passes the row's ImageView, the notice's picture URL, the size cap and the
        // directory to the shared downloader.
        DownLoadPicForManyThread.getDownLoadPicForManyThread(context).setBitmap(
                myHolderView.img, dataList.get(position).getImg(), picMaxSize,
                fileParentName, 8);
        myHolderView.description.setText(dataList.get(position).getDescription());
        myHolderView.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the comment adapters, no position extra is sent with the url and
                // contentId.
                Intent intent = new Intent(context, NewsDetailActivity.class);

                intent.putExtra("url",dataList.get(position).getUrl());
                intent.putExtra("contentId",dataList.get(position).getContentId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public MyHolderView onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_notice_list_item, viewGroup, false);
        MyHolderView vh = new MyHolderView(view);

        return vh;
    }

    /**
     * Sets the shared downloader's end flag to true; a later constructor call sets it back to
     * false.
     */
    public void setDestroy() {
        DownLoadPicForManyThread.getDownLoadPicForManyThread(context).setEndFlag(true);
    }

    @Override
    public void picDownResult(String result) {

    }

    /**
     * Caches the notice row's child views once per holder, so each bind only sets values and the
     * click listener.
     */
    public class MyHolderView extends RecyclerView.ViewHolder {
        private View contentView;
        private TextView newsTime;
        private TextView title;
        private ImageView img;
        private TextView description;

        public MyHolderView(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.contentView);
            newsTime = (TextView) itemView.findViewById(R.id.newsTime);
            title = (TextView) itemView.findViewById(R.id.title);
            img = (ImageView) itemView.findViewById(R.id.newsImg);
            description = (TextView) itemView.findViewById(R.id.description);

        }
    }
}
