/*
 * Drives the logged-in user's profile screen: a header with a background image, avatar, nickname
 * and signature, plus ten tab rows that open account screens. Taps go through onClick and doIt,
 * which sends logged-out users to the login screen; for logged-in users some tabs first ask
 * PermissionUtils, whose agree callback starts a network load that opens a list screen. The
 * background image is loaded on a worker thread, from an MD5-named cache file or by download, into
 * the shared field bm, and mHandler paints it on the main thread. A new background is chosen
 * through the bottom menu, the camera or the gallery, uploaded by photoUtil, and reported back
 * through complete.
 */
package com.bs.encc.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.encc.ComAndSuggestActivity;
import com.bs.encc.CommentMyActivity;
import com.bs.encc.FixPwdActivity;
import com.bs.encc.LoginRegistActivity;
import com.bs.encc.MainActivity;
import com.bs.encc.MyCollectionContentActivity;
import com.bs.encc.MyCommentActivity;
import com.bs.encc.MyEditActivity;
import com.bs.encc.MyInfoActivity;
import com.bs.encc.MyReadHistoryActivity;
import com.bs.encc.MySearchActivity;
import com.bs.encc.R;
import com.bs.encc.SettingActivity;
import com.bs.encc.ShareActivity;
import com.bs.encc.base.BaseFragment;
import com.bs.encc.enty.CommentMyInfo;
import com.bs.encc.enty.MyCollectContentInfo;
import com.bs.encc.enty.MyCommentInfo;
import com.bs.encc.enty.MyReadHistoryInfo;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.Url;
import com.bs.encc.tencent.ConversationActivity;
import com.bs.encc.util.AllPhotoDetailUtil;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.MD5;
import com.bs.encc.util.PermissionUtils;
import com.bs.encc.view.BottomMenuBarChangeHeadView;
import com.bs.encc.view.CircleSolidView;
import com.bs.encc.view.MyTabBar;
import com.umeng.socialize.sina.webview.ShareDialog;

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

/**
 * PermissionUtils, the change-background menu and AllPhotoDetailUtil call back into this fragment
 * through the three interfaces it implements, so their results all land in this one object.
 */
