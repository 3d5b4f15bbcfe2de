/*
 * Shows another user's profile: nickname, avatar, gender, signature, remark, background image and
 * up to three photo-wall pictures, with buttons to add, delete or message that user. bindData
 * reads the intent and views, then bindEvent sizes the tabs, builds the buttons and starts
 * loadData, whose callback parses the server reply into fields and then calls refreshUI and
 * refreshPicWall. Pictures are decoded on worker threads, which go through a memory cache, then a
 * file named by the MD5 of the URL, then a download. Results come back to the UI through the
 * handler as a map of ImageView and Bitmap (what 3), or through the shared bm field (what 0).
 */
package com.bs.encc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.encc.base.BaseActivity;
import com.bs.encc.dialog.TencentSendAddFriendMsgDialog;
import com.bs.encc.dialog.TencentSendAddFriendMsgDialog.SendMsgCom;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.enty.WallPicsInfo;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.Url;
import com.bs.encc.tencent.ChatActivity;
import com.bs.encc.tencent.EditActivity;
import com.bs.encc.tencent.model.FriendProfile;
import com.bs.encc.tencent.model.FriendshipInfo;
import com.bs.encc.tencent.utils.AddFriendUtil;
import com.bs.encc.tencent.utils.AddFriendUtil.DeleteInterFace;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.ImageCache;
import com.bs.encc.util.ImageCache.ImageCacheParams;
import com.bs.encc.util.MD5;
import com.bs.encc.view.BottomMenuBarExitView;
import com.bs.encc.view.BottomMenuBarExitView.ExitListener;
import com.bs.encc.view.CircleSolidView;
import com.bs.encc.view.MyTabBar;
import com.bs.encc.view.MyTitleBar;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.AutoLinearLayout;
import ui.AutoRelativeLayout;

