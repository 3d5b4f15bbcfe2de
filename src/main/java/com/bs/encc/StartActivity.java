/*
 * Runs the launch screen: it signs in, then shows the three-page guide on first run or a start
 * image otherwise before moving to the main screen. Startup is a chain of asynchronous steps: a
 * device-based account is registered then logged in (or stored credentials are logged in), login
 * success fetches ad info, and ad images come from an SD-card cache or the network. Worker threads
 * write bm and post to mHandler, where what 0 shows a ready image, 1 shows a downloaded one and
 * asks to save it, and 2 leaves. PermissionUtils answers through agree and refuse, which decide
 * whether images are cached, loaded or saved.
 */
package com.bs.encc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.encc.adapter.GuideViewPager;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.base.MyApplication;
import com.bs.encc.dialog.SkinChangeDialog;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.Url;
import com.bs.encc.util.ChangeSkinUtil;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.MD5;
import com.bs.encc.util.PermissionUtils;
import com.bs.encc.util.SharedPreferenceUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class StartActivity extends BaseActivity implements PermissionUtils.PermissinBackListener, Animation.AnimationListener,
		View.OnLayoutChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener {
	private View view, clickView;
	private Bitmap bm;
	private ImageView adImg;
	private TextView jumpBt;
	private ViewPager guideViewPager;
	private List<View> viewList;
	private List<Integer> picResList;
	private Animation imgAnim;
	private String type, url, adName, id, jumpUrl;
	private PermissionUtils permissionUtils;
	/**
	 * isJump guards the single move to the next screen, because several delayed what-2 messages
	 * can be queued; isFirst is read from preferences in bindEvent.
	 */
	private boolean isJump = true, isFirst = false, is19Big = true;
	private String userName = "", userType = "";
	/**
	 * How long the start image stays after its animation, in ms; raised to 4000 when the server
	 * reports an image ad.
	 */
	private long adTime = 2000;

	/**
	 * Created on the thread that builds the activity, so messages posted from the image threads
	 * are handled on the UI thread, where views may be touched.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (bm != null) {
					// The image becomes clickable and the skip button appears only for an ad with
					// a real id (not empty or "0") and a non-empty jump URL.
					if (id != null && !id.equals("0") && !id.equals("") && jumpUrl != null && !jumpUrl.equals("")) {
						adImg.setEnabled(true);
						jumpBt.setVisibility(View.VISIBLE);
					}
					Drawable img = new BitmapDrawable(getResources(), bm);
					adImg.setBackground(img);
					adImg.startAnimation(imgAnim);
				} else {
					// No image means no animation will end, so the leave is scheduled directly.
					mHandler.sendEmptyMessageDelayed(2, adTime);
				}
				break;
			case 1:
				if (bm != null) {
					if (id != null && !id.equals("0") && !id.equals("") && jumpUrl != null && !jumpUrl.equals("")) {
						adImg.setEnabled(true);
						jumpBt.setVisibility(View.VISIBLE);
					}
					Drawable img = new BitmapDrawable(getResources(), bm);
					adImg.setBackground(img);
					adImg.startAnimation(imgAnim);
				}
				// A downloaded image triggers a storage permission request (code 1002) to cache
				// it; both agree and refuse then schedule the leave.
				permissionUtils.getPerm(109, 1002, null);
				break;
			case 2:
				// onAnimationEnd and the permission answers can each post this; only the first one
				// leaves.
				if (isJump) {
					isJump = false;
					toNextPage();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void createUI(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_start_page, null);
		setContentView(view);
		view.addOnLayoutChangeListener(this);
		userType = SharedPreferenceUtil.getString(context, "userType", CommonUtil.preName);
		// An empty or "1" user type means no real account: a user name is derived from the device
		// MAC and registered before logging in.
		if (userType.equals("1") || userType.equals("")) {
			userName = CommonUtil.newInstance.getMac(context) + CommonUtil.newInstance.Test;
			registForMac();
		} else {
			userName = MyUserInfo.userInfo.getUserName(context);
			login();
		}
	}

	@Override
	protected void bindData() {
		adImg = (ImageView) findViewById(R.id.adImg);
		jumpBt = (TextView) findViewById(R.id.jumpBt);
		guideViewPager = (ViewPager) findViewById(R.id.guidePage);
		clickView = findViewById(R.id.clickView);
		imgAnim = AnimationUtils.loadAnimation(context, R.anim.ad_pic_in);
		permissionUtils = new PermissionUtils(context);
	}

	@Override
	protected void bindEvent() {
		isFirst = SharedPreferenceUtil.getBoolean(context, "isFirst", CommonUtil.preName);
		adImg.setEnabled(false);
		clickView.setVisibility(View.GONE);
		adImg.setOnClickListener(this);
		jumpBt.setOnClickListener(this);
		clickView.setOnClickListener(this);
		imgAnim.setAnimationListener(this);
		permissionUtils.setPermissinBackListener(this);

		picResList = new ArrayList<Integer>();
		picResList.add(R.drawable.guide1);
		picResList.add(R.drawable.guide2);
		picResList.add(R.drawable.guide3);
		viewList = new ArrayList<View>();
		for (int i = 0; i < picResList.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(picResList.get(i));
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(rl);
			viewList.add(imageView);
		}
		guideViewPager.setAdapter(new GuideViewPager(viewList));
		guideViewPager.addOnPageChangeListener(this);
		// On first run, a storage permission request (code 1003) lets agree switch to the first
		// skin.
		if (is19Big && isFirst) {
			permissionUtils.getPerm(109, 1003, null);
		}
	}

	private void registForMac() {
		HashMap<String, String> changedParamMap = new HashMap<String, String>();
		changedParamMap.put("userName", userName);
		changedParamMap.put("nickName", "");
		changedParamMap.put("passWord", "admin");
		changedParamMap.put("type", "1");
		new TaskUtil() {

			@Override
			public void executeAfter(Object obj) {
				if (obj != null) {
					// alaJson is true only for code 200; for 300 it has already called login
					// itself, so login is not started twice.
					if (alaJson(obj)) {
						login();
					}
				} else {
					showAllRefuseDialog("网络太差，请检查设置");
				}
			}
		}.execute(Url.registFirst, changedParamMap, "post");
	}

	private boolean alaJson(Object obj) {
		boolean result = false;
		JSONObject jsonObject = JSONHelper.getJSON(obj.toString());
		if (jsonObject != null) {
			String code = jsonObject.optString("code");
			if (code.equals("200")) {
				result = true;
			} else if (code.equals("300")) {
				login();
			}
		}
		return result;
	}

	private void login() {
		HashMap<String, String> changedParamMap = new HashMap<String, String>();
		changedParamMap.put("userName", userName);
		// Device-based accounts send the same fixed password used at registration; real accounts
		// send the stored one.
		if (userType.equals("") || userType.equals("1")) {
			changedParamMap.put("passWord", "admin");
		} else {
			changedParamMap.put("passWord", MyUserInfo.userInfo.getPwd(context));
		}
		new TaskUtil() {
			@Override
			public void executeAfter(Object obj) {
				if (obj != null) {
					if (alaJsonLoginData(obj)) {
						// Only real accounts set the logged-in flag; device accounts get a token
						// but stay signed out.
						if (!userType.equals("") && !userType.equals("1")) {
							MyApplication.login_state = true;
						}
						if (isFirst) {
							adImg.setVisibility(View.GONE);
							guideViewPager.setVisibility(View.VISIBLE);
						} else {
							adImg.setVisibility(View.VISIBLE);
							guideViewPager.setVisibility(View.GONE);
							loadAdData();
						}
					} else {
						showAllRefuseDialog("请稍候再试");
					}
				} else {
					showAllRefuseDialog("网络太差，请检查设置");
				}
			}
		}.execute(Url.login, changedParamMap, "post");
	}

	private void loadAdData() {
		HashMap<String, String> changedParamMap = new HashMap<String, String>();
		changedParamMap.put("token", MyUserInfo.userInfo.getToken(context));
		new TaskUtil() {
			@Override
			public void executeAfter(Object obj) {
				if (obj != null) {
					if (anlaAdJson(obj)) {
						// An id of "0", a non-image type or any failure falls back to the bundled
						// start image; only an image ad waits for the permission answer (code
						// 1001) to load its picture.
						if (id.equals("0")) {
							bm = BitmapFactory.decodeResource(getResources(), R.drawable.start_default_img);
							mHandler.sendEmptyMessage(0);
						} else if (type.equals("image")) {
							adTime = 4000;
							permissionUtils.getPerm(109, 1001, null);
						} else {
							bm = BitmapFactory.decodeResource(getResources(), R.drawable.start_default_img);
							mHandler.sendEmptyMessage(0);
						}
					} else {
						bm = BitmapFactory.decodeResource(getResources(), R.drawable.start_default_img);
						mHandler.sendEmptyMessage(0);
					}
				} else {
					bm = BitmapFactory.decodeResource(getResources(), R.drawable.start_default_img);
					mHandler.sendEmptyMessage(0);
				}
			}
		}.execute(Url.adInfo, changedParamMap, "post");
	}

	private boolean anlaAdJson(Object obj) {
		boolean result = false;
		try {
			JSONObject jsonObject = JSONHelper.getJSON(obj.toString());
			if (jsonObject != null) {
				String code = jsonObject.optString("code");
				if (code.equals("200")) {
					JSONObject dataJson = jsonObject.optJSONObject("data");
					// If data is missing, the call on a null object throws and the empty catch
					// leaves result false, so the caller shows the default image.
					adName = dataJson.optString("adName");
					id = dataJson.optString("id");
					jumpUrl = dataJson.optString("jumpUrl");
					type = dataJson.optString("type");
					url = dataJson.optString("url");
					result = true;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	private boolean alaJsonLoginData(Object obj) {
		boolean result = false;
		try {
			JSONObject jsonObject = JSONHelper.getJSON(obj.toString());
			// A null JSON or a missing data object throws here; the empty catch turns that into a
			// failed login.
			String code = jsonObject.optString("code");
			if (code.equals("200")) {
				JSONObject dataJson = jsonObject.optJSONObject("data");

				String token = dataJson.optString("token");
				String imSign = dataJson.optString("imSign");
				String nickName = dataJson.optString("nickName");
				String userImg = dataJson.optString("userImg");
				String userName = dataJson.optString("userName");
				boolean isAdmin = dataJson.optBoolean("isAdmin");

				MyUserInfo.userInfo.setToken(context, token);
				MyUserInfo.userInfo.setImSign(context, imSign);
				MyUserInfo.userInfo.setNickName(context, nickName);
				MyUserInfo.userInfo.setUserImg(context, userImg);
				// The server's user name replaces any derived one, and the stored token is what
				// loadAdData sends next.
				MyUserInfo.userInfo.setUserName(context, userName);
				MyUserInfo.userInfo.setAdmin(context, isAdmin);
				MyUserInfo.userInfo.setUserType(context, userType);
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	private void loadLocalAdPic(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The cache path is the SD-card folder plus the MD5 of the image URL, the same as
				// in saveImg, so an image saved on one launch is found on the next.
				String imgName = CommonUtil.newInstance.getSDcardPath() + "evenning/adPic/" + MD5.md5(url);
				File file = new File(imgName);
				if (file.exists()) {
					bm = BitmapFactory.decodeFile(imgName);
					mHandler.sendEmptyMessage(0);
				} else {
					// On a cache miss the image is downloaded on this same worker thread.
					loadNetAdPic(url);
				}
			}
		}).start();

	}

	private void loadNetAdPic(String url) {
		try {
			URL urlObj = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
			conn.setDoInput(true);
			conn.connect();
			// On any failure bm keeps its previous value; message 1 is still sent so startup goes
			// on.
			bm = BitmapFactory.decodeStream(conn.getInputStream());
		} catch (Exception e) {
		}
		mHandler.sendEmptyMessage(1);
	}

	private void saveImg(final Bitmap bm, final String url) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				String imgName = CommonUtil.newInstance.getSDcardPath() + "evenning/adPic/" + MD5.md5(url);
				// Creates the cache folder on the first save.
				File folder = new File(imgName).getParentFile();
				if (!folder.exists()) {
					folder.mkdirs();
				}
				CommonUtil.newInstance.saveImage(bm, imgName);
			}
		}).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void agree(int permCode, int requestCode) {
		switch (permCode) {
		case 109:
			// 1001 means access was granted, so try the cache then the network; 1002 saves the
			// downloaded image and schedules the leave after adTime; 1003 applies the first skin.
			if (requestCode == 1001) {
				loadLocalAdPic(url);
			} else if (requestCode == 1002) {
				saveImg(bm, url);
				mHandler.sendEmptyMessageDelayed(2, adTime);
			} else if (requestCode == 1003) {
				ChangeSkinUtil changeSkinUtil = new ChangeSkinUtil(context);
				changeSkinUtil.changeSkin(SkinChangeDialog.skinName1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void refuse(int permCode, int requestCode) {
		switch (permCode) {
		case 109:
			// Without storage access the cache is skipped and the image is downloaded directly; a
			// refused save leaves after a shorter 1000 ms.
			if (requestCode == 1001) {
				loadNetAdPicThread(url);
			} else if (requestCode == 1002) {
				mHandler.sendEmptyMessageDelayed(2, 1000);
			}
			break;
		default:
			break;
		}
	}

	private void loadNetAdPicThread(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadNetAdPic(url);
			}
		}).start();
	}

	private void showAllRefuseDialog(String mes) {
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage(mes).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				StartActivity.this.finish();
			}
		}).setCancelable(false).create();
		// The dialog cannot be dismissed except by its button, which closes the launch screen; it
		// is not shown once the activity is finishing.
		if (!StartActivity.this.isFinishing())
			dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The start image stays on screen for adTime after its entry animation, then the leave
		// runs.
		mHandler.sendEmptyMessageDelayed(2, adTime);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		// Forces the ad image to fill its parent once; later layout passes return early.
		if (adImg.getLayoutParams().width == RelativeLayout.LayoutParams.MATCH_PARENT
				&& adImg.getLayoutParams().height == RelativeLayout.LayoutParams.MATCH_PARENT)
			return;
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		adImg.setLayoutParams(rl);
	}

	private void toNextPage() {
		// On first run, MainActivity starts with MyChannelActivity on top, flagged to open its
		// collect page, and the isFirst preference is cleared so the guide shows only once.
		if (isFirst) {
			Intent intent = new Intent();
			Intent collectIntent = new Intent();
			intent.setClass(this, MainActivity.class);
			collectIntent.setClass(this, MyChannelActivity.class);
			collectIntent.putExtra("startToCollectPage", 1);
			intent.putExtra("isFirst", isFirst);
			Intent[] intents = new Intent[] { intent, collectIntent };
			SharedPreferenceUtil.saveBoolean(context, "isFirst", false, CommonUtil.preName);
			startActivities(intents);
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void myRequestPermissions(String[] permission, int requestCode) {
		requestPermissions(permission, requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarded so PermissionUtils can call agree or refuse with the original codes.
		permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jumpBt:
			// Skip hides the button and disables the image so it can't also open the ad, then
			// leaves at once.
			jumpBt.setVisibility(View.GONE);
			adImg.setEnabled(false);
			mHandler.sendEmptyMessage(2);
			break;
		case R.id.clickView:
			toNextPage();
			break;
		case R.id.adImg:
			toAdPage();
			break;
		default:
			break;
		}
	}

	private void toAdPage() {
		// Blocks any pending timed leave; MainActivity is started beneath AdActivity, which
		// receives the jump URL, and this activity is not finished here.
		isJump = false;
		Intent intentIndex = new Intent(this, MainActivity.class);
		Intent adIntent = new Intent(this, AdActivity.class);
		adIntent.putExtra("url", jumpUrl);
		Intent[] intents = new Intent[] { intentIndex, adIntent };
		startActivities(intents);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Index 2 is the last of the three guide pages; only there is the full-screen click area
		// shown to enter the app.
		if (arg0 == 2) {
			clickView.setVisibility(View.VISIBLE);
		} else {
			clickView.setVisibility(View.GONE);
		}
	}
}