public class FiveFragment extends BaseFragment implements View.OnClickListener,
		PermissionUtils.PermissinBackListener, BottomMenuBarChangeHeadView.ChangeSure,
		AllPhotoDetailUtil.UploadListener {

	private View view;
	private Context context;
	private ImageView imgBg;
	private CircleSolidView loginImg;
	private TextView loginText;
	private TextView sign;
	private View settingLay;

	private MyTabBar tab1;
	private MyTabBar tab2;
	private MyTabBar tab3;
	private MyTabBar tab4;
	private MyTabBar tab5;
	private MyTabBar tab6;
	private MyTabBar tab7;
	private MyTabBar tab8;
	private MyTabBar tab9;
	private MyTabBar tab10;

	private BottomMenuBarChangeHeadView bottomMenuBarChangeHeadView;

	/**
	 * Request code for screens whose RESULT_OK must refresh the header and reload the first
	 * fragment's channel list in onActivityResult.
	 */
	public final int login_Flag = 1001;

	/**
	 * Request code for the conversation screen; its result logs in to chat again whatever the
	 * result code is.
	 */
	private final int scan_Msg_Flag = 1003;

	private PermissionUtils permissionUtils;

	private ArrayList<CommentMyInfo> commentlist;

	private ArrayList<MyCollectContentInfo> collectList;

	private ShareDialog shareDialog;

	/**
	 * Request code for the password screen, handled on its own in onActivityResult because it also
	 * shows a message and calls doIt again.
	 */
	private final int fix_pwd = 1004;

	private AllPhotoDetailUtil photoUtil;

	/**
	 * Byte limit for a cached background file: a larger file is decoded with getSmallBitmap, and a
	 * file at or under it is decoded at full size with BitmapFactory.
	 */
	private int picMaxSize = 202833;

	/**
	 * Last decoded background bitmap. The worker threads in loadLocalAdPic and loadNetAdPic write
	 * it, and mHandler reads it on the main thread.
	 */
	private Bitmap bm;

	/**
	 * Leaves context null, and refreshHeadInfo then does nothing, because its whole body is
	 * guarded by a context null check.
	 */
	public FiveFragment() {
		super();
	}

	/**
	 * The Context given here is used for every intent, preference read and dialog in this class.
	 * Casts in onActivityResult expect it to be a MainActivity.
	 */
	public FiveFragment(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected View createUI(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment5, container, false);
		return view;
	}

	/**
	 * Runs after createUI has set view, since each lookup goes through it; bindEvent later relies
	 * on every field assigned here being non-null.
	 */
	@Override
	protected void bindData() {
		imgBg = (ImageView) view.findViewById(R.id.imgBg);
		loginImg = (CircleSolidView) view.findViewById(R.id.loginImg);
		loginText = (TextView) view.findViewById(R.id.loginTv);
		tab1 = (MyTabBar) view.findViewById(R.id.my_info);
		tab2 = (MyTabBar) view.findViewById(R.id.fix_pwd);
		tab3 = (MyTabBar) view.findViewById(R.id.read_history);
		tab4 = (MyTabBar) view.findViewById(R.id.my_bbs);
		tab5 = (MyTabBar) view.findViewById(R.id.msg);
		tab6 = (MyTabBar) view.findViewById(R.id.collect);
		tab7 = (MyTabBar) view.findViewById(R.id.my_comment);
		tab8 = (MyTabBar) view.findViewById(R.id.comment_me);
		tab9 = (MyTabBar) view.findViewById(R.id.complaint);
		tab10 = (MyTabBar) view.findViewById(R.id.share);
		settingLay = view.findViewById(R.id.settingLay);
		sign = (TextView) view.findViewById(R.id.sign);

		permissionUtils = new PermissionUtils(context);
		photoUtil = new AllPhotoDetailUtil(context, "backgroundImg");
	}

	@Override
	public void onResume() {
		super.onResume();
	};

	@Override
	protected void bindEvent() {
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
		tab5.setOnClickListener(this);
		tab6.setOnClickListener(this);
		tab7.setOnClickListener(this);
		tab8.setOnClickListener(this);
		tab9.setOnClickListener(this);
		tab10.setOnClickListener(this);

		imgBg.setOnClickListener(this);
		loginImg.setOnClickListener(this);
		settingLay.setOnClickListener(this);
		sign.setOnClickListener(this);
		loginText.setOnClickListener(this);
		permissionUtils.setPermissinBackListener(this);
		photoUtil.setUploadListener(this);
		refreshHeadInfo();
	}

	/**
	 * Reads the stored user type: an empty string or "1" counts as logged out and any other value
	 * as logged in, so "2" or "3" returns true.
	 */
	public boolean isLogined() {
		String sid = MyUserInfo.userInfo.getUserType(context);
		if (!sid.equals("") && !sid.equals("1")) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBg:
			// The upload URL and field name are set before the menu opens, so a later upload
			// reports back to complete with field "backgroundImg".
			photoUtil.setUpLoadUrl(Url.updateUserInfo);
			photoUtil.setFieldName("backgroundImg");
			showChangeHeadMenu(1);
			break;
		case R.id.loginImg:
			doIt(R.id.loginImg);
			break;
		case R.id.collect:
			doIt(R.id.collect);
			break;
		case R.id.msg:
			doIt(R.id.msg);
			break;
		case R.id.loginTv:
			doIt(R.id.loginTv);
			break;
		case R.id.sign:
			// Opens the editor for the signature, with up to 60 characters and an empty value
			// allowed. It uses login_Flag so that a RESULT_OK repaints the header; this tap is not
			// gated on login.
			Intent signIntent = new Intent();
			signIntent.setClass(context, MyEditActivity.class);
			signIntent.putExtra("flag", "autograph");
			signIntent.putExtra("titleName", "个性");
			signIntent.putExtra("allowNull", true);
			signIntent.putExtra("textLength", 60);
			startActivityForResult(signIntent, login_Flag);
			break;
		case R.id.settingLay:
			Intent settingIntent = new Intent();
			settingIntent.setClass(context, SettingActivity.class);
			startActivityForResult(settingIntent, login_Flag);
			break;
		case R.id.my_info:
			doIt(R.id.my_info);
			break;
		case R.id.fix_pwd:
			doIt(R.id.fix_pwd);
			break;
		case R.id.read_history:
			doIt(R.id.read_history);
			break;
		case R.id.my_bbs:
			// Unlike most tabs, this one opens its screen without checking login first.
			Intent searchIntent = new Intent();
			searchIntent.setClass(context, MySearchActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.my_comment:
			doIt(R.id.my_comment);
			break;
		case R.id.comment_me:
			doIt(R.id.comment_me);
			break;
		case R.id.complaint:
			doIt(R.id.complaint);
			break;
		case R.id.share:
			doIt(R.id.share);
			break;
		}
	}

	/**
	 * Gates an action on login, then either fills the intent with a target screen and request
	 * code, or starts another flow and leaves the intent without a class.
	 */
	private void doIt(int itId) {
		Intent intent = new Intent();
		int flag = 0;
		// Every id shares this branch when logged out, so any tap on a gated row opens the login
		// screen under login_Flag.
		if (!isLogined()) {
			intent.setClass(context, LoginRegistActivity.class);
			flag = login_Flag;
		} else {
			switch (itId) {
			case R.id.loginImg:
				intent.setClass(context, MyInfoActivity.class);
				flag = login_Flag;
				break;
			case R.id.collect:
				// These branches only ask for a permission; the list screen is opened later from
				// agree, after the matching load succeeds.
				permissionUtils.getPerm(109, 1007, "请开启存储权限，收藏需要显示图片");
				break;
			case R.id.msg:
				intent.setClass(context, ConversationActivity.class);
				flag = scan_Msg_Flag;
				break;
			case R.id.loginTv:
				if (MyUserInfo.userInfo.getNickName(context).equals("")) {
					intent.setClass(context, MyEditActivity.class);
					intent.putExtra("flag", "nickName");
					intent.putExtra("titleName", "昵称");
					intent.putExtra("allowNull", false);
					intent.putExtra("textLength", 15);
					flag = login_Flag;
				} else {
					intent.setClass(context, MyInfoActivity.class);
					flag = login_Flag;
				}
				break;
			case R.id.my_info:
				intent.setClass(context, MyInfoActivity.class);
				flag = login_Flag;
				break;
			case R.id.fix_pwd:
				intent.setClass(context, FixPwdActivity.class);
				flag = fix_pwd;
				break;
			case R.id.read_history:
				// Loads the history from the network here, and the screen opens from that
				// request's callback, not from the intent below.
				loadHistoryData();
				break;
			case R.id.my_comment:
				permissionUtils.getPerm(109, 1005, "请开启存储权限，评论需要显示图片");
				break;
			case R.id.comment_me:
				permissionUtils.getPerm(109, 1006, "请开启存储权限，评论需要显示图片");
				break;
			case R.id.complaint:
				// No request code is set, so flag stays 0, and onActivityResult has no case for 0
				// and ignores this screen's result.
				intent.setClass(context, ComAndSuggestActivity.class);
				break;
			case R.id.share:
				toShareActivity();
				break;
			}
		}
		// When no class was set, starting the empty intent throws, and the empty catch drops that
		// so only the permission or load call above has any effect.
		try {
			startActivityForResult(intent, flag);
		} catch (Exception e) {

		}
	}

	private void toShareActivity() {
		Intent intent = new Intent();
		intent.setClass(context, ShareActivity.class);
		startActivity(intent);
	}

	/**
	 * Shows the menu only when logged in; its camera and gallery choices call back into camera and
	 * gallery below.
	 */
	private void showChangeHeadMenu(int flg) {
		if (isLogined()) {
			bottomMenuBarChangeHeadView = new BottomMenuBarChangeHeadView(
					context, imgBg, R.layout.popup_change_bg_frag5,
					flg);
			bottomMenuBarChangeHeadView.setListener(this);
			bottomMenuBarChangeHeadView.showMenu();
		}
	}

	/**
	 * Repaints the header from the stored user info and sets which rows show for the user type. It
	 * is called on bind, after login-type results and after a background upload.
	 */
	public void refreshHeadInfo() {
		if (context != null) {
			if (isLogined()) {
				if (!MyUserInfo.userInfo.getNickName(context).equals("")) {
					loginText.setText(MyUserInfo.userInfo.getNickName(context));
				} else {
					loginText.setText("您还没有昵称");
				}

				// Without read permission the background is not painted here. The request uses
				// code 1001, whose agree and refuse branches both call loadLocalAdPic.
				if (ContextCompat.checkSelfPermission(context,
						Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					permissionUtils.getPerm(109, 1001, null);
				} else {
					imgBg.setBackgroundResource(R.drawable.frag5_logined_bg_2x);
					if (!MyUserInfo.userInfo.getBackgroundImg(context)
							.equals("")) {
						loadLocalAdPic(MyUserInfo.userInfo
								.getBackgroundImg(context));
					} else {
						imgBg.setBackgroundResource(R.drawable.frag5_logined_bg_2x);
					}
				}

				sign.setVisibility(View.VISIBLE);
				if (!MyUserInfo.userInfo.getAutograph(context).trim()
						.equals("")) {
					sign.setText(MyUserInfo.userInfo.getAutograph(context));
				} else {
					sign.setText("编辑个性签名");
				}
				// Each repaint while logged in triggers a chat login on the host activity.
				if (context instanceof MainActivity) {
					((MainActivity) context).loginTencentChat();
				}

			} else {
				// The logged-out header clears any custom bitmap, shows the default background,
				// hides the signature and resets the unread count on the host to zero.
				imgBg.setBackgroundResource(R.drawable.frag5_logined_bg_2x);
				imgBg.setImageBitmap(null);
				loginText.setText("立即登录");
				sign.setVisibility(View.GONE);
				if (context instanceof MainActivity) {
					((MainActivity) context).setMsgUnread(0L);
				}
			}
			// The avatar is loaded only with read permission. Otherwise request 1003 makes agree
			// load it once the permission is granted.
			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissionUtils.getPerm(109, 1003, null);
			} else {
				loginImg.setBackgroundResource(R.drawable.frag5_logined_head_2x);
				if (!MyUserInfo.userInfo.getUserImg(context).equals("")) {
					loginImg.setTag(MyUserInfo.userInfo.getUserImg(context));
					CommonUtil.newInstance.getAsynImageLoader(context)
							.setBitmap(loginImg,
									MyUserInfo.userInfo.getUserImg(context));
				} else {
					loginImg.setBackgroundResource(R.drawable.frag5_logined_head_2x);
				}
			}
			// For user type "3" the password and share rows are hidden, along with the bottom
			// lines of the info and complaint rows; other types get those lines and the password
			// row back.
			if (MyUserInfo.userInfo.getUserType(context).equals("3")) {
				tab1.getBottomLine().setVisibility(View.GONE);
				tab9.getBottomLine().setVisibility(View.GONE);
				tab2.setVisibility(View.GONE);
				tab10.setVisibility(View.GONE);
			} else {
				tab1.getBottomLine().setVisibility(View.VISIBLE);
				tab9.getBottomLine().setVisibility(View.VISIBLE);
				tab2.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// photoUtil gets the result before the switch, so the camera and gallery codes are handled
		// there and need no case here.
		super.onActivityResult(requestCode, resultCode, data);

		// The photo helper sees every result first, including the camera (CAMERA_FLAG) and
		// gallery (GALLERY_FLAG) requests started here.
		photoUtil.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Casts context to MainActivity without a check, so this path expects the fragment to be
		// hosted by MainActivity.
		case login_Flag:
			if (resultCode == Activity.RESULT_OK) {
				refreshHeadInfo();
				((MainActivity) context).frag1.loadCollectChannelList();
			}
			break;
		case scan_Msg_Flag:
			if (context instanceof MainActivity) {
				((MainActivity) context).loginTencentChat();
			}
			break;
		case fix_pwd:
			if (resultCode == Activity.RESULT_OK) {
				refreshHeadInfo();
				((MainActivity) context).frag1.loadCollectChannelList();
				CommonUtil.newInstance.showMsg(context, "修改成功，请重新登录");
				// doIt checks login again: once the user is logged out it opens the login screen,
				// otherwise it reopens FixPwdActivity.
				doIt(R.id.fix_pwd);
			}
			break;
		}
	}

	/**
	 * Called by PermissionUtils when a permission is granted. Each request code carries the action
	 * that was waiting for it.
	 */
	@Override
	public void agree(int permCode, int requestCode) {
		switch (permCode) {
		case 102:
			if (requestCode == 1001) {
				if (CommonUtil.newInstance.cameraIsCanUse()) {
					openCamera();
				} else {
					// refuse has no case for code 102, so a camera that cannot be used shows
					// nothing to the user.
					refuse(permCode, requestCode);
				}
			}
			break;
		case 109:
			// Under code 109 the request codes map as follows: 1001 background, 1003 avatar, 1004
			// gallery pick, 1005 my comments, 1006 comments on me, 1007 collection.
			if (requestCode == 1001) {
				loadLocalAdPic(MyUserInfo.userInfo.getBackgroundImg(context));
			} else if (requestCode == 1003) {
				loginImg.setTag(MyUserInfo.userInfo.getUserImg(context));
				CommonUtil.newInstance.getAsynImageLoader(context)
						.setBitmap(loginImg,
								MyUserInfo.userInfo.getUserImg(context));
			} else if (requestCode == 1004) {
				// Uses photoUtil.GALLERY_FLAG as the request code so photoUtil's onActivityResult
				// picks up the chosen image.
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
				intentFromGallery.setType("image/*"); // 设置文件类型
				startActivityForResult(intentFromGallery, photoUtil.GALLERY_FLAG);
			} else if (requestCode == 1005) {
				loadICommentData();
			} else if (requestCode == 1006) {
				loadData();
			} else if (requestCode == 1007) {
				loadCollectData();
			}
			break;
		}
	}

	/**
	 * Even when read permission is refused, request 1001 still tries loadLocalAdPic; after that
	 * the toast appears for every 109 request.
	 */
	@Override
	public void refuse(int permCode, int requestCode) {
		switch (permCode) {
		case 109:
			if (requestCode == 1001) {
				loadLocalAdPic(MyUserInfo.userInfo.getBackgroundImg(context));
			}
			CommonUtil.newInstance.showMsg(context, "拒绝以后将无法正常显示图片");
			break;
		}
	}

	/**
	 * Holds the last parsed list of the user's own comments; it is replaced on each successful
	 * parse.
	 */
	private ArrayList<MyCommentInfo> myCommentList;

	/**
	 * Posts token, count "5000" and page "0". executeAfter gets null when the request failed and
	 * the raw response otherwise, and it always closes the wait dialog first.
	 */
	private void loadICommentData() {
		CommonUtil.newInstance.waitShow(context, "请稍候");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", MyUserInfo.userInfo.getToken(context));
		map.put("count", "5000");
		map.put("page", "0");
		new TaskUtil() {
			@Override
			public void executeAfter(Object obj) {
				CommonUtil.newInstance.waitCancel();
				// A parse that succeeds but yields an empty list gets the same toast as a failed
				// parse, so an empty data array never opens the screen.
				if (obj != null) {
					if (alaIcommentData(obj) && myCommentList.size() > 0) {
						Intent intent = new Intent();
						intent.setClass(context, MyCommentActivity.class);
						intent.putExtra("list", myCommentList);
						startActivity(intent);
					} else {
						CommonUtil.newInstance.showMsg(context, "您还没有过评论哦");
					}
				} else {
					CommonUtil.newInstance.showMsg(context, "请检查网络，稍后再试");
				}
			}
		}.execute(Url.iCommentList, map, "post");
	}

	/**
	 * Accepts the response only when its code is "200". It then builds a new list from the data
	 * array and returns true even if that array is empty.
	 */
	private boolean alaIcommentData(Object obj) {
		JSONObject jsonObject = JSONHelper.getJSON(obj.toString());
		if (jsonObject != null && jsonObject.optString("code").equals("200")) {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			myCommentList = new ArrayList<MyCommentInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				MyCommentInfo info = new MyCommentInfo();
				info.setNickName(json.optString("nickName"));
				info.setUserIco(json.optString("userIco"));
				info.setContentTitle(json.optString("contentTitle"));
				info.setContentUrl(json.optString("contentUrl"));
				info.setCommentTime(json.optString("commentTime"));
				info.setContentId(json.optString("contentId"));
				info.setText(json.optString("text"));
				// imgs is optional: when it is absent the info's images are left unset, not set to
				// an empty array.
				JSONArray array = json.optJSONArray("imgs");
				if (array != null) {
					String[] imgStrArray = new String[array.length()];
					for (int j = 0; j < imgStrArray.length; j++) {
						imgStrArray[j] = array.optString(j);
					}
					info.setImgs(imgStrArray);
				}
				myCommentList.add(info);
			}
			return true;
		}
		return false;
	}

	/**
	 * Uses photoUtil.CAMERA_FLAG so photoUtil's onActivityResult receives the captured photo.
	 */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, photoUtil.CAMERA_FLAG);
	}

	/**
	 * Runs on a new thread because it reads and decodes files and may download. All painting goes
	 * through mHandler so the view is only touched on the main thread.
	 */
	private void loadLocalAdPic(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The cache file name is the MD5 of the URL, so each distinct URL gets its own
				// file and a changed background URL misses the cache.
				String imgName = CommonUtil.newInstance.getSDcardPath()
						+ "evenning/bgPic/" + MD5.md5(url);
				System.out.println("图片连接：" + url);
				File file = new File(imgName);
				if (file.exists()) {
					// For example, a 300000-byte file is over 202833 and goes through
					// getSmallBitmap, while a 150000-byte file is decoded directly.
					if (file.length() > picMaxSize) { // 太大
						bm = CommonUtil.newInstance.getSmallBitmap(context,
								imgName);
					} else {
						bm = BitmapFactory.decodeFile(imgName);
					}
					// A cached file that will not decode is deleted and fetched again; a good
					// decode paints right away with message 0.
					if (bm == null) {
						file.delete();
						loadNetAdPic(url);
					} else {
						mHandler.sendEmptyMessage(0);
					}
				} else {
					bm = null;
					loadNetAdPic(url);
				}
			}
		}).start();
	}

	/**
	 * Downloads the image into the same MD5-named cache file that loadLocalAdPic reads. This makes
	 * network calls on the caller's thread, so it is only reached from the worker thread in
	 * loadLocalAdPic.
	 */
	private void loadNetAdPic(String url) {
		String imgName = CommonUtil.newInstance.getSDcardPath()
				+ "evenning/bgPic/" + MD5.md5(url);
		try {
			URL netUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) netUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// When saving fails the partial file is deleted, so the next load does not read a
			// truncated image.
			if (savePic(is, imgName)) {
				File file = new File(imgName);
				if (file.exists()) {
					if (file.length() > picMaxSize) { // 太大
						bm = CommonUtil.newInstance.getSmallBitmap(context,
								imgName);
					} else {
						bm = BitmapFactory.decodeFile(imgName);
					}
					if (bm == null) {
						// A file that saves but does not decode is deleted, so the next load
						// downloads it again.
						file.delete();
					} else {
						mHandler.sendEmptyMessage(0);
					}
				}
			} else {
				new File(imgName).delete();
			}
		} catch (Exception e) {

		}
		// Message 1 is sent after every return from this method. It repaints from whatever bm
		// holds at that moment.
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * Copies the stream into the file in 1024-byte chunks. It returns true only when the copy
	 * reaches end of stream, and false when any exception is thrown.
	 */
	private boolean savePic(InputStream inputStream, String fileName) {
		OutputStream os = null;
		try {
			// 创建输出流
			os = new FileOutputStream(fileName);
			// 每次读取1024个字节
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {

		} catch (Exception e) {

		} finally {
			// Closes both streams whether or not the copy worked, so the caller does not close the
			// input stream itself.
			try {
				// 关流
				if (os != null)
					os.close();
				inputStream.close();
			} catch (IOException e) {

			}
		}
		return false;

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment.
	 * handleMessage therefore runs there, and may touch imgBg, when worker threads send messages.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 comes from a successful cache read or download and paints bm, or the
			// default background when bm is null.
			case 0:
				if (bm != null) {
					imgBg.setImageDrawable(new BitmapDrawable(getResources(),
							bm));
				} else {
					imgBg.setBackgroundResource(R.drawable.frag5_logined_bg_2x);
				}
				break;
			// Message 1 follows every download attempt. When bm exists and read permission is
			// missing, it also asks for that permission with request code 1002.
			case 1:
				if (bm != null) {
					imgBg.setImageDrawable(new BitmapDrawable(getResources(),
							bm));
					if (ContextCompat.checkSelfPermission(context,
							Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						permissionUtils.getPerm(109, 1002, null);
					}
				} else {
					imgBg.setBackgroundResource(R.drawable.frag5_logined_bg_2x);
				}
				break;
			// Message 3 means the upload was stored by alaUpData; refreshHeadInfo then loads the
			// new background URL through loadLocalAdPic.
			case 3:
				refreshHeadInfo();
				CommonUtil.newInstance.waitCancel();
				CommonUtil.newInstance.showMsg(context, "成功");
				break;
			// Message 2 covers a null upload result and an upload response that alaUpData rejects.
			case 2:
				CommonUtil.newInstance.waitCancel();
				CommonUtil.newInstance.showMsg(context, "失败");
				break;
			}
		};
	};

	/**
	 * Hands the result to permissionUtils, which this fragment registered with in bindEvent as the
	 * listener for agree and refuse.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionUtils.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
	}

	/**
	 * Lets PermissionUtils ask through the fragment, so the system returns the answer to this
	 * fragment's onRequestPermissionsResult above.
	 */
	@Override
	public void myRequestPermissions(String[] permission, int code) {
		requestPermissions(permission, code);
	}

	/**
	 * Called from the change-background menu; flag is not used. The camera opens from agree only
	 * after permission 102 with request 1001 is granted.
	 */
	@Override
	public void camera(int flag) {
		permissionUtils.getPerm(102, 1001, "请开启相机权限");
	}

	/**
	 * Request 1004 leads agree to open the gallery picker once permission is granted.
	 */
	@Override
	public void gallery(int flag) {
		permissionUtils.getPerm(109, 1004, "请打开存储卡权限");
	}

	/**
	 * Called by photoUtil after an upload. Only the "backgroundImg" field is handled, and the
	 * result goes to mHandler because painting needs the main thread.
	 */
	@Override
	public void complete(String data, String field) {
		if (field.equals("backgroundImg")) {
			if (data == null) {
				mHandler.sendEmptyMessage(2);
			} else {
				if (alaUpData(data)) {
					mHandler.sendEmptyMessage(3);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}
		}
	}

	/**
	 * On code "200" it stores data.backgroundImg in the user info and returns true. A response
	 * that fails to parse, which leaves jsonObject null, throws inside the try and returns false.
	 */
	private boolean alaUpData(String data) {
		try {
			JSONObject jsonObject = JSONHelper.getJSON(data);
			String code = jsonObject.optString("code");
			if (code.equals("200")) {
				jsonObject = jsonObject.optJSONObject("data");
				String backgroundImg = jsonObject.optString("backgroundImg");
				MyUserInfo.userInfo.setBackgroundImg(context, backgroundImg);
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Holds the last parsed reading history list; it is replaced on each successful parse.
	 */
	private ArrayList<MyReadHistoryInfo> readHistoryList;

	/**
	 * Same request shape as loadICommentData, but against the reading-history URL; a non-empty
	 * list opens MyReadHistoryActivity.
	 */
	private void loadHistoryData() {
		CommonUtil.newInstance.waitShow(context, "请稍候");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", MyUserInfo.userInfo.getToken(context));
		map.put("count", "5000");
		map.put("page", "0");
		new TaskUtil() {
			@Override
			public void executeAfter(Object obj) {
				CommonUtil.newInstance.waitCancel();
				if (obj != null) {
					if (alaHistoryData(obj) && readHistoryList.size() > 0) {
						Intent intent = new Intent();
						intent.setClass(context, MyReadHistoryActivity.class);
						intent.putExtra("list", readHistoryList);
						startActivity(intent);
					} else {
						CommonUtil.newInstance.showMsg(context, "还没有看过新闻");
					}
				} else {
					CommonUtil.newInstance.showMsg(context, "请检查网络，稍后再试");
				}
			}
		}.execute(Url.readHistoryList, map, "post");
	}

	/**
	 * Copies each item into a MyReadHistoryInfo, reading the id and title from the keys "contenId"
	 * and "contenTitle" exactly as spelled.
	 */
	private boolean alaHistoryData(Object obj) {
		JSONObject jsonObject = JSONHelper.getJSON(obj.toString());
		if (jsonObject != null && jsonObject.optString("code").equals("200")) {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			readHistoryList = new ArrayList<MyReadHistoryInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				MyReadHistoryInfo info = new MyReadHistoryInfo();
				info.setContentId(json.optString("contenId"));
				info.setAuthor(json.optString("author"));
				info.setContentTitle(json.optString("contenTitle"));
				info.setContentUrl(json.optString("contentUrl"));
				info.setLikes(json.optString("likes"));
				info.setComments(json.optString("comments"));
				JSONArray array = json.optJSONArray("imgs");
				if (array != null) {
					String[] imgStrArray = new String[array.length()];
					for (int j = 0; j < imgStrArray.length; j++) {
						imgStrArray[j] = array.optString(j);
					}
					info.setImgs(imgStrArray);
				}
				readHistoryList.add(info);
			}
			return true;
		}
		return false;
	}

	/**
	 * Public counterpart of the other loads, for comments others made on the user. It is started
	 * from agree with request 1006, and a non-empty list opens CommentMyActivity.
	 */
	public void loadData() {
		CommonUtil.newInstance.waitShow(context, "请稍候");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", MyUserInfo.userInfo.getToken(context));
		map.put("count", "5000");
		map.put("page", "0");
		new TaskUtil() {
			@Override
			public void executeAfter(Object obj) {
				CommonUtil.newInstance.waitCancel();
				if (obj != null) {
					if (alaCommentIData(obj) && commentlist.size() > 0) {
						Intent intent = new Intent();
						intent.setClass(context, CommentMyActivity.class);
						intent.putExtra("list", commentlist);
						startActivity(intent);
					} else {
						CommonUtil.newInstance
								.showMsg(context, "还没有人评论过您哦");
					}
				} else {
					CommonUtil.newInstance.showMsg(context, "请检查网络，稍后再试");
				}
			}
		}.execute(Url.commentIList, map, "post");
	}

	/**
	 * Same parse as alaIcommentData, plus a userName field on each item.
	 */
	private boolean alaCommentIData(Object obj) {
		JSONObject jsonObject = JSONHelper.getJSON(obj.toString());
		if (jsonObject != null && jsonObject.optString("code").equals("200")) {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			commentlist = new ArrayList<CommentMyInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				CommentMyInfo info = new CommentMyInfo();
				info.setNickName(json.optString("nickName"));
				info.setUserIco(json.optString("userIco"));
				info.setContentTitle(json.optString("contentTitle"));
				info.setContentUrl(json.optString("contentUrl"));
				info.setCommentTime(json.optString("commentTime"));
				info.setText(json.optString("text"));
				info.setUserName(json.optString("userName"));
				info.setContentId(json.optString("contentId"));
				JSONArray array = json.optJSONArray("imgs");
				if (array != null) {
					String[] imgStrArray = new String[array.length()];
					for (int j = 0; j < imgStrArray.length; j++) {
						imgStrArray[j] = array.optString(j);
					}
					info.setImgs(imgStrArray);
				}
				commentlist.add(info);
			}
			return true;
		}
		return false;
	}

	/**
	 * Loads the collection list, with the same parameters in a different insertion order. A
	 * non-empty result opens MyCollectionContentActivity.
	 */
	private void loadCollectData() {
		CommonUtil.newInstance.waitShow(context, "请稍候");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("count", "5000");
		map.put("page", "0");
		map.put("token", MyUserInfo.userInfo.getToken(context));
		new TaskUtil() {
			@Override
			public void executeAfter(Object obj) {
				CommonUtil.newInstance.waitCancel();
				if (obj != null) {
					if (alaCollectData(obj) && collectList.size() > 0) {
						Intent intent = new Intent();
						intent.setClass(context, MyCollectionContentActivity.class);
						intent.putExtra("list", collectList);
						startActivity(intent);
					} else {
						CommonUtil.newInstance.showMsg(context, "没有收藏");
					}
				} else {
					CommonUtil.newInstance.showMsg(context, "请检查网络，稍后再试");
				}
			}
		}.execute(Url.collectList, map, "post");
	}

	/**
	 * Reads the id from "contenId" and the title from "contentTitle", so its keys differ from
	 * those in alaHistoryData.
	 */
	private boolean alaCollectData(Object obj) {
		JSONObject jsonObject = JSONHelper.getJSON(obj.toString());
		if (jsonObject != null && jsonObject.optString("code").equals("200")) {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			collectList = new ArrayList<MyCollectContentInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				MyCollectContentInfo info = new MyCollectContentInfo();
				info.setContentId(json.optString("contenId"));
				info.setAuthor(json.optString("author"));
				info.setContentTitle(json.optString("contentTitle"));
				info.setContentUrl(json.optString("contentUrl"));
				JSONArray array = json.optJSONArray("imgs");
				if (array != null) {
					String[] imgStrArray = new String[array.length()];
					for (int j = 0; j < imgStrArray.length; j++) {
						imgStrArray[j] = array.optString(j);
					}
					info.setImgs(imgStrArray);
				}
				collectList.add(info);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * A callback type with one login method, declared inside this fragment.
	 */
	public interface LoginStatus {
		public void login();
	}
	
	/**
	 * Returns the message row, which stays null until bindData has run.
	 */
	public MyTabBar getTab5() {
		return tab5;
	}

}
