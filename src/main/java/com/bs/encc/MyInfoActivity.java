/*
 * Shows the signed-in user's profile (avatar, nickname, user name, sex, signature) from
 * MyUserInfo.userInfo and a photo wall, and lets the user edit each item. Nickname and signature
 * edits go to MyEditActivity, sex goes through FixSexDialog and a POST, and avatar and wall
 * uploads go through AllPhotoDetailUtil after a bottom menu and a permission check. The wall is
 * fetched by a POST, parsed into picList and drawn as at most three tiles. Each tile image is
 * looked up on a worker thread in a memory cache, then an SD-card file, then the network. Worker
 * threads and upload callbacks report back through the handler, whose message codes 0 to 3 drive
 * the toasts and refreshes.
 */
package com.bs.encc;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.encc.base.BaseActivity;
import com.bs.encc.dialog.FixSexDialog;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.enty.WallPicsInfo;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.Url;
import com.bs.encc.util.AllPhotoDetailUtil;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.ImageCache;
import com.bs.encc.util.MD5;
import com.bs.encc.util.PermissionUtils;
import com.bs.encc.view.BottomMenuBarChangeHeadView;
import com.bs.encc.view.MyTabBar;
import com.bs.encc.view.MyTitleBar;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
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

/**
 * 用户信息
 */
