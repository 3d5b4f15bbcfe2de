/*
 * Shows one news article in a progress-reporting WebView and lays a comment bar over it for
 * liking, collecting, sharing, commenting and replying. bindData reads url, contentId and list
 * position from the launching Intent; bindEvent then wires the listeners, configures the WebView,
 * loads the page and starts loadLikeInfo. The parsed likesInfo gates every comment-bar action in
 * onClick until it exists. Network calls go through TaskUtil subclasses whose executeAfter
 * callbacks update the bar and likesInfo, while a worker thread fetches the share picture and
 * posts to handler so share content is rebuilt. Leaving through onBackPressed hands likesInfo,
 * position and login state back to the caller.
 */
package com.bs.encc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.encc.base.BaseActivity;
import com.bs.encc.enty.LikesInfo;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.enty.PicInfo;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.Url;
import com.bs.encc.tencent.ImageViewActivity;
import com.bs.encc.tencent.model.UserInfo;
import com.bs.encc.tencent.utils.SettingMethodUtils;
import com.bs.encc.util.CallHtmlMethod;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.ImageCache;
import com.bs.encc.util.ImageWorker;
import com.bs.encc.util.MD5;
import com.bs.encc.util.PermissionUtils;
import com.bs.encc.util.RotateAnimation;
import com.bs.encc.util.UmengShareUtils;
import com.bs.encc.util.WebJsUtil;
import com.bs.encc.view.BottomMenuBarChangeFontSizeView;
import com.bs.encc.view.FaceRelativeLayout;
import com.bs.encc.view.MyCommentBar;
import com.bs.encc.view.MyTitleBar;
import com.bs.encc.view.NewsDetailWebRelativeLayout;
import com.bs.encc.view.ProgressWebView;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.qcloud.tlslibrary.service.TLSService;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The activity is itself the listener for permission results, clicks, the page's JS callbacks,
 * parent-layout touches, the font-size choice, the chat login result (TIMCallBack) and WebView
 * load errors; each of those interface methods is implemented further down.
 */
