/*
 * Stand-in for Umeng share's com.umeng.socialize.ShareAction. open() shows the board the app
 * configured (its platforms, then its custom buttons, labelled by the string resource their show
 * word names) and hands the chosen one to the board callback; share() cannot reach the platforms,
 * so it reports onStart and onResult for the chosen platform with the media it was given.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {
	private final Activity activity;
	private final List<SHARE_MEDIA> displayList = new ArrayList<SHARE_MEDIA>();
	private final List<SnsPlatform> buttons = new ArrayList<SnsPlatform>();
	private ShareBoardlistener boardListener;
	private UMShareListener callback;
	private SHARE_MEDIA platform;
	private UMWeb web;
	private AlertDialog board;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList.clear();
		displayList.addAll(Arrays.asList(list));
		return this;
	}

	public ShareAction addButton(String showword, String keyword, String icon, String grayicon) {
		buttons.add(new SnsPlatform(showword, keyword));
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		boardListener = listener;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public void share() {
		if (callback == null) {
			return;
		}
		callback.onStart(platform);
		if (web == null) {
			callback.onError(platform, new IllegalStateException("no media"));
		} else {
			callback.onResult(platform);
		}
	}

	public void open(final ShareBoardConfig config) {
		final int size = displayList.size() + buttons.size();
		String[] labels = new String[size];
		for (int i = 0; i < size; i++) {
			labels[i] = i < displayList.size() ? displayList.get(i).toString()
					: label(buttons.get(i - displayList.size()).mShowWord);
		}
		board = new AlertDialog.Builder(activity).setTitle(config.getTitleText())
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (boardListener == null) {
							return;
						}
						if (which < displayList.size()) {
							SHARE_MEDIA media = displayList.get(which);
							boardListener.onclick(new SnsPlatform(media.toString(), media.name()), media);
						} else {
							boardListener.onclick(buttons.get(which - displayList.size()), null);
						}
					}
				}).create();
		board.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (config.getOnDismissListener() != null) {
					config.getOnDismissListener().onDismiss();
				}
			}
		});
		board.show();
	}

	public void close() {
		if (board != null && board.isShowing()) {
			board.dismiss();
		}
	}

	private String label(String name) {
		int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
		return id == 0 ? name : activity.getString(id);
	}
}