public class OtherPerSonInfoActivity extends BaseActivity implements OnClickListener, SendMsgCom, ExitListener,
		DeleteInterFace {

	private MyTitleBar title;
	private ImageView imgBg;
	private CircleSolidView loginImg;
	private TextView nickNameTv;
	private MyTabBar userNameBar, sexBar, signBar, remarkBar;
	private String userName, headUrl, nickName, sex, autograph, remark, bgUrl;
	private ArrayList<WallPicsInfo> picList = new ArrayList<WallPicsInfo>();
	private AutoLinearLayout myPicLay, btLay;
	private TextView picNumTv;
	private ImageCache imgCache;
	private boolean isDestroy = false;
	private BottomMenuBarExitView bottomMenuBarView;
	private TencentSendAddFriendMsgDialog dialog;
	private AddFriendUtil addFriendUtil;
	/**
	 * Size limit in bytes for a cached file; a larger file is decoded through getSmallBitmap
	 * instead of BitmapFactory, e.g. a 300000-byte file goes the getSmallBitmap way.
	 */
	private int picMaxSize = 202833;
	/**
	 * Request code passed to EditActivity and matched again in onActivityResult.
	 */
	private final int CHANGE_REMARK_CODE = 200;
	/**
	 * Intent extra that decides what the send-message button does; see toChatPage.
	 */
	private String flag = "";

	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_other_person_info);
	}

	/**
	 * userName from the intent keys every later request, friendship lookup and cache file, so it
	 * must be present before bindEvent runs.
	 */
	protected void bindData() {
		userName = getIntent().getStringExtra("userName");
		flag = getIntent().getStringExtra("flag");
		title = (MyTitleBar) findViewById(R.id.title);
		imgBg = (ImageView) findViewById(R.id.imgBg);
		loginImg = (CircleSolidView) findViewById(R.id.loginImg);
		nickNameTv = (TextView) findViewById(R.id.nickName);
		userNameBar = (MyTabBar) findViewById(R.id.userNameBar);
		sexBar = (MyTabBar) findViewById(R.id.sexBar);
		signBar = (MyTabBar) findViewById(R.id.signBar);
		remarkBar = (MyTabBar) findViewById(R.id.remarkBar);
		myPicLay = (AutoLinearLayout) findViewById(R.id.myPic);
		btLay = (AutoLinearLayout) findViewById(R.id.btLay);
		picNumTv = (TextView) findViewById(R.id.picNum);
	}

	protected void bindEvent() {
		title.getLeftImg1().setOnClickListener(this);// 返回键
		// The three read-only tabs hide their arrow; only the remark tab gets a click listener.
		userNameBar.getRightImg().setVisibility(View.INVISIBLE);
		sexBar.getRightImg().setVisibility(View.INVISIBLE);
		signBar.getRightImg().setVisibility(View.INVISIBLE);
		picNumTv.setVisibility(View.GONE);
		picNumTv.setOnClickListener(this);
		remarkBar.setOnClickListener(this);
		// 设置tab的宽度
		AutoRelativeLayout.LayoutParams userNameBarLp = (AutoRelativeLayout.LayoutParams) userNameBar.getRightTextView().getLayoutParams();
		// The value text takes half the screen width, e.g. 540 px on a 1080 px wide screen.
		userNameBarLp.width = (int) (CommonUtil.newInstance.getResolution(context)[0] / 2f);
		userNameBar.getRightTextView().setLayoutParams(userNameBarLp);
		AutoRelativeLayout.LayoutParams signBarLp = (AutoRelativeLayout.LayoutParams) signBar.getRightTextView().getLayoutParams();
		signBarLp.width = (int) (CommonUtil.newInstance.getResolution(context)[0] / 2f);
		signBar.getRightTextView().setLayoutParams(signBarLp);
		initBtlay();
		loadData();
	}

	/**
	 * Rebuilds the bottom buttons from the current friendship state, so it can be run again after
	 * a delete; removeAllViews stops the buttons from stacking up.
	 */
	private void initBtlay() {
		btLay.removeAllViews();
		// A friend gets a delete button and a message button, each weight 1 so they split the row;
		// anyone else gets one full-width add button and the remark tab is hidden.
		if (FriendshipInfo.getInstance().isFriend(userName)) {
			FriendProfile profile = FriendshipInfo.getInstance().getProfile(userName);
			// The remark comes from the local friend profile, not the server reply, and it feeds
			// onBackPressed and sendMsg.
			remark = profile.getRemark();
			remarkBar.getRightTextView().setText(remark);
			Button deleteBt = new Button(context);
			deleteBt.setText("删除好友");
			// The fixed ids 1001, 1002 and 1003 are what onClick switches on, and showPopupWindow
			// finds 1001 to anchor its menu.
			deleteBt.setId(1001);
			deleteBt.setTextColor(Color.BLACK);
			deleteBt.setBackgroundResource(R.drawable.popup_cancel_bt_selector);
			deleteBt.setOnClickListener(this);
			LinearLayout.LayoutParams deletBtLp = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			deletBtLp.weight = 1;
			deletBtLp.rightMargin = 10;
			deleteBt.setLayoutParams(deletBtLp);
			btLay.addView(deleteBt);

			Button sendMsgBt = new Button(context);
			sendMsgBt.setText("发送消息");
			sendMsgBt.setId(1002);
			sendMsgBt.setTextColor(Color.BLACK);
			sendMsgBt.setBackgroundResource(R.drawable.popup_cancel_bt_selector);
			sendMsgBt.setOnClickListener(this);
			LinearLayout.LayoutParams sendMsgBtLp = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			sendMsgBtLp.weight = 1;
			sendMsgBtLp.leftMargin = 10;
			sendMsgBt.setLayoutParams(sendMsgBtLp);
			btLay.addView(sendMsgBt);
		} else {
			remarkBar.setVisibility(View.GONE);
			Button addBt = new Button(context);
			addBt.setText("添加好友");
			addBt.setId(1003);
			addBt.setTextColor(Color.BLACK);
			addBt.setBackgroundResource(R.drawable.popup_cancel_bt_selector);
			addBt.setOnClickListener(this);
			LinearLayout.LayoutParams addBtLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			addBtLp.leftMargin = 10;
			addBt.setLayoutParams(addBtLp);
			btLay.addView(addBt);
		}
	}

	/**
	 * Posts userName and the login token to Url.otherInfo; a null result means the request failed
	 * and only a message is shown, while a reply that does not parse leaves the screen as it is.
	 */
	private void loadData() {
		CommonUtil.newInstance.waitShow(context, "请稍等");
		HashMap<String, String> changedParamMap = new HashMap<String, String>();
		changedParamMap.put("userName", userName);
		changedParamMap.put("token", MyUserInfo.userInfo.getToken(context));
		new TaskUtil() {
			public void executeAfter(Object obj) {
				CommonUtil.newInstance.waitCancel();
				if (obj != null) {
					// The UI is refreshed only after parsing has filled every field, because
					// refreshUI and refreshPicWall read those fields.
					if (alaOtherData(obj)) {
						refreshUI();
						refreshPicWall();
					}
				} else
					CommonUtil.newInstance.showMsg(context, "请检查网络");
			};
		}.execute(Url.otherInfo, changedParamMap, "post");
	}

	/**
	 * 解析请求回的数据
	 * 
	 * @param obj
	 * @return
	 */
	private boolean alaOtherData(Object obj) {
		try {
			// 解析数据
			JSONObject jsonObject = JSONHelper.getJSON(obj.toString());
			// The code is compared as a string, so a reply whose code is not "200" returns false
			// without touching the fields.
			if ((jsonObject.optString("code")).equals("200")) {// 请求成功
				JSONObject dataJson = jsonObject.optJSONObject("data");
				nickName = dataJson.optString("nickName");
				headUrl = dataJson.optString("userImg");
				sex = dataJson.optString("gender");
				// Gender "1" gets one label; any other value, including a missing one that
				// optString turns into "", gets the other.
				if (sex.equals("1"))
					sex = "男";
				else
					sex = "女";
				autograph = dataJson.optString("autograph");
				bgUrl = dataJson.optString("backgroundImg");

				// If data or picWall is missing, optJSONObject gives null and the resulting
				// exception is caught below, so the method returns false, though pictures added
				// before the failure stay in picList.
				JSONArray jsonArray = dataJson.optJSONObject("picWall").optJSONArray("data");
				WallPicsInfo wallPicsInfo;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject picJson = jsonArray.optJSONObject(i);
					wallPicsInfo = new WallPicsInfo();
					wallPicsInfo.setGmtCreate(picJson.optString("gmtCreate"));
					wallPicsInfo.setId(picJson.optString("id"));
					wallPicsInfo.setUrl(picJson.optString("url"));
					wallPicsInfo.setSort(picJson.optString("sort"));
					// Pictures are appended, so picList keeps the server's order and its index is
					// the page number handed to PicScanActivity.
					picList.add(wallPicsInfo);
				}
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Shows at most three pictures: one gives one full-width row, two give one row of two, three
	 * or more give a full row for picture 0 and a row for pictures 1 and 2. With 5 pictures,
	 * indices 0 to 2 are drawn and the count label reads 5, opening the full list.
	 */
	private void refreshPicWall() {
		myPicLay.removeAllViews();// 先清空照片墙的所有布局
		int picCount = picList.size();
		if (picCount > 0) {
			picNumTv.setVisibility(View.VISIBLE);
			picNumTv.setText(picCount + "张照片，查看全部>");
			if (picCount == 1) {
				oneImgLay(0);
			} else if (picCount == 2) {
				twoImgLay(0);
			} else if (picCount >= 3) {
				oneImgLay(0);
				twoImgLay(1);
			}
		} else {
			picNumTv.setVisibility(View.GONE);
		}
	}

	/**
	 * 照片墙一张布局
	 * 
	 * @param resIdOne
	 */
	private void oneImgLay(final int resIdOne) {
		final AutoLinearLayout firstLay = new AutoLinearLayout(context);
		firstLay.setOrientation(LinearLayout.HORIZONTAL);// 水平布局
		// The picture's id must parse as an int or parseInt throws on the UI thread.
		firstLay.setId(Integer.parseInt(picList.get(resIdOne).getId()));// 设置布局的id
		firstLay.setClickable(true);
		firstLay.setBackgroundResource(R.drawable.my_info_pic_wall_item_selector);
		firstLay.setPadding(4, 2, 4, 2);
		firstLay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, PicScanActivity.class);
				intent.putExtra("picList", picList);
				intent.putExtra("currentPage", resIdOne);
				intent.putExtra("flag", false);
				startActivity(intent);
			}
		});
		AutoLinearLayout.LayoutParams firstLayLp = new AutoLinearLayout.LayoutParams(
				AutoLinearLayout.LayoutParams.MATCH_PARENT, 500);
		firstLayLp.topMargin = 3;
		firstLay.setLayoutParams(firstLayLp);
		myPicLay.addView(firstLay);

		ImageView firstPicImg = new ImageView(context);
		firstPicImg.setImageResource(R.drawable.my_info_default_wall_pic);
		firstPicImg.setScaleType(ScaleType.CENTER_CROP);
		AutoRelativeLayout.LayoutParams firstImgLp = new AutoRelativeLayout.LayoutParams(
				AutoRelativeLayout.LayoutParams.MATCH_PARENT,
				AutoRelativeLayout.LayoutParams.MATCH_PARENT);
		firstPicImg.setLayoutParams(firstImgLp);
		firstLay.addView(firstPicImg);

		// The default image stays until the worker thread posts the real bitmap.
		loadLocalAdPic(picList.get(resIdOne).getUrl(), firstPicImg);
	}

	/**
	 * 照片墙两张布局
	 * 
	 * @param resId
	 */
	private void twoImgLay(final int resId) {
		AutoLinearLayout secondBigLay = new AutoLinearLayout(context);
		secondBigLay.setOrientation(LinearLayout.HORIZONTAL);
		AutoLinearLayout.LayoutParams secondBigLayLp = new AutoLinearLayout.LayoutParams(
				AutoLinearLayout.LayoutParams.MATCH_PARENT, 500);
		secondBigLayLp.topMargin = 3;
		secondBigLay.setLayoutParams(secondBigLayLp);
		myPicLay.addView(secondBigLay);
		AutoLinearLayout firstLay = new AutoLinearLayout(context);
		firstLay.setOrientation(LinearLayout.HORIZONTAL);// 水平布局
		firstLay.setClickable(true);// 可以点击
		firstLay.setId(Integer.parseInt(picList.get(resId).getId()));// 设置布局的id
		firstLay.setBackgroundResource(R.drawable.my_info_pic_wall_item_selector);
		firstLay.setPadding(4, 2, 4, 2);
		firstLay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, PicScanActivity.class);
				intent.putExtra("picList", picList);
				intent.putExtra("currentPage", resId);
				intent.putExtra("flag", false);
				startActivity(intent);
			}
		});
		// Width 0 with weight 1 on both cells splits the row evenly; the second cell's left margin
		// leaves a 3-unit gap.
		AutoLinearLayout.LayoutParams firstLayLp = new AutoLinearLayout.LayoutParams(
				0, AutoLinearLayout.LayoutParams.MATCH_PARENT);
		firstLayLp.weight = 1;
		firstLay.setLayoutParams(firstLayLp);
		secondBigLay.addView(firstLay);
		ImageView firstPicImg = new ImageView(context);
		firstPicImg.setImageResource(R.drawable.my_comment_news_default_img);
		firstPicImg.setScaleType(ScaleType.CENTER_CROP);
		AutoRelativeLayout.LayoutParams firstImgLp = new AutoRelativeLayout.LayoutParams(
				AutoRelativeLayout.LayoutParams.MATCH_PARENT,
				AutoRelativeLayout.LayoutParams.MATCH_PARENT);
		firstPicImg.setLayoutParams(firstImgLp);
		firstLay.addView(firstPicImg);
		loadLocalAdPic(picList.get(resId).getUrl(), firstPicImg);

		AutoLinearLayout secondLay = new AutoLinearLayout(context);
		secondLay.setOrientation(LinearLayout.HORIZONTAL);// 水平布局
		secondLay.setClickable(true);// 可以点击
		secondLay.setId(Integer.parseInt(picList.get(resId + 1).getId()));// 设置布局的id
		secondLay.setBackgroundResource(R.drawable.my_info_pic_wall_item_selector);
		secondLay.setPadding(4, 2, 4, 2);
		secondLay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, PicScanActivity.class);
				intent.putExtra("picList", picList);
				intent.putExtra("currentPage", resId + 1);
				intent.putExtra("flag", false);
				startActivity(intent);
			}
		});
		AutoLinearLayout.LayoutParams secondLayLp = new AutoLinearLayout.LayoutParams(
				0, AutoLinearLayout.LayoutParams.MATCH_PARENT);
		secondLayLp.weight = 1;
		secondLayLp.leftMargin = 3;
		secondLay.setLayoutParams(secondLayLp);
		secondBigLay.addView(secondLay);
		ImageView secondPicImg = new ImageView(context);
		secondPicImg.setImageResource(R.drawable.my_comment_news_default_img);
		secondPicImg.setScaleType(ScaleType.CENTER_CROP);
		AutoRelativeLayout.LayoutParams secondImgLp = new AutoRelativeLayout.LayoutParams(
				AutoRelativeLayout.LayoutParams.MATCH_PARENT,
				AutoRelativeLayout.LayoutParams.MATCH_PARENT);
		secondPicImg.setLayoutParams(secondImgLp);
		secondLay.addView(secondPicImg);
		loadLocalAdPic(picList.get(resId + 1).getUrl(), secondPicImg);
	}

	/**
	 * Created when the activity is built, so handleMessage runs on the UI thread and the worker
	 * threads can touch views only through it.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Background message: bm is the field filled by the background loader threads; null
			// falls back to the default background.
			case 0:
				// 更换背景图片
				if (bm != null)
					imgBg.setImageDrawable(new BitmapDrawable(getResources(), bm));
				else
					imgBg.setBackgroundResource(R.drawable.frag5_logined_bg_2x);
				break;
			case 3:
				// Worker threads may finish after the activity is gone, so results are dropped
				// once onDestroy has set isDestroy.
				if (!isDestroy && msg.obj != null && msg.obj instanceof HashMap) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
					ImageView img = (ImageView) map.get("ImageView");
					Bitmap bm = (Bitmap) map.get("Bitmap");
					img.setImageBitmap(bm);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 加载照片墙图片，先查内存缓存，再查本地文件
	 * 
	 * @param url
	 * @param img
	 */
	private void loadLocalAdPic(final String url, final ImageView img) {
		// Runs on a new thread, so loadImg and loadNetAdPic below also run off the UI thread and
		// may block on disk and network.
		new Thread(new Runnable() {

			public void run() {
				Message msg = handler.obtainMessage();// 新消息
				msg.what = 3;// 照片墙图片显示
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ImageView", img);
				// The cache is created lazily by the first thread that finds it null, then shared
				// by later loads.
				if (imgCache != null) {// 内存缓存中获取
					Bitmap bm = imgCache.getBitmapFromMemCache(url);
					if (bm != null) {
						map.put("Bitmap", bm);
						msg.obj = map;
						handler.sendMessage(msg);
					} else
						loadImg(map, img, url, msg);
				} else {// 创建缓存后加载
					ImageCacheParams cacheParams = new ImageCacheParams(context, "Image_cache_param");
					imgCache = new ImageCache(cacheParams);
					loadImg(map, img, url, msg);
				}
			}
		}).start();
	}

	/**
	 * 根据本地文件加载图片，不存在时从网络加载
	 * 
	 * @param map
	 * @param img
	 * @param url
	 * @param msg
	 */
	private void loadImg(HashMap<String, Object> map, ImageView img, String url, Message msg) {
		// The file name is the MD5 of the URL, so the same URL always maps to the same cached
		// file.
		String imgName = CommonUtil.newInstance.getSDcardPath() + "evenning/picWalls/" + MD5.md5(url);
		File file = new File(imgName);
		if (file.exists()) {// 图片存在
			BitmapFactory.decodeFile(imgName);
			Bitmap bm = null;
			if (file.length() > picMaxSize)
				bm = CommonUtil.newInstance.getSmallBitmap(context, imgName);
			else
				bm = BitmapFactory.decodeFile(imgName);
			// Found on disk, the bitmap is also put into the memory cache, so the next load for
			// this URL is served by loadLocalAdPic without decoding.
			imgCache.addBitmapToCache(url, bm);
			map.put("Bitmap", bm);
			msg.obj = map;
			handler.sendMessage(msg);
		} else
			loadNetAdPic(url, img);
	}

	/**
	 * 从网络加载照片墙图片
	 * 
	 * @param url
	 * @param img
	 */
	private void loadNetAdPic(final String url, final ImageView img) {
		final String imgName = CommonUtil.newInstance.getSDcardPath() + "evenning/picWalls/" + MD5.md5(url);
		// 加载图片
		try {
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// 创建图片文件
			File file = new File(imgName);
			File parent = file.getParentFile();
			// The directory may not exist on the first download, and FileOutputStream in savePic
			// would fail without it.
			if (!parent.exists())
				parent.mkdirs();
			if (savePic(is, imgName)) {// 加载图片成功
				file = new File(imgName);
				if (file.exists()) {
					Bitmap bm = null;
					if (file.length() > picMaxSize)
						bm = CommonUtil.newInstance.getSmallBitmap(context, imgName);
					else
						bm = BitmapFactory.decodeFile(imgName);
					Message msg = handler.obtainMessage();// 新消息
					msg.what = 3;// 照片墙图片显示
					imgCache.addBitmapToCache(url, bm);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ImageView", img);
					map.put("Bitmap", bm);
					msg.obj = map;
					// A file that cannot be decoded is deleted so the next load downloads again
					// rather than reading the bad file.
					if (bm == null) {
						file.delete();
						handler.sendEmptyMessage(0);
					} else
						handler.sendMessage(msg);
				} else
					handler.sendEmptyMessage(0);
			} else {
				file.delete();
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			File file = new File(imgName);
			if (file.exists())
				file.delete();
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 将图片保存到sd卡
	 * 
	 * @param inputStream
	 * @param imgName
	 * @return 成功true， 失败false
	 */
	private boolean savePic(InputStream inputStream, String imgName) {
		OutputStream outputStream = null;
		try {
			// 读取图片流
			byte[] buffer = new byte[1024];
			int len = 0;
			// 写到文件去
			outputStream = new FileOutputStream(imgName);
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (outputStream != null)
					outputStream.close();
				inputStream.close();
			} catch (IOException e) {
			}
		}
		return true;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful remark edit is applied; the field is updated along with the tab so
		// onBackPressed and sendMsg use the new remark.
		if (requestCode == CHANGE_REMARK_CODE && resultCode == RESULT_OK) {
			remark = data.getStringExtra("result");
			remarkBar.getRightTextView().setText(data.getStringExtra("result"));
		}
	}

	/**
	 * Handles the title back button, the count label, the remark tab and the three generated
	 * buttons, told apart by id.
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.left_img1:
			onBackPressed();
			break;
		case R.id.picNum:
			intent.setClass(context, PicScanActivity.class);
			intent.putExtra("picList", picList);
			// The count label always opens the viewer at the first picture.
			intent.putExtra("currentPage", 0);
			intent.putExtra("flag", false);
			startActivity(intent);
			break;
		case 1001:// 删除好友
			showPopupWindow();
			break;
		case 1002:// 发送消息
			toChatPage();
			break;
		case 1003:// 添加好友
			showAddFriendDialog();
			break;
		case R.id.remarkBar:// 修改备注
			gotoRemarkPage();
			break;
		default:
			break;
		}
	}

	private void toChatPage() {
		// With no flag, sending a message just goes back to the previous screen; with flag "other"
		// it opens a one-to-one chat; any other value does nothing.
		if(flag == null || flag.equals("")){
			onBackPressed();
		}else{
			if(flag != null && flag.equals("other")){
				ChatActivity.navToChat(context, userName, "other", headUrl, TIMConversationType.C2C);
			}
		}
	}

	/**
	 * The util and dialog are created once and reused; the isAdded check keeps the dialog fragment
	 * from being shown twice.
	 */
	private void showAddFriendDialog() {
		if (addFriendUtil == null) {
			addFriendUtil = new AddFriendUtil(context);
		}
		addFriendUtil.setListener(this);
		if (dialog == null) {
			dialog = new TencentSendAddFriendMsgDialog(context);
			dialog.setListener(this);
		}
		if (!dialog.isAdded()) {
			dialog.show(((Activity) context).getFragmentManager(), "TencentSendAddFriendMsgDialog");
		}
	}

	/**
	 * A new bottom menu is built on every tap, anchored to the delete button found by its id 1001;
	 * confirming it calls exitLogin.
	 */
	private void showPopupWindow() {
		if (addFriendUtil == null) {
			addFriendUtil = new AddFriendUtil(context);
		}
		addFriendUtil.setListener(this);
		bottomMenuBarView = new BottomMenuBarExitView(context, findViewById(1001), R.layout.popup_exit_login, "delete");
		bottomMenuBarView.setListener(this);
		bottomMenuBarView.showMenu();
	}

	/**
	 * 跳转到修改备注页面
	 */
	private void gotoRemarkPage() {
		// Opens the editor with the current remark and CHANGE_REMARK_CODE; the editor's callback
		// saves the new remark through FriendshipManagerPresenter, and the result comes back in
		// onActivityResult.
		EditActivity.navToEdit(OtherPerSonInfoActivity.this, getString(R.string.profile_remark_edit),
				remarkBar.getRightTextView().getText().toString(), CHANGE_REMARK_CODE, new EditActivity.EditInterface() {
					@Override
					public void onEdit(String modifyContent, TIMCallBack callBack) {
						FriendshipManagerPresenter.setRemarkName(userName, modifyContent, callBack);
					}
				}, 20);
	}

	/**
	 * 更新页面
	 */
	private void refreshUI() {
		// The avatar's tag is set to its URL before the image loader is given the same URL.
		loginImg.setTag(headUrl);
		CommonUtil.newInstance.getAsynImageLoader(context).setBitmap(loginImg, headUrl);
		nickNameTv.setText(nickName);
		userNameBar.getRightTextView().setText(userName);
		sexBar.getRightTextView().setText(sex);
		signBar.getRightTextView().setText(autograph);

		// The default background is shown at once; a non-empty bgUrl then starts a background
		// thread that may replace it.
		imgBg.setBackgroundResource(R.drawable.frag5_logined_bg_2x);
		if (bgUrl != null && !bgUrl.equals(""))
			loadLocalAdPic(bgUrl);
	}

	/**
	 * Written by the background loader threads and read by the handler's what 0 case.
	 */
	private Bitmap bm;

	/**
	 * 加载本地背景图片，不存在时从网络加载
	 * 
	 * @param url
	 */
	private void loadLocalAdPic(final String url) {
		new Thread(new Runnable() {
			public void run() {
				String imgName = CommonUtil.newInstance.getSDcardPath() + "evenning/bgPic/" + MD5.md5(url);
				System.out.println("图片连接：" + url);
				File file = new File(imgName);
				if (file.exists()) {
					if (file.length() > picMaxSize)
						bm = CommonUtil.newInstance.getSmallBitmap(context, imgName);
					else
						bm = BitmapFactory.decodeFile(imgName);
					// A cached file that will not decode is deleted and fetched again from the
					// network.
					if (bm == null) {
						file.delete();
						loadNetAdPic(url);
					} else
						handler.sendEmptyMessage(0);
				} else {
					// Cleared before downloading so a failed download leaves the default
					// background when what 0 is handled.
					bm = null;
					loadNetAdPic(url);
				}
			}
		}).start();
	}

	/**
	 * 从网络加载背景图片
	 * 
	 * @param url
	 */
	private void loadNetAdPic(final String url) {
		String imgName = CommonUtil.newInstance.getSDcardPath() + "evenning/bgPic/" + MD5.md5(url);
		// 加载图片
		try {
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			if (savePic(is, imgName)) {// 加载图片成功
				File file = new File(imgName);
				if (file.exists()) {
					if (file.length() > picMaxSize)
						bm = CommonUtil.newInstance.getSmallBitmap(context, imgName);
					else
						bm = BitmapFactory.decodeFile(imgName);
					if (bm == null) {
						file.delete();
						handler.sendEmptyMessage(0);
					} else
						handler.sendEmptyMessage(0);
				} else
					handler.sendEmptyMessage(0);
			} else {
				// A failed save may leave a partial file, so it is removed before the next
				// attempt.
				new File(imgName).delete();
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
		}
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The caller gets result code 1234 with the remark, or the user name when no remark is
		// set.
		intent.putExtra("remark", remark != null && !remark.equals("") ? remark : userName);
		setResult(1234, intent);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroy = true;
	}

	@Override
	public void sendMsg(String msg) {
		if (remark != null && !remark.equals("")) {
			addFriendUtil.addFriend(userName, remark, "", msg);
		} else if (nickName != null && !nickName.equals("")) {
			addFriendUtil.addFriend(userName, nickName, "", msg);
		} else {
			addFriendUtil.addFriend(userName, userName, "", msg);
		}
	}

	@Override
	public void exitLogin() {
		// Called when the delete menu is confirmed; the wait dialog is shown while the delete
		// runs.
		addFriendUtil.deleteFriend(userName);
		CommonUtil.newInstance.waitShow(context, "正在删除");
	}

	@Override
	public void deleteSuc() {
		initBtlay();
	}
}