public class MyInfoActivity extends BaseActivity implements OnClickListener,
		PermissionUtils.PermissinBackListener, FixSexDialog.BtListener,
		BottomMenuBarChangeHeadView.ChangeSure,
		AllPhotoDetailUtil.UploadListener {

	private MyTitleBar title;
	/**
	 * Request code for MyEditActivity; a RESULT_OK reply re-reads the profile through refreshUI.
	 */
	private final int fix_flag = 1001;

	private MyTabBar headBar, nickNameBar, userNameBar, sexBar, signBar;

	private BottomMenuBarChangeHeadView bottomMenuBarChangeHeadView;

	private PermissionUtils permissionUtils;
	private AllPhotoDetailUtil photoUtil;

	private AutoLinearLayout myPicLay;
	private Button uploadBt;

	private FixSexDialog fixSexDialog;

	/**
	 * Wall pictures from the last parse, in server order; the tiles index into it and it is handed
	 * whole to PicScanActivity.
	 */
	private ArrayList<WallPicsInfo> picList = new ArrayList<WallPicsInfo>();

	/**
	 * Set in onDestroy so that message 3 no longer pushes bitmaps into views of a destroyed
	 * screen.
	 */
	private boolean isDestroy = false;

	/**
	 * Request code for PicScanActivity; a RESULT_OK reply reloads the wall.
	 */
	private final int delete_Flag = 2002;

	/**
	 * Created lazily by the first loadLocalAdPic thread and keyed by picture URL.
	 */
	private ImageCache imgCache;

	private TextView picNumTv;

	/**
	 * Size limit in bytes: a saved wall file larger than this is decoded through getSmallBitmap,
	 * while smaller files are decoded directly.
	 */
	private int picMaxSize = 202833;

	/**
	 * Runs on the main thread and carries every result that needs the UI, so worker threads and
	 * upload callbacks never touch views themselves.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Any failure: wait dialog closed and a failure toast shown.
			case 0:
				CommonUtil.newInstance.waitCancel();
				CommonUtil.newInstance.showMsg(context, "失败");
				break;
			// Avatar upload parsed: the new image URL is already stored, so refreshUI shows it.
			case 1:
				refreshUI();
				CommonUtil.newInstance.waitCancel();
				CommonUtil.newInstance.showMsg(context, "成功");
				break;
			// Wall upload accepted: a new wait dialog stays up until loadPicWall's callback
			// cancels it.
			case 2:
				CommonUtil.newInstance.waitCancel();
				CommonUtil.newInstance.showMsg(context, "上传成功");
				CommonUtil.newInstance
						.waitShow(context, "更新照片墙...");
				loadPicWall();
				break;
			// obj holds the target ImageView under "ImageView" and its Bitmap under "Bitmap"; a
			// null Bitmap simply clears the view.
			case 3:
				if (!isDestroy && msg.obj != null
						&& msg.obj instanceof HashMap<?, ?>) {

					@SuppressWarnings("unchecked")
					HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
					ImageView img = (ImageView) map.get("ImageView");
					Bitmap bm = (Bitmap) map.get("Bitmap");
					img.setImageBitmap(bm);
				}
				break;
			}
		}
	};

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_info);
	}

	@Override
	protected void bindData() {
		// Finds the views and builds the helpers that bindEvent uses; "userImg" is the starting
		// upload field, later switched per click in onClick.
		title = (MyTitleBar) findViewById(R.id.title);
		headBar = (MyTabBar) findViewById(R.id.head);
		nickNameBar = (MyTabBar) findViewById(R.id.nickNameBar);
		userNameBar = (MyTabBar) findViewById(R.id.userNameBar);
		sexBar = (MyTabBar) findViewById(R.id.sexBar);
		signBar = (MyTabBar) findViewById(R.id.signBar);
		myPicLay = (AutoLinearLayout) findViewById(R.id.myPic);
		uploadBt = (Button) findViewById(R.id.upload);
		picNumTv = (TextView) findViewById(R.id.picNum);

		photoUtil = new AllPhotoDetailUtil(context, "userImg");
		permissionUtils = new PermissionUtils(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void bindEvent() {
		headBar.setOnClickListener(this);
		nickNameBar.setOnClickListener(this);
		userNameBar.setOnClickListener(this);
		sexBar.setOnClickListener(this);
		signBar.setOnClickListener(this);

		permissionUtils.setPermissinBackListener(this);
		title.getLeftImg1().setOnClickListener(this);

		uploadBt.setOnClickListener(this);
		photoUtil.setUploadListener(this);

		picNumTv.setVisibility(View.GONE);
		picNumTv.setOnClickListener(this);

		// Relies on the views and helpers set in bindData. The avatar image is fixed at 180 by 180
		// with centre crop; the user-name and signature texts get half the screen width, for
		// example 540 on a screen 1080 wide.
		AutoRelativeLayout.LayoutParams headBarLp = (AutoRelativeLayout.LayoutParams) headBar.getRightImg()
				.getLayoutParams();
		headBarLp.width = 180;
		headBarLp.height = 180;
		headBarLp.topMargin = 20;
		headBarLp.bottomMargin = 20;
		headBar.getRightImg().setLayoutParams(headBarLp);
		headBar.getRightImg().setScaleType(ScaleType.CENTER_CROP);

		AutoRelativeLayout.LayoutParams userNameBarLp = (AutoRelativeLayout.LayoutParams) userNameBar
				.getRightTextView().getLayoutParams();
		userNameBarLp.width = (int) (CommonUtil.newInstance
				.getResolution(context)[0] / 2f);
		userNameBar.getRightTextView().setLayoutParams(userNameBarLp);

		AutoRelativeLayout.LayoutParams signBarLp = (AutoRelativeLayout.LayoutParams) signBar.getRightTextView()
				.getLayoutParams();
		signBarLp.width = (int) (CommonUtil.newInstance
				.getResolution(context)[0] / 2f);
		signBar.getRightTextView().setLayoutParams(signBarLp);

		// Fills the profile fields from stored data, then starts the first wall fetch.
		refreshUI();
		loadPicWall();
	}

	private void loadPicWall() {

		// One page of 50 matches the upload limit in onClick, so a full wall fits in a single
		// request.
		HashMap<String, String> changedParamMap = new HashMap<String, String>();
		changedParamMap.put("count", "50");
		changedParamMap.put("page", "0");
		changedParamMap.put("token",
				MyUserInfo.userInfo.getToken(context));

		new TaskUtil() {

			@Override
			public void executeAfter(Object obj) {
				CommonUtil.newInstance.waitCancel();
				if (obj != null) {
					// A parse failure leaves the tiles as they were; only a null response, meaning
					// no reply, shows the network toast.
					if (alaPicsData(obj)) {
						refreshPicWall();
					}
				} else {
					CommonUtil.newInstance.showMsg(context, "请检查网络");
				}

			}
		}.execute(Url.MyWallPics, changedParamMap, "post");
	}

	/**
	 * Returns true only when code is "200"; any missing object or array throws and ends in false.
	 */
	private boolean alaPicsData(Object obj) {
		// Cleared first so repeated reloads do not pile up entries.
		picList.clear();
		try {
			JSONObject jsonObject = JSONHelper.getJSON(obj.toString());
			if (jsonObject.optString("code").equals("200")) {
				JSONArray dataArray = jsonObject.optJSONObject("data")
						.optJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject picJson = dataArray.optJSONObject(i);
					WallPicsInfo info = new WallPicsInfo();
					info.setGmtCreate(picJson.optString("gmtCreate"));
					info.setId(picJson.optString("id"));
					info.setSort(picJson.optString("sort"));
					info.setUrl(picJson.optString("url"));
					picList.add(info);
				}
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Rebuilds the wall from picList. For 1 picture, one full-width tile; for 2, one row of two
	 * tiles; for 3 or more, say 7, a full tile for index 0 and a row for 1 and 2, with the rest
	 * reached through the count link.
	 */
	private void refreshPicWall() {
		myPicLay.removeAllViews();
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
	 * Builds one full-width tile, 500 high, for picList[resIdOne]. Tapping opens PicScanActivity
	 * at that index under delete_Flag so a deletion reloads the wall.
	 */
	private void oneImgLay(final int resIdOne) {
		AutoLinearLayout firstLay = new AutoLinearLayout(context);
		firstLay.setOrientation(LinearLayout.HORIZONTAL);
		// The picture id must parse as an int or this throws NumberFormatException.
		firstLay.setId(Integer.parseInt(picList.get(resIdOne).getId()));
		firstLay.setClickable(true);
		firstLay
				.setBackgroundResource(R.drawable.my_info_pic_wall_item_selector);
		firstLay.setPadding(4, 2, 4, 2);
		firstLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, PicScanActivity.class);
				intent.putExtra("picList", picList);
				intent.putExtra("currentPage", resIdOne);
				startActivityForResult(intent, delete_Flag);
			}
		});
		AutoLinearLayout.LayoutParams firstLayLp = new AutoLinearLayout.LayoutParams(
				AutoLinearLayout.LayoutParams.MATCH_PARENT, 500);
		firstLayLp.topMargin = 3;
		firstLay.setLayoutParams(firstLayLp);
		myPicLay.addView(firstLay);

		ImageView firstPicImg = new ImageView(context);
		// A default picture shows until loadLocalAdPic delivers the real bitmap through message 3.
		firstPicImg.setImageResource(R.drawable.my_info_default_wall_pic);
		firstPicImg.setScaleType(ScaleType.CENTER_CROP);
		AutoRelativeLayout.LayoutParams firstImgLp = new AutoRelativeLayout.LayoutParams(
				AutoRelativeLayout.LayoutParams.MATCH_PARENT,
				AutoRelativeLayout.LayoutParams.MATCH_PARENT);
		firstPicImg.setLayoutParams(firstImgLp);
		firstLay.addView(firstPicImg);

		loadLocalAdPic(picList.get(resIdOne).getUrl(), firstPicImg);
	}

	/**
	 * Builds a row of two equal-weight tiles for picList[resId] and picList[resId + 1], so the
	 * list needs at least resId + 2 entries.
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
		firstLay.setOrientation(LinearLayout.HORIZONTAL);
		firstLay.setClickable(true);
		firstLay.setId(Integer.parseInt(picList.get(resId).getId()));
		firstLay
				.setBackgroundResource(R.drawable.my_info_pic_wall_item_selector);
		firstLay.setPadding(4, 2, 4, 2);
		firstLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, PicScanActivity.class);
				intent.putExtra("picList", picList);
				intent.putExtra("currentPage", resId);
				startActivityForResult(intent, delete_Flag);
			}
		});

		// Width 0 with weight 1 on both children splits the row evenly, with a 3 gap from
		// secondLay's left margin.
		AutoLinearLayout.LayoutParams firstLayLp = new AutoLinearLayout.LayoutParams(0,
				AutoLinearLayout.LayoutParams.MATCH_PARENT);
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
		secondLay.setOrientation(LinearLayout.HORIZONTAL);
		secondLay.setClickable(true);
		secondLay.setId(Integer.parseInt(picList.get(resId + 1).getId()));
		secondLay
				.setBackgroundResource(R.drawable.my_info_pic_wall_item_selector);
		secondLay.setPadding(4, 2, 4, 2);
		secondLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, PicScanActivity.class);
				intent.putExtra("picList", picList);
				intent.putExtra("currentPage", (resId + 1));
				startActivityForResult(intent, delete_Flag);
			}
		});
		AutoLinearLayout.LayoutParams secondLayLp = new AutoLinearLayout.LayoutParams(0,
				AutoLinearLayout.LayoutParams.MATCH_PARENT);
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
	 * Starts a worker thread per image. A memory-cache hit is posted at once as message 3;
	 * otherwise loadImg tries the SD card and then the network on the same thread.
	 */
	private void loadLocalAdPic(final String url, final ImageView img) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = 3;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ImageView", img);
				if (imgCache != null) {
					Bitmap bm = imgCache.getBitmapFromMemCache(url);
					if (bm != null) {
						map.put("Bitmap", bm);
						msg.obj = map;
						handler.sendMessage(msg);
					} else {
						loadImg(map, img, url, msg);
					}
				} else {
					// The first thread to find the cache missing creates it here before loading
					// from disk.
					ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
							context, "Image_cache_param");
					imgCache = new ImageCache(cacheParams);
					loadImg(map, img, url, msg);
				}

			}
		}).start();
	}

	/**
	 * The file name is the MD5 of the URL under evenning/picWalls, the same name loadNetAdPic
	 * writes, so a picture downloaded once is found here next time.
	 */
	private void loadImg(HashMap<String, Object> map, ImageView img,
			String url, Message msg) {
		String imgName = CommonUtil.newInstance.getSDcardPath()
				+ "evenning/picWalls/" + MD5.md5(url);
		File file = new File(imgName);
		if (file.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(imgName);
			if (file.length() > picMaxSize) {
				bm = CommonUtil.newInstance.getSmallBitmap(context, imgName);
			} else {
				bm = BitmapFactory.decodeFile(imgName);
			}
			// Whatever is decoded is also put in the memory cache so the next load skips the disk.
			imgCache.addBitmapToCache(url, bm);
			map.put("Bitmap", bm);
			msg.obj = map;
			handler.sendMessage(msg);
		} else {
			// The ImageView and URL go along, and loadNetAdPic builds its own message 3.
			loadNetAdPic(url, img);
		}
	}

	/**
	 * Downloads the picture into the SD-card file named after the URL's MD5, decodes it and posts
	 * message 3, or message 0 on any failure.
	 */
	private void loadNetAdPic(String url, final ImageView img) {
		String imgName = CommonUtil.newInstance.getSDcardPath()
				+ "evenning/picWalls/" + MD5.md5(url);
		try {
			URL netUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) netUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			File parentFile = new File(imgName).getParentFile();
			// Creates evenning/picWalls on first use so FileOutputStream can open the file.
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			boolean b = savePic(is, imgName);
			if (b) {
				File file = new File(imgName);
				if (file.exists()) {
					Bitmap bm;
					if (file.length() > picMaxSize) {
						bm = CommonUtil.newInstance.getSmallBitmap(context,
								imgName);
					} else {
						bm = BitmapFactory.decodeFile(imgName);
					}

					Message msg = handler.obtainMessage();
					msg.what = 3;
					imgCache.addBitmapToCache(url, bm);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ImageView", img);
					map.put("Bitmap", bm);
					msg.obj = map;
					// An undecodable download is deleted so loadImg will not find and reuse it
					// later.
					if (bm == null) {
						file.delete();
						handler.sendEmptyMessage(0);
					} else {
						handler.sendMessage(msg);
					}
				} else {
					handler.sendEmptyMessage(0);
				}
			} else {
				// A partial file from a failed copy is removed for the same reason.
				new File(imgName).delete();
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			// Any exception, from the URL, the connection or the decode, also removes a
			// half-written file.
			File file = new File(imgName);
			if (file.exists()) {
				file.delete();
			}
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Copies the stream to the file in 1024-byte chunks until read returns -1. Returns false on
	 * any exception and closes both streams in every case.
	 */
	private boolean savePic(InputStream inputStream, String fileName) {
		OutputStream outputStream = null;
		try {
			byte[] b = new byte[1024];
			int len = 0;
			outputStream = new FileOutputStream(fileName);
			while ((len = inputStream.read(b)) != -1) {
				outputStream.write(b, 0, len);
			}
		} catch (IOException io) {
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (outputStream != null)
					outputStream.close();
				inputStream.close();
			} catch (IOException io) {
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int requestCode = 0;
		switch (v.getId()) {
		case R.id.left_img1:
			onBackPressed();
			break;
		case R.id.head:
			// Avatar and wall uploads share photoUtil; the URL and field name set here pick which
			// reply branch complete takes.
			photoUtil.setUpLoadUrl(Url.updateUserInfo);
			photoUtil.setFieldName("userImg");
			showChangeHeadMenu(1);
			break;
		case R.id.nickNameBar:
			intent.setClass(context, MyEditActivity.class);
			intent.putExtra("flag", "nickName");
			intent.putExtra("titleName", "昵称");
			intent.putExtra("allowNull", false);
			intent.putExtra("textLength", 15);
			requestCode = fix_flag;
			break;
		case R.id.sexBar:
			showSexChooseDialog();
			break;
		case R.id.signBar:
			intent.setClass(context, MyEditActivity.class);
			intent.putExtra("flag", "autograph");
			intent.putExtra("titleName", "个性");
			intent.putExtra("allowNull", true);
			intent.putExtra("textLength", 60);
			requestCode = fix_flag;
			break;
		// The count link opens the viewer at the first picture under the same request code as a
		// tile.
		case R.id.picNum:
			intent.setClass(context, PicScanActivity.class);
			intent.putExtra("picList", picList);
			intent.putExtra("currentPage", 0);
			requestCode = delete_Flag;
			break;
		case R.id.upload:
			// At 50 pictures the upload is refused, which keeps the wall within the single page
			// loadPicWall asks for.
			if (picList.size() < 50) {
				photoUtil.setUpLoadUrl(Url.uploadWallPic);
				photoUtil.setFieldName("imgs");
				showChangeHeadMenu(2);
			} else {
				CommonUtil.newInstance.showMsg(context, "请先删除多余照片");
			}
			break;
		}
		// For back, avatar, sex and upload no class is set, so the launch of that empty intent
		// sits in a try block and a failure is ignored.
		try {
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
		}

	}

	/**
	 * flag 1 means avatar and flag 2 means wall; headBar is passed to the menu.
	 */
	private void showChangeHeadMenu(int flag) {
		bottomMenuBarChangeHeadView = new BottomMenuBarChangeHeadView(context,
				headBar, R.layout.popup_change_bg_frag5, flag);
		bottomMenuBarChangeHeadView.setListener(this);
		bottomMenuBarChangeHeadView.showMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// photoUtil gets every result first, including the camera (CAMERA_FLAG) and gallery
		// (GALLERY_FLAG) results started from agree(). After that, only this screen's own request codes are
		// handled below.
		photoUtil.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies trigger a refresh; cancelled edits or views change nothing.
		switch (requestCode) {
		case fix_flag:
			if (resultCode == RESULT_OK) {
				refreshUI();
			}
			break;
		case delete_Flag:
			if (resultCode == RESULT_OK) {
				loadPicWall();
			}
			break;
		}

	}

	/**
	 * On code "200" stores data.userImg as the new avatar URL; any other code or an exception
	 * gives false.
	 */
	private boolean alaUpdateHeadData(String result) {
		try {
			JSONObject jsonObject = JSONHelper.getJSON(result);
			if (jsonObject.optString("code").equals("200")) {
				String userImg = jsonObject.optJSONObject("data").optString(
						"userImg");
				MyUserInfo.userInfo.setUserImg(context, userImg);
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Re-reads every field from MyUserInfo.userInfo, so it shows whatever was last stored. It also
	 * sends the avatar URL and nickname to the chat SDK on every call.
	 */
	private void refreshUI() {
		// The tag is set to the same URL handed to the async loader just below.
		headBar.getRightImg().setTag(MyUserInfo.userInfo.getUserImg(context));
		CommonUtil.newInstance.getAsynImageLoader(context).setBitmap(
				headBar.getRightImg(),
				MyUserInfo.userInfo.getUserImg(context));
		setFaceUrl();
		nickNameBar.getRightTextView().setText(
				MyUserInfo.userInfo.getNickName(context));

		userNameBar.getRightTextView().setText(
				MyUserInfo.userInfo.getUserName(context));
		synChatNickName(MyUserInfo.userInfo.getNickName(context));

		sexBar.getRightTextView()
				.setText(MyUserInfo.userInfo.getSex(context));

		signBar.getRightTextView().setText(
				MyUserInfo.userInfo.getAutograph(context));
	}

	/**
	 * Errors from the chat SDK here are ignored; the local avatar stays as set.
	 */
	private void setFaceUrl() {

		TIMFriendshipManager.getInstance().setFaceUrl(
				MyUserInfo.userInfo.getUserImg(context), new TIMCallBack() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError(int code, String desc) {

					}
				});
	}

	/**
	 * Only a failed chat nickname sync is reported, with a toast.
	 */
	private void synChatNickName(String nickName) {
		FriendshipManagerPresenter.setMyNick(nickName, new TIMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String desc) {
				CommonUtil.newInstance.showMsg(context, "修改失败");
			}
		});
	}

	@Override
	public void agree(int permCode, int requestCode) {
		switch (permCode) {
		case 102:
			if (requestCode == 1 || requestCode == 2) {
				// A granted permission is not enough: if the camera cannot be opened it falls back
				// to refuse, which does nothing.
				if (CommonUtil.newInstance.cameraIsCanUse()) {
					openCamera();
				} else {
					refuse(permCode, requestCode);
				}
			}
			break;
		case 109:
			if (requestCode == 1 || requestCode == 2) {
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
				intentFromGallery.setType("image/*"); // 设置文件类型
				// The chosen image comes back to onActivityResult under photoUtil's GALLERY_FLAG.
				startActivityForResult(intentFromGallery, photoUtil.GALLERY_FLAG);
			}
			break;
		}
	}

	private void showSexChooseDialog() {
		fixSexDialog = new FixSexDialog(context);
		fixSexDialog.setBtListener(this);
		if (!fixSexDialog.isAdded()) {
			fixSexDialog.show(getFragmentManager(), "fixSexDialog");
		}
	}

	@Override
	public void refuse(int permCode, int requestCode) {
	}

	@Override
	public void onBackPressed() {
		// The caller always gets RESULT_OK, whether or not anything was edited.
		this.setResult(RESULT_OK);
		super.onBackPressed();

	}

	@Override
	public void witchSex(int sex) {
		if ((sex == 1
				&& (MyUserInfo.userInfo.getSex(context).equals("") || MyUserInfo.userInfo
						.getSex(context).equals("男")))
				|| (sex == 2 && MyUserInfo.userInfo.getSex(context)
						.equals("女"))) {
		} else {
			fixSex(sex);
		}
	}

	private void fixSex(final int sex) {
		// The sex bar stays disabled until the reply arrives, which blocks a second request while
		// one is pending.
		sexBar.setEnabled(false);
		HashMap<String, String> changedParamMap = new HashMap<String, String>();
		changedParamMap.put("gender", sex + "");
		changedParamMap.put("token", MyUserInfo.userInfo.getToken(context));
		new TaskUtil() {
			@Override
			public void executeAfter(Object obj) {
				sexBar.setEnabled(true);
				if (obj != null) {
					if (alaData(obj)) {
						refreshUI();
						CommonUtil.newInstance.showMsg(context, "成功");
					} else {
						CommonUtil.newInstance.showMsg(context, "失败");
					}
				} else {
					CommonUtil.newInstance.showMsg(context, "请检查网络");
				}
			}
		}.execute(Url.updateUserInfo, changedParamMap, "post");
	}

	/**
	 * The stored sex is rebuilt from the reply: gender "1" gives "男" and any other value,
	 * including a missing one, gives "女".
	 */
	private boolean alaData(Object obj) {
		try {
			JSONObject jsonObject = JSONHelper.getJSON(obj.toString());
			if (jsonObject.optString("code").equals("200")) {
				JSONObject data = jsonObject.optJSONObject("data");
				String s = "";
				if (data.optString("gender").equals("1")) {
					s = "男";
				} else {
					s = "女";
				}
				MyUserInfo.userInfo.setSex(context, s);
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	public void camera(int flag) {
		// Goes through the permission check first; a grant comes back in agree with code 102 and
		// the same flag.
		permissionUtils.getPerm(102, flag, "请开启相机权限");
	}

	private void openCamera() {
		/* 调用照相功能 */
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo comes back to onActivityResult under CAMERA_FLAG, where photoUtil handles it
		// first.
		startActivityForResult(intentFromCapture, photoUtil.CAMERA_FLAG);
	}

	@Override
	public void gallery(int flag) {
		permissionUtils.getPerm(109, flag, "请打开存储卡权限");
	}

	@Override
	public void complete(String result, String fieldName) {
		if (fieldName.equals("userImg")) {
			if (result == null) {
				handler.sendEmptyMessage(0);
			} else {
				if (alaUpdateHeadData(result)) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		} else if (fieldName.equals("imgs")) {
			if (result == null) {
				handler.sendEmptyMessage(0);
			} else {
				if (alaUpPicWall(result)) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		}

	}

	/**
	 * Only the code matters: "200" means the upload was accepted and message 2 reloads the wall.
	 */
	private boolean alaUpPicWall(String result) {
		try {
			JSONObject jsonObject = JSONHelper.getJSON(result);
			if (jsonObject.optString("code").equals("200")) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void myRequestPermissions(String[] permission, int requestCode) {
		// Used by PermissionUtils; the platform reply returns through onRequestPermissionsResult
		// below.
		requestPermissions(permission, requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// PermissionUtils decides between agree and refuse from these grant results.
		permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set after super.onDestroy, so image threads still running see it and their later message
		// 3 leaves views untouched.
		isDestroy = true;
	}

}
