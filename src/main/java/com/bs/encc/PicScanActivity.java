/*
 * Shows the photos passed in the intent as a swipeable pager, opening at a given page, with an "n
 * / total" counter. bindData reads the extras and binds the views. bindEvent then calls
 * refreshData, which builds one page entry per photo and installs a fresh adapter. A page's
 * PicWallView is created only when that page is first shown. When it reports a deletion through
 * refresh, the photo is removed from both lists and the pager is rebuilt. isChange then makes
 * onBackPressed return RESULT_OK.
 */
package com.bs.encc;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.encc.adapter.PicWallViewPagerAdapter;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.enty.WallPicsInfo;
import com.bs.encc.enty.WallPicsInfoViewPager;
import com.bs.encc.view.PicWallView;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PicScanActivity extends BaseActivity implements View.OnClickListener, PicWallView.RefrshViewPager {
	
	private ArrayList<WallPicsInfo> picList = null; // 照片列表
	/**
	 * Kept index-aligned with picList: entry i is the page for photo i, so refresh removes the
	 * same index from both lists.
	 */
	private ArrayList<WallPicsInfoViewPager> picVeiwList = new ArrayList<WallPicsInfoViewPager>(); // 照片墙picView列表
	private ViewPager viewPager;
	private TextView currentNum;
	private ImageView back;// 返回
	private int currentPage = -1; // 当前页
	private PicWallViewPagerAdapter myAdapter; // VeiwPager适配器
	private boolean isChange = false; // 图片列表变化标识
	private boolean flag = true;
	/**
	 * Static fields are shared by every instance; isDestroy is cleared in createUI and set in
	 * onDestroy.
	 */
	public static Executor executor = Executors.newFixedThreadPool(5); 
	public static boolean isDestroy = false; // 是否销毁

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pic_scan);
		isDestroy = false;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void bindData() {
		// Precondition: the caller must supply this extra, because setData and the counter read
		// its size.
		picList = (ArrayList<WallPicsInfo>) getIntent().getSerializableExtra("picList");
		flag = getIntent().getBooleanExtra("flag", true);
		currentPage = getIntent().getIntExtra("currentPage", 0);
		
		back = (ImageView) findViewById(R.id.left_img1);
		viewPager = (ViewPager) findViewById(R.id.mViewPager);
		currentNum = (TextView) findViewById(R.id.picNum);

		// The adapter is built on the list object that setData fills later in bindEvent.
		myAdapter = new PicWallViewPagerAdapter(picVeiwList);
		// 绑定adapter
		viewPager.setAdapter(myAdapter);
		// 注册页面改变监听
		viewPager.addOnPageChangeListener(pageListener);
	}

	/**
	 * Rebuilds every page entry from scratch and binds a new adapter. Page 0 is drawn directly by
	 * exhibitionFirstPage; any other page is reached through setCurrentItem, whose page change
	 * goes to pageListener.
	 */
	private void refreshData(ArrayList<WallPicsInfo> picList, int currentP) {
		//清空原有数据
		picVeiwList.clear();
		setData(picList);

		myAdapter = new PicWallViewPagerAdapter(picVeiwList);
		viewPager.setAdapter(myAdapter);
		if(currentP == 0){
			exhibitionFirstPage();
		}else{
			viewPager.setCurrentItem(currentP);
		}
		// Example: currentP 2 with 5 photos shows "3 / 5".
		currentNum.setText((currentP + 1) + " / " + picList.size()); // 设置当前页码


	}

	@Override
	protected void bindEvent() {
		back.setOnClickListener(this);
		refreshData(picList, currentPage);
	}
	
	private void setData(ArrayList<WallPicsInfo> picList) {
		for (int i = 0; i < picList.size(); i++) {
			WallPicsInfoViewPager wpvp = new WallPicsInfoViewPager();
			View view = inflater.inflate(R.layout.pic_wall_pic_show, null);
			wpvp.setWallPicsInfo(picList.get(i));
			wpvp.setView(view);
			picVeiwList.add(wpvp);
		}
		
	}
	
	/**
	 * 首次加载 第一页
	 */
	private void exhibitionFirstPage() {
		// Precondition: the list is not empty; refresh only asks for page 0 while entries remain.
		WallPicsInfoViewPager data = picVeiwList.get(0);
		if(data.getPicWallView() == null){
			PicWallView picWallView = new PicWallView(context, data.getView(), flag);
			// Registering this activity routes deletions from the page back to refresh.
			picWallView.setListener(this);
			data.setPicWallView(picWallView);
			
			picWallView.init();
			picWallView.showPic(picVeiwList.get(0).getWallPicsInfo());
		}
	}

	/**
	 * 页面改变监听
	 */
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			currentPage = arg0; // 设置当前页
			currentNum.setText((arg0 + 1) + " / " + picList.size());  // 设置当前页码
			
			WallPicsInfoViewPager data = picVeiwList.get(arg0);
			// Pages are built lazily on first selection and reused afterwards, but showPic runs on
			// every selection.
			if(data.getPicWallView() == null){
				PicWallView picWallView = new PicWallView(context, data.getView(), flag);
				picWallView.setListener(PicScanActivity.this);
				data.setPicWallView(picWallView);
				data.getPicWallView().init();
			}
			//显示图片
			data.getPicWallView().showPic(data.getWallPicsInfo());
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img1:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	@Override
	public void refresh(String deleteImgId) {
		isChange = true;
		//删除页面及图片
		picVeiwList.remove(picVeiwList.get(currentPage));
		// Uses currentPage as set by the last onPageSelected or refreshData, so it removes the
		// photo on screen.
		picList.remove(picList.get(currentPage));
	
		//当前页码不为0则前移一页刷新；
		//当前页码为0时判断删除后列表是否为空，为空则返回，不为空重新刷新
		myAdapter.notifyDataSetChanged();
		
		// Example: deleting on index 2 of 5 leaves 4 and rebuilds at index 1, showing "2 / 4".
		// Deleting at index 0 with photos left rebuilds at 0. Deleting the last photo closes the
		// screen.
		if(currentPage > 0){
			//刷新页面
			refreshData(picList, --currentPage);
		}else if(currentPage == 0 && picVeiwList.size() > 0){
			refreshData(picList, 0);
		}else{
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (isChange) {
			setResult(RESULT_OK); // 发生变化，回传标识，通知前一个界面刷新
		}
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroy = true;
	}
	
}