@SuppressLint({"InflateParams", "SdCardPath"})
public class NewsDetailActivity extends BaseActivity implements PermissionUtils.PermissinBackListener, View.OnClickListener,
		RotateAnimation.InterpolatedTimeListener, WebJsUtil.WebIterface, NewsDetailWebRelativeLayout.Event,
		BottomMenuBarChangeFontSizeView.ChangeSure, TIMCallBack, ProgressWebView.LoadError {
	/** ----------- UI ----------- **/
	private MyTitleBar title;
	// Container that holds the WebView's fullscreen custom view, usually video, while it is shown.
	private FrameLayout video_fullView;
	// The custom view currently shown fullscreen; a non-null value is what inCustomView treats as
	// being in fullscreen mode.
	private View xCustomView;
	private ProgressWebView proWeb;
	// Callback kept from onShowCustomView so onHideCustomView can tell the WebView the custom view
	// is gone.
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private myWebChromeClient xwebchromeclient;
	// Comment input panel that show and hide slide in and out; its visibility decides how the back
	// key and event_down behave.
	private View sendComment;
	private MyCommentBar myCommentBar;
	private TextView reloadTv, mBtnSend;
	private EditText mEditTextContent;
	private FaceRelativeLayout faceRelativeLayout;
	// Wraps the page and forwards touches to event_down, event_move and event_up.
	private NewsDetailWebRelativeLayout parentLay;
	private BottomMenuBarChangeFontSizeView bottomMenuBarChangeFontSizeView;

	/** ----------- 变量 ----------- **/
	private Animation inAnima, outAnima;
	private UmengShareUtils shareUtils;
	private PermissionUtils permissionUtils;
	// Created by alanJson only when the server answers with code 200; onClick treats null as "not
	// loaded yet" and reloads instead of acting.
	private LikesInfo likesInfo;
	// Pictures picked from the gallery or taken with the camera, appended on each result; here
	// they only affect whether the send button shows.
	private ArrayList<PicInfo> selectedList;
	// parentId stays empty for a top-level comment; replyComments sets it and hide clears it
	// again.
	private String imgPath, shareTitle, shareImgUrl, shareDesc, url = "",
			parentId = "", contentId = "", imgUrl;
	// False while a sendComment animation runs, so event_down leaves the panel alone until the
	// slide finishes.
	private boolean animIsComplete = true;
	// Request codes for gallery and camera results; picMaxSize is the file size in bytes above
	// which a saved picture is decoded downsampled through getSmallBitmap.
	private final int GALLERY_FLAG = 100001, CAMER_FLAG = 100002, picMaxSize = 20480;
	// List position from the launching Intent, -1 when the extra is missing, returned unchanged in
	// onBackPressed.
	private int position = 0;
	// Request code for LoginRegistActivity; a RESULT_OK reply reloads like info and logs in to
	// chat.
	public final int login_Flag = 1001;

	// X of the last ACTION_DOWN, compared on ACTION_UP for the swipe-to-close check.
	float startX;
	// True while a like-info request is outstanding, so repeated taps do not start a second
	// request.
	private boolean isLoadLikeInfo = false;
	// Created lazily on the worker thread of loadLocalAdPic the first time a share picture is
	// needed.
	private ImageCache imgCache;
	private ImageWorker imageWorker;
	// Last decoded share picture, filled from cache, disk or network.
	private Bitmap shareBit;
	
	@Override
	protected void createUI(Bundle savedInstanceState) {
		// Inflated with a null root, which is why the class suppresses the InflateParams lint
		// warning.
		View view = inflater.inflate(R.layout.activity_news_detail, null);
		setContentView(view);
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void bindData() {
		// Intent extras decide what is shown: url is the page, contentId keys every server request
		// below.
		url = this.getIntent().getStringExtra("url");
		contentId = this.getIntent().getStringExtra("contentId");
		position = this.getIntent().getIntExtra("position", -1);
		shareUtils = new UmengShareUtils(context);

		title = (MyTitleBar) this.findViewById(R.id.title);
		proWeb = (ProgressWebView) this.findViewById(R.id.newsWeb);

		reloadTv = (TextView) this.findViewById(R.id.reloadTv);
		mBtnSend = (TextView) this.findViewById(R.id.btn_send);
		mEditTextContent = (EditText) this.findViewById(R.id.et_sendmessage);
		myCommentBar = (MyCommentBar) this.findViewById(R.id.commentBar);
		sendComment = this.findViewById(R.id.sendComment);
		faceRelativeLayout = (FaceRelativeLayout) this
				.findViewById(R.id.FaceRelativeLayout);
		parentLay = (NewsDetailWebRelativeLayout) this
				.findViewById(R.id.parentLay);
		// Registers for the parent layout's touch callbacks, which drive event_down.
		parentLay.setEventListener(this);
		permissionUtils = new PermissionUtils(context);

		video_fullView = (FrameLayout) findViewById(R.id.video_fullView);

	}

	@Override
	protected void bindEvent() {
		myCommentBar.getLeftImg1().setOnClickListener(this);
		myCommentBar.getLeftImg2().setOnClickListener(this);
		myCommentBar.getRightImg1().setOnClickListener(this);
		myCommentBar.getRightImg2().setOnClickListener(this);
		myCommentBar.getCircleTv1().setOnClickListener(this);
		myCommentBar.getCircleTv2().setOnClickListener(this);
		myCommentBar.getCircleTv3().setOnClickListener(this);
		myCommentBar.getCircleTv4().setOnClickListener(this);
		reloadTv.setOnClickListener(this);
		proWeb.setListener(this);
		title.getLeftImg1().setOnClickListener(this);
		title.getLeftImg2().setOnClickListener(this);
		title.getRightImg2().setOnClickListener(this);
		mBtnSend.setOnClickListener(this);

		// The page's JS bridge calls back into this activity through the WebIterface methods below
		// (reply, profile, picture enlarge and so on).
		proWeb.getWebJsUtil().setWebIterface(this);
		permissionUtils.setPermissinBackListener(this);

		title.getTitleTv().setText("标题可改");
		


		imageWorker = new ImageWorker(this);
		// A 1x1 transparent bitmap is set as the worker's image to use while loading.
		Bitmap bit = Bitmap.createBitmap(new int[]{Color.TRANSPARENT}, 1, 1, Bitmap.Config.ARGB_8888);
		imageWorker.setLoadBitmap(bit);
		// Wide viewport together with overview mode lays the page out at its viewport width, then
		// zooms out to fit the screen.
		proWeb.getSettings().setUseWideViewPort(true);//屏幕自适应
		proWeb.getSettings().setLoadWithOverviewMode(true);
		proWeb.getSettings().setSavePassword(true);
	    proWeb.getSettings().setSaveFormData(true);
		proWeb.getSettings().setGeolocationEnabled(true);
		proWeb.getSettings().setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		proWeb.getSettings().setSupportMultipleWindows(true);
		// The custom chrome client handles fullscreen video; hideCustomView relies on this field,
		// so it must be set before any back key reaches onKeyDown.
		xwebchromeclient = new myWebChromeClient();
		proWeb.setWebChromeClient(xwebchromeclient);
	    proWeb.loadMyUrl(url);

		// Like info loads alongside the page; its success also prepares share content and records
		// the read.
		loadLikeInfo();
	}

	private boolean inCustomView() {
		return (xCustomView != null);
	}

	// Leaves fullscreen through the chrome client, which removes the view and restores window
	// flags, then locks portrait again.
	private void hideCustomView() {
		xwebchromeclient.onHideCustomView();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps portrait on resume unless landscape was requested by onShowCustomView, so coming
		// back during fullscreen video does not rotate away from it.
		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Detaching both clients before destroy stops any WebView callbacks into this finishing
		// activity; proWeb is null afterwards.
		super.onDestroy();
		video_fullView.removeAllViews();
		proWeb.stopLoading();
		proWeb.setWebChromeClient(null);
		proWeb.setWebViewClient(null);
		proWeb.destroy();
		proWeb = null;
	}
	
	// POSTs contentId and token to Url.likeInfo. On a parsed success it builds share content,
	// refreshes the bar icons and counts, then records the read; a null response means no reply
	// arrived and a network message is shown.
	private void loadLikeInfo(){
		// Set before the request and cleared first thing in the callback, so onClick can tell a
		// pending load from a failed one.
		isLoadLikeInfo = true;
		HashMap<String, String> changedParamMap = new HashMap<String, String>();
		changedParamMap.put("contentId", contentId);
		changedParamMap.put("token", MyUserInfo.userInfo.getToken(context));
		new TaskUtil() {
			@Override
			public void executeAfter(Object obj) {
				isLoadLikeInfo = false;
				if (obj != null) {
					if (alanJson(obj)) {
						shareUtils.initShareContent(url, shareTitle, shareImgUrl, shareDesc);
						setComState();
						addReadRecord();
					} else {
						CommonUtil.newInstance.showMsg(context, "文章信息获取失败");
					}
				} else {
					CommonUtil.newInstance.showMsg(context, "请检查网络");
				}
			}
		}.execute(Url.likeInfo, changedParamMap, "post");
	}

	// Counts arrive as strings and are parsed to ints for the bubbles; each flag picks the filled
	// or outline icon, e.g. like true shows the selected thumb.
	private void setComState() {
		myCommentBar.setCircle1Num(Integer.parseInt(likesInfo.getCommentCount()));
		myCommentBar.setCircle2Num(Integer.parseInt(likesInfo.getLikecCount()));
		myCommentBar.getLeftImg2().setImageResource(
				likesInfo.isLike() ? R.drawable.my_commont_bar_dianzan_s_2x
						: R.drawable.my_commont_bar_dianzan_n_2x);
		myCommentBar.getRightImg2().setImageResource(
				likesInfo.isCollection() ? R.drawable.my_commont_bar_collect_s_2x
						: R.drawable.my_commont_bar_collect_2x);
	}
	
	// Fire-and-forget POST; the response is ignored.
	private void addReadRecord(){
		HashMap<String, String> changedParamMap = new HashMap<String, String>();
		changedParamMap.put("contentId", contentId);
		changedParamMap.put("token", MyUserInfo.userInfo.getToken(context));
		new TaskUtil() {
			@Override
			public void executeAfter(Object obj) {}
		}.execute(Url.addReadRecord, changedParamMap, "post");
	}

	// Success needs code to read "200"; optString also turns a numeric 200 into "200". Any
	// exception, such as a missing data object, makes the result false. A non-empty contentUrl
	// starts the background share-picture fetch before returning.
	private boolean alanJson(Object obj){
		try {
			JSONObject jsonObject = JSONHelper.getJSON(obj.toString());
			if (jsonObject.optString("code").equals("200")) {
				likesInfo = new LikesInfo();
				JSONObject dataObject = jsonObject.optJSONObject("data");
				likesInfo.setCollection(dataObject.optBoolean("collection"));
				likesInfo.setCommentCount(dataObject.optString("commentCount"));
				likesInfo.setLike(dataObject.optBoolean("like"));
				likesInfo.setLikecCount(dataObject.optString("likecCount"));
				shareDesc = dataObject.optString("desc");
				shareTitle = dataObject.optString("title");
				shareImgUrl = dataObject.optString("contentUrl");
				if(shareImgUrl!=null&&!shareImgUrl.equals("")){
					loadLocalAdPic(shareImgUrl);
				}
				return true;
			}
		} catch (Exception e) {}
		return false;
	}
	
	// Built during field initialisation on the main thread, so its messages run on the UI thread;
	// what 0 re-creates share content once a picture is ready, using the article url field.
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				shareUtils.initShareContent(url, shareTitle, shareImgUrl, shareDesc);
				break;

			default:
				break;
			}
		};
	};

	// Runs off the UI thread: memory cache first, then loadImg, which tries the disk file and
	// finally the network. The parameter shadows the article url field.
	private void loadLocalAdPic(final String url){
		new Thread(new Runnable() {
			public void run() {
				if(imgCache!=null){
					Bitmap bm = imgCache.getBitmapFromMemCache(url);
					if(bm!=null){
						shareBit = bm;
						handler.sendEmptyMessage(0);
					}else{
						loadImg(url);
					}
				}else{
					ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context,"Image_cache_param");
					imgCache = new ImageCache(cacheParams);
					loadImg(url);
				}
			}
		}).start();
	}

	// Horizontal distance in pixels a rightward swipe must exceed to close the screen.
	private float minStartX = 350;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	startX = ev.getX();
            	break;
            case MotionEvent.ACTION_MOVE:
        		break;
            case MotionEvent.ACTION_UP:
        		float endX = ev.getX();
        		float leng = endX - startX;
        		if(leng > minStartX){
					finish();
        			return true;
        		}
        		break;
        	default:
        		break;
        }
		return super.dispatchTouchEvent(ev);
	}

	@SuppressWarnings("static-access")
	private void loadImg(String url){
		String imgName = CommonUtil.newInstance.getSDcardPath() + "evenning/picWalls/" + MD5.md5(url);
		File file = new File(imgName);
		Bitmap bm ;
		if(file.exists()){
			if(file.length()>picMaxSize){
				bm = getSmallBitmap(context, imgName);
			}else{
				bm = BitmapFactory.decodeFile(imgName);
			}
			imgCache.addBitmapToCache(url, bm);
			shareBit = bm;
			handler.sendEmptyMessage(0);
		}else{
			loadNetAdPic(url);
		}
	}
	
	// Downloads into the picWalls subfolder, creating parent directories first. Every failure path
	// (save failure, undecodable image, exception) deletes any partial file where present and
	// leaves the share content without the picture.
	private void loadNetAdPic(final String url){
		String imgName = CommonUtil.newInstance.getSDcardPath() + "evenning/picWalls/" + MD5.md5(url);
		InputStream is ;
		try {
			URL imageUrl = new URL(url);
			Bitmap bm2;
			// Opens a plain HTTP(S) connection for input and reads the whole body straight into
			// the target file through savePic.
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();

			File f = new File(imgName);
			File parentFile = f.getParentFile();
			// Creates the picWalls folder on first use so FileOutputStream can create the file.
			if(!parentFile.exists()){parentFile.mkdirs();}
			if(savePic(is,imgName)){
				File file = new File(imgName);
				if(file.exists()){
					if(file.length()>picMaxSize){
						bm2 = getSmallBitmap(context, imgName);
					}else{
						bm2 = BitmapFactory.decodeFile(imgName);
					}
					imgCache.addBitmapToCache(url, bm2);
					// A file that saved but cannot be decoded is deleted so loadImg does not pick
					// it up next time.
					if(bm2==null){
						file.delete();
					}else{
						handler.sendEmptyMessage(0);
						shareBit = bm2;
					}
				}
			}else{
				f.delete();
			}
		} catch (Exception e) {
			File file = new File(imgName);
			if(file.exists()){
				file.delete();
			}
		}
		
	}

	// Copies the stream in 1 KB chunks until read returns -1. Any exception returns false, and
	// finally still closes both streams on every path, including the catch returns.
	private boolean savePic(InputStream inputStream, String fileName){
		OutputStream outputStream = null;
		try {
			byte[] data = new byte[1024];
			int len = 0;
			outputStream = new FileOutputStream(fileName);
			while ((len = inputStream.read(data)) != -1) {
				outputStream.write(data, 0, len);
			}
		} catch (IOException e) {
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if(outputStream != null)
					outputStream.close();
				inputStream.close();
			} catch (IOException e) {}
		}
		return true;
	}

	// The target is one ninth of the screen in each direction, with index 0 taken as width and 1
	// as height. E.g. screen 1080x1920 gives 120x213; a 600x400 picture exceeds the height, ratios
	// are round(400/213)=2 and round(600/120)=5, so the result is 2. A picture within both targets
	// keeps 1.
	public int calculateInSampleSize(BitmapFactory.Options options, float[] screenWH) {
		final int reqWidth = (int)(screenWH[0] / 9);
		final int reqHeight = (int)(screenWH[1] / 9);
		// 原始图片的高宽
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// 计算实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	// The first decode with inJustDecodeBounds allocates no pixels and only fills outWidth and
	// outHeight, which calculateInSampleSize needs before the real decode.
	public Bitmap getSmallBitmap(Context context, String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options,
				CommonUtil.newInstance.getResolution(context));
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picture results are handled first, then every result goes to UMShareAPI so the share SDK
		// can finish its own flows, and only then is the login result checked.
		dealMyData(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case login_Flag:
			if (resultCode == RESULT_OK) {
				loadLikeInfo();
				loginTencentChat();
			}
			break;

		}
	}

	// User type "" or "1" counts as not logged in, the same test as isLogined. If the chat SDK's
	// current user already matches the stored user name the shared flags are set at once;
	// otherwise a login starts with this activity as callback, ending in onSuccess or onError.
	public void loginTencentChat(){
		if(!MyUserInfo.userInfo.getUserType(context).equals("")&&!MyUserInfo.userInfo.getUserType(context).equals("1")){
			SettingMethodUtils.getInstance().initChatData(context);
			if(TIMManager.getInstance().getLoginUser().equals(MyUserInfo.userInfo.getUserName(context))){
				SettingMethodUtils.getInstance().isLoginSuc = true;
				SettingMethodUtils.getInstance().loginIng = false;
			}else{
				SettingMethodUtils.getInstance().loginTencentChat(context, NewsDetailActivity.this);
			}
		}
	}
	
	// Gallery results append the returned list to selectedList; a camera result adds the file at
	// imgPath as a checked PicInfo with origId -1 and then clears imgPath. Any exception, such as
	// a null imgPath, is swallowed and the list stays as it was.
	private void dealMyData(int requestCode, int resultCode, Intent data) {
		Bundle bundle;
		ArrayList<PicInfo> tempSelectedList;
		switch (requestCode) {
		case GALLERY_FLAG:
			if (resultCode == RESULT_OK && data != null) {
				bundle = data.getBundleExtra("result");
				tempSelectedList = bundle.getParcelableArrayList("result_uris");
				if(selectedList==null){
					selectedList = tempSelectedList;
				}else{
					selectedList.addAll(tempSelectedList);
				}
				setSendBtState();
			}
			break;
		case CAMER_FLAG:
			try {
				File f = new File(imgPath);
				if (f.exists()) {
					PicInfo info = new PicInfo();
					info.setCheck(true);
					info.setOrigId(-1L);
					info.setPath(imgPath);
					if (selectedList == null) {
						selectedList = new ArrayList<PicInfo>();
					}
					selectedList.add(info);
					setSendBtState();
					imgPath = "";
				}
			} catch (Exception e) {
			}
			break;
		}
	}
	
	// The send button shows when there is text or at least one picture, and hides only when both
	// are empty.
	private void setSendBtState(){
		if((selectedList==null||selectedList.size()==0)&&TextUtils.isEmpty(mEditTextContent.getText())){
			mBtnSend.setVisibility(View.GONE);
		}else{
			mBtnSend.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		shareUtils.onConfigurationChanged();
	}

	@Override
	public void agree(int permCode, int requestCode) {
		Intent intent;
		switch (permCode) {
		case 102:
			if (requestCode == 52) {
				CommonUtil.newInstance.showMsg(context, "NewsDetailActivity->448");
				break;
			}
			break;
		case 109:
			if (requestCode == 53
					|| requestCode == 51) {
				break;
			}

			// 查看大图
			if (requestCode == 55) {
				if (imgUrl != null && !imgUrl.equals("")) {
					intent = new Intent(context, ImageViewActivity.class);
					intent.putExtra("imageUrl", imgUrl);
					context.startActivity(intent);
				}
				break;
			}

			// 分享
			if (requestCode == 56) {
				shareUtils.openShare();
				break;
			}
			break;
		}
	}

	@Override
	public void refuse(int permCode, int requestCode) {
		switch (permCode) {
		case 102:
			CommonUtil.newInstance.showMsg(context, "相机权限未开启");
			break;
		case 109:
			if (requestCode == 56) {
				CommonUtil.newInstance.showMsg(context, "分享需开启您的存储卡权限");
			} else {
				CommonUtil.newInstance.showMsg(context, "请开启存储卡权限");
			}
			break;
		}
	}
	
	// Clearing parentId here makes the next comment top-level again; the panel becomes GONE only
	// when the slide-out ends.
	public void hide(){
		parentId = "";
		this.outAnima = AnimationUtils.loadAnimation(context,R.anim.coment_bar_out);
		this.outAnima.setAnimationListener(new MyAnimation(1));
		sendComment.startAnimation(this.outAnima);
	}
	
	// The panel becomes VISIBLE only when the slide-in ends, through MyAnimation(2).
	public void show(){
		this.inAnima = AnimationUtils.loadAnimation(context,R.anim.coment_bar_in);
		this.inAnima.setAnimationListener(new MyAnimation(2));
		sendComment.startAnimation(this.inAnima);
	}
	
	// flag 1 hides sendComment at the end of the animation and any other value shows it; both
	// clear animIsComplete while running.
	class MyAnimation implements Animation.AnimationListener {
		int flag = 0;

		public MyAnimation(int i) {
			flag = i;
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			if (flag == 1) {
				sendComment.setVisibility(View.GONE);
			} else {
				sendComment.setVisibility(View.VISIBLE);
			}
			animIsComplete = true;
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {}

		@Override
		public void onAnimationStart(Animation arg0) {
			animIsComplete = false;
		}
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			if (inCustomView()) {
				hideCustomView();
				return true;
			}
			if (faceRelativeLayout.hideFaceView()) {
				return true;
			}
			if (sendComment.getVisibility()==View.VISIBLE) {
				hide();
				myCommentBar.show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);  
	}  
	
	// Updates the screen optimistically: the count moves by one and the icon animates before the
	// request, while likesInfo changes only once the server confirms in anlaLikeJson. E.g. count
	// "5", not liked: shows 6 and sends operate 1; success stores "6" and like true, failure
	// redraws 5 and the outline icon.
	private void upLike(){
		// getLeftImg1 stays disabled until the callback, so a second call while a request is in
		// flight does nothing.
		if (myCommentBar.getLeftImg1().isEnabled()) {
			myCommentBar.getLeftImg1().setEnabled(false);
			CommonUtil.newInstance.showMsg(context, likesInfo.isLike()?"取赞":"赞");
			myCommentBar.setCircle2Num(likesInfo.isLike() ? Integer
					.parseInt(likesInfo.getLikecCount()) - 1 : Integer
					.parseInt(likesInfo.getLikecCount()) + 1);
			if (likesInfo.isLike()) {
				doAnim(myCommentBar.getLeftImg2(), R.drawable.my_commont_bar_dianzan_n_2x);
			} else {
				doAnim(myCommentBar.getLeftImg2(), R.drawable.my_commont_bar_dianzan_s_2x);
			}
			HashMap<String, String> changedParamMap = new HashMap<String, String>();
			changedParamMap.put("contentId", contentId);
			changedParamMap.put("token", MyUserInfo.userInfo.getToken(context));
			// operate is 0 to remove and 1 to add, taken from the state before the toggle.
			changedParamMap.put("operate",""+ (likesInfo.isLike() ? 0 : 1));
			new TaskUtil() {
				@Override
				public void executeAfter(Object obj) {
					myCommentBar.getLeftImg1().setEnabled(true);
					if (obj == null || !anlaLikeJson(obj)) {
						myCommentBar.setCircle2Num(Integer.parseInt(likesInfo.getLikecCount()));
						doAnim(myCommentBar.getLeftImg2(), likesInfo.isLike() ? R.drawable.my_commont_bar_dianzan_s_2x : R.drawable.my_commont_bar_dianzan_n_2x);
					}
				}
			}.execute(Url.like, changedParamMap, "post");
		}
	}
	
	// On code "200" it moves the stored count by one and flips like; the order matters because the
	// count direction is read from the old like value.
	private boolean anlaLikeJson(Object obj){
		try {
			JSONObject jsonObject = JSONHelper.getJSON(obj.toString());
			if (jsonObject.optString("code").equals("200")) {
				likesInfo.setLikecCount(likesInfo.isLike() ? ""
						+ (Integer.parseInt(likesInfo.getLikecCount()) - 1) : ""
						+ (Integer.parseInt(likesInfo.getLikecCount()) + 1));
				likesInfo.setLike(!likesInfo.isLike());
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	// Same optimistic pattern as upLike, guarded by getRightImg2's enabled state, but sends the
	// content id under "id" and has no count to adjust; on failure the icon is redrawn from the
	// unchanged likesInfo.
	private void collect(){
		if (myCommentBar.getRightImg2().isEnabled()) {
			myCommentBar.getRightImg2().setEnabled(false);
			CommonUtil.newInstance.showMsg(context, likesInfo.isCollection()?"取消收藏":"收藏");
			if (likesInfo.isCollection()) {
				doAnim(myCommentBar.getRightImg2(), R.drawable.my_commont_bar_collect_2x);
			} else {
				doAnim(myCommentBar.getRightImg2(), R.drawable.my_commont_bar_collect_s_2x);
			}
			HashMap<String, String> changedParamMap = new HashMap<String, String>();
			changedParamMap.put("id", contentId);
			changedParamMap.put("token", MyUserInfo.userInfo.getToken(context));
			changedParamMap.put("operate",""+ (likesInfo.isCollection() ? 0 : 1));
			new TaskUtil() {
				@Override
				public void executeAfter(Object obj) {
					myCommentBar.getRightImg2().setEnabled(true);
					if (obj == null || !anlaCollectJson(obj)) {
						doAnim(myCommentBar.getRightImg2(), likesInfo.isCollection() ? R.drawable.my_commont_bar_collect_s_2x : R.drawable.my_commont_bar_collect_2x);
					}
				}
			}.execute(Url.collect, changedParamMap, "post");
		}
	}
	
	// Flips collection only when the server returns code "200"; anything else leaves likesInfo as
	// it was.
	private boolean anlaCollectJson(Object obj){
		try {
			JSONObject jsonObject = JSONHelper.getJSON(obj.toString());
			if (jsonObject.optString("code").equals("200")) {
				likesInfo.setCollection(!likesInfo.isCollection());
				return true;
			}
		} catch (Exception e) {
		}
		return false;	
	}
	
	// Empty text only shows a prompt. Otherwise it POSTs the text, adding parentId only when
	// replying. On success it bumps the bubble, clears and closes the input, reloads the page's
	// comment list through CallHtmlMethod and shows the bar again.
	private void comment(){
		if (TextUtils.isEmpty(mEditTextContent.getText())) {
			CommonUtil.newInstance.showMsg(context, "请输入评论");
		}else{
			CommonUtil.newInstance.waitShow(context, "请稍等");
			HashMap<String, String> changedParamMap = new HashMap<String, String>();
			changedParamMap.put("contentId", contentId);
			changedParamMap.put("token", MyUserInfo.userInfo.getToken(context));
			changedParamMap.put("text", mEditTextContent.getText().toString());
			if(!parentId.equals("")){
				changedParamMap.put("parentId", parentId);
			}
			new TaskUtil() {
				@Override
				public void executeAfter(Object obj) {
					CommonUtil.newInstance.waitCancel();
					if (obj != null) {
						if(alanComment(obj)){
							myCommentBar.setCircle1Num(Integer.parseInt(likesInfo.getCommentCount()));
							mEditTextContent.setText("");
							closeSoftInput();
							hide();
							CallHtmlMethod.loadCommentList(proWeb);
							myCommentBar.show();
							CommonUtil.newInstance.showMsg(context, "评论成功");
						}else{
							CommonUtil.newInstance.showMsg(context, "评论失败");
						}
					} else {
						CommonUtil.newInstance.showMsg(context, "评论失败,请检查网络");
					}
				}
			}.execute(Url.sendMyComment, changedParamMap, "post");
		}
	}
	
	// On code "200" the local comment count grows by one, e.g. "7" becomes "8", so the bubble
	// updates without refetching.
	private boolean alanComment(Object obj){
		try {
			JSONObject jsonObject = JSONHelper.getJSON(obj.toString());
			if (jsonObject.optString("code").equals("200")) {
				likesInfo.setCommentCount(""
						+ (Integer.parseInt(likesInfo.getCommentCount()) + 1));
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	// Swaps the bar for the input panel that slides in.
	public void showMyCommentBar(){
		myCommentBar.hide();
		show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reloadTv:
			// The reload text shown by error brings the page back, retries the url and refetches
			// like info if none arrived.
			proWeb.setVisibility(View.VISIBLE);
	        reloadTv.setVisibility(View.GONE);
	        proWeb.loadMyUrl(url);
	        if(likesInfo==null&&!isLoadLikeInfo){
	        	loadLikeInfo();
	        }
			break;
		case R.id.left_img1:
		case R.id.left_img2:
			onBackPressed();
			break;
		case R.id.btn_send:
			comment();
			break;
		case R.id.my_commont_left_img1:
		case R.id.circleTv1:
			if(likesInfo==null){
				if(!isLoadLikeInfo){
					loadLikeInfo();
				}else{
					CommonUtil.newInstance.showMsg(context, "请稍等，评论数据正在加载");
				}
			}else{
				showMyCommentBar();
				openSoftInput();
			}
			break;
		case R.id.my_commont_left_img2:
		case R.id.circleTv2:
			if(likesInfo==null){
				if(!isLoadLikeInfo){
					loadLikeInfo();
				}else{
					CommonUtil.newInstance.showMsg(context, "请稍等，评论数据正在加载");
				}
			}else{
				upLike();
			}
			break;
		case R.id.my_commont_right_img2:
		case R.id.circleTv3:
			if(likesInfo==null){
				if(!isLoadLikeInfo){
					loadLikeInfo();
				}else{
					CommonUtil.newInstance.showMsg(context, "请稍等，评论数据正在加载");
				}
			}else{
				if(!isLogined()){
					Intent intent = new Intent();
					intent.setClass(context, LoginRegistActivity.class);
					startActivityForResult(intent, login_Flag);
				}else{
					collect();
				}
			}
			break;
		case R.id.my_commont_right_img1:
		case R.id.circleTv4:
			if(likesInfo==null){
				if(!isLoadLikeInfo){
					loadLikeInfo();
				}else{
					CommonUtil.newInstance.showMsg(context, "请稍等，评论数据正在加载");
				}
			}else{
			permissionUtils.getPerm(109, 56, null);
			}
			break;
		case R.id.right_img2:
			showChangeHeadMenu();
			break;
		}
	}

	// A fresh popup anchored at the title's right image each time; a choice arrives in
	// setFontSize.
	private void showChangeHeadMenu() {
		bottomMenuBarChangeFontSizeView = new BottomMenuBarChangeFontSizeView(context, title.getRightImg1(), R.layout.popup_change_font_size_news_detail);
		bottomMenuBarChangeFontSizeView.setListener(this);
		bottomMenuBarChangeFontSizeView.initListener();
		bottomMenuBarChangeFontSizeView.showMenu();
	}
	
	@Override
	public void onBackPressed() {
		Intent intent=new Intent();  
		intent.putExtra("likeInfo", likesInfo);  
		intent.putExtra("position", position);
		if(isLogined()){
			intent.putExtra("isLogin", true); 
		}else{
			intent.putExtra("isLogin", false); 
		}
		setResult(RESULT_OK,intent); 
		super.onBackPressed();
	}

	@Override
	public void interpolatedTime(float interpolatedTime) {}
	
	// Also drops focusability so the field cannot pull the keyboard back until openSoftInput
	// restores it.
	private void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
		mEditTextContent.setFocusable(false);
		mEditTextContent.setFocusableInTouchMode(false);
	}

	// toggleSoftInput flips the keyboard state, so this is meant for when it is hidden;
	// focusability is restored only when isActive() is true.
	private void openSoftInput(){
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.toggleSoftInput(
                    InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            mEditTextContent.setFocusable(true);
    		mEditTextContent.setFocusableInTouchMode(true);
    		mEditTextContent.requestFocus();
    		
        }
	}
	
	// Plays the out animation, swaps the image when it ends and then plays the in animation.
	private void doAnim(final ImageView img,final int resId){
		final Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.channel_collect_icon_in);
		final Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.channel_collect_icon_out);
		img.startAnimation(animationOut);
		animationOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {}
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			@Override
			public void onAnimationEnd(Animation arg0) {
				img.setImageResource(resId);
				img.startAnimation(animationIn);
			}
		});
		animationIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {}
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			@Override
			public void onAnimationEnd(Animation arg0) {}
		});
	}

	@Override
	public void setFontSize(String size) {
		CallHtmlMethod.checkFontSize(proWeb, size);
	}

	@Override
	public void deleteCom(String commentId) {
		CommonUtil.newInstance.showMsg(context, "删除评论");
	}
	
	@Override
	public void replyComments(String parentId) {
		this.parentId = parentId;
		showMyCommentBar();
		openSoftInput();
	}

	@Override
	public boolean event_down() {
		if(sendComment.getVisibility()==View.VISIBLE&&animIsComplete){
			hide();
			myCommentBar.show();
			closeSoftInput();
			return true;
		}
		return false;
	}

	@Override
	public boolean event_move() {
		return false;
	}

	@Override
	public boolean event_up() {
		return false;
	}

	@Override
	public void myRequestPermissions(String[] permission, int requestCode) {
		requestPermissions(permission, requestCode);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void sharType(String type, String userName) {		
	}

	@Override
	public void report() {
		CommonUtil.newInstance.showMsg(context, "举报违规");
	}

	@Override
	public void otherInfo(String userName) {
		if(userName!=null&&!userName.equals("")){
			if(!userName.equals("-1")){
				if(isLogined()){
					if(userName.equals(MyUserInfo.userInfo.getUserName(context))){
						Intent intent = new Intent();
						intent.setClass(context, MyInfoActivity.class);
						startActivity(intent);
					}else{
						if(SettingMethodUtils.getInstance().isLoginSuc){
							Intent intent = new Intent();
							intent.setClass(context, OtherPerSonInfoActivity.class);
							intent.putExtra("userName", userName);
							intent.putExtra("flag", "other");
							startActivity(intent);
						}else{
							CommonUtil.newInstance.showMsg(context, "请稍等，数据正在初始化");
						}
						
					}
				}else{
					Intent intent = new Intent();
					intent.setClass(context, LoginRegistActivity.class);
					startActivityForResult(intent, login_Flag);
				}
			}
		}
	}
	
	// User type "" or "1" means not logged in; any other value counts as logged in.
	public boolean isLogined(){
		String str = MyUserInfo.userInfo.getUserType(context);
		if(str.equals("")||str.equals("1")){
			return false;
		}else{
			return true;
		}
	}
	
	private class myWebChromeClient extends WebChromeClient {
		
		private View xprogressvideo;
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// if a view already exists then immediately terminate the new one
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Portrait is locked again in onHideCustomView and hideCustomView.
			proWeb.setVisibility(View.INVISIBLE);
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			//设定全屏参数  
			video_fullView.addView(view);
			// Stored so inCustomView, onKeyDown and onHideCustomView can find the fullscreen view
			// and callback.
			xCustomView = view;
			xCustomViewCallback = callback;
			video_fullView.setVisibility(View.VISIBLE);
			// Fullscreen hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the video window
			// extend past the screen decorations.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);   
		}
		
		@Override
		public void onHideCustomView() {
			// Nothing to undo when no custom view is shown.
			if (xCustomView == null) {
				return;
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			// Remove the custom view from its container.
			video_fullView.removeView(xCustomView);
			xCustomView = null;
			video_fullView.setVisibility(View.GONE);
			// Tells the WebView the custom view is gone so its player can leave fullscreen.
			xCustomViewCallback.onCustomViewHidden();
			// Show the content view.
			proWeb.setVisibility(View.VISIBLE);
			// The mask limits the change to the FULLSCREEN bit and the value has that bit cleared,
			// so only fullscreen is switched off.
			getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(512);
		}

		@Override  
		public View getVideoLoadingProgressView() {  
			if (xprogressvideo == null) {  
				LayoutInflater inflater = LayoutInflater.from(context);  
				xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
			}  
			return xprogressvideo;  
		}
	}   

	@Override
	public void newsPicBig(String imgUrl) {
		this.imgUrl = imgUrl;
		permissionUtils.getPerm(109, 55, null);
	}

	@Override
	public void error() {
		proWeb.setVisibility(View.GONE);
        reloadTv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(int errorCode, String message) {
		SettingMethodUtils.getInstance().loginIng = false;
		SettingMethodUtils.getInstance().isLoginSuc = false;
	}

	@Override
	public void onSuccess() {
		SettingMethodUtils.getInstance().loginIng = false;
		SettingMethodUtils.getInstance().isLoginSuc = true;
		// On success, chat settings are initialised and the last identifier and its signature are
		// stored in the UserInfo singleton.
		SettingMethodUtils.getInstance().initChatSetting(context);
		String id = TLSService.getInstance().getLastUserIdentifier();

		UserInfo.getInstance().setId(id);
		UserInfo.getInstance().setUserSig(TLSService.getInstance().getUserSig(id));
	}
}
