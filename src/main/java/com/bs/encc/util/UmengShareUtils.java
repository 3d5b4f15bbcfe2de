/*
 * Builds a web-link share payload and a share panel listing six platforms plus a copy-link button.
 * initShareContent stores the link, sets the title, thumbnail and description, and then builds the
 * panel action. Picking a platform in the panel shares the payload to that platform, while the
 * copy-link button opens the system text chooser with the raw URL. initShareContent must run
 * before openShare, shareTyppe or onConfigurationChanged, because it creates web and mShareAction.
 * The context is cast to Activity in several places, so it must be one.
 */
package com.bs.encc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import com.bs.encc.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;

public class UmengShareUtils {
	/**
	 * Cast to Activity whenever a ShareAction or the listener is built, so passing any other
	 * Context fails at the cast.
	 */
	private Context context;
	private UMShareListener mShareListener;
	private ShareAction mShareAction;
	/**
	 * The single payload used by panel shares and by shareTyppe; shareTyppe replaces its
	 * thumbnail, and the new thumbnail stays for later panel shares.
	 */
	private UMWeb web;
	/**
	 * Kept apart from web so the copy-link button can pass the plain link text to the system
	 * chooser.
	 */
	private String url;

	private ShareBoardConfig config;

	public UmengShareUtils(Context context) {
		this.context = context;
	}

	/**
	 * Calling this again replaces web, the listener and mShareAction, so a panel opened afterwards
	 * shares the new content.
	 */
	public void initShareContent(String url, String title, String img,
			String des) {
		this.url = url;
		web = new UMWeb(url);
		web.setTitle(title);// 标题
		// A null, empty or literal "null" image string falls back to the bundled logo; any other
		// value is handed to UMImage as a string.
		if (img == null || img.equals("null") || img.equals("")) {
			web.setThumb(new UMImage(context, R.drawable.logo));
		} else {
			web.setThumb(new UMImage(context, img));
		}
		web.setDescription(des);
		bindEvent();
	}

	private void bindEvent() {
		// 主要是设置分享面板样式
		mShareListener = new CustomShareListener((Activity) context);
		config = new ShareBoardConfig();
		// addButton registers a custom entry whose keyword, "umeng_socialize_copy_url", is the one
		// the click callback compares against below.
		mShareAction = new ShareAction((Activity) context)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
						SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SINA)
				.addButton("umeng_socialize_copy_url", "umeng_socialize_copy_url",
						"umeng_socialize_copyurl", "umeng_socialize_copyurl")
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform,
							SHARE_MEDIA share_media) {
						// Custom buttons arrive with a null SHARE_MEDIA, so the keyword tells them
						// apart; a real platform gets a fresh ShareAction carrying the payload and
						// the shared listener.
						if (share_media == null) {
							if (snsPlatform.mKeyword
									.equals("umeng_socialize_copy_url")) {
								shareDefaultUI(url);
							}
						} else {
							new ShareAction((Activity) context).withMedia(web)
									.setPlatform(share_media)
									.setCallback(mShareListener).share();
						}
					}

				});
		config.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * Shares straight to one platform without the panel: "weixin", "sina" and "weixin_circle" map
	 * to their platforms, and any other string, for example "qzone", goes to QQ.
	 */
	public void shareTyppe(String Type) {
		SHARE_MEDIA tempType;
		if (Type.equals("weixin")) {
			tempType = SHARE_MEDIA.WEIXIN;
		} else if (Type.equals("sina")) {
			tempType = SHARE_MEDIA.SINA;
		} else if (Type.equals("weixin_circle")) {
			tempType = SHARE_MEDIA.WEIXIN_CIRCLE;
		} else {
			tempType = SHARE_MEDIA.QQ;
		}
		web.setThumb(new UMImage(context, R.drawable.share_gprs_icon));
		new ShareAction((Activity) context).setPlatform(tempType).withMedia(web)
				.setCallback(mShareListener).share();
	}

	/**
	 * 系统api分享
	 * 
	 * @param text
	 *            要分享的内容
	 */
	private void shareDefaultUI(String text) {
		// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity context; the subject
		// and chooser title 转发链接 mean "forward link".
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "转发链接");
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(sendIntent, "转发链接"));
	}

	/**
	 * This local config is separate from the config field, and sets round item backgrounds and the
	 * title 分享 ("share").
	 */
	public void openShare() {
		// 主要是设置分享面板样式
		ShareBoardConfig config = new ShareBoardConfig();
		config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
		config.setTitleText("分享");
		mShareAction.open(config);

	}

	public void onConfigurationChanged() {
		mShareAction.close();
	}

	/**
	 * 自定义回调类
	 */
	private static class CustomShareListener implements UMShareListener {

		/**
		 * The activity is held weakly so a late share callback does not keep it alive; if it is
		 * gone, get() returns null, and that null is passed to showMsg.
		 */
		private WeakReference<Activity> mActivity;

		private CustomShareListener(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Each outcome shows one message: 分享成功 for success, 分享失败 for error and 分享取消 for
			// cancel; onStart shows nothing.
			CommonUtil.newInstance.showMsg(mActivity.get(), "分享成功");

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

			CommonUtil.newInstance.showMsg(mActivity.get(), "分享失败");

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			CommonUtil.newInstance.showMsg(mActivity.get(), "分享取消");
		}
	}
}
