/*
 * Stand-in for Umeng share's com.umeng.socialize.shareboard.ShareBoardConfig: the share board's
 * title and dismiss listener (the icon shape is kept only as given).
 */
package com.umeng.socialize.shareboard;

import android.widget.PopupWindow;

public class ShareBoardConfig {
	public static final int BG_SHAPE_CIRCULAR = 1;
	String titleText = "";
	PopupWindow.OnDismissListener onDismissListener;
	int menuItemBackgroundShape;

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		this.onDismissListener = listener;
	}

	public void setMenuItemBackgroundShape(int shape) {
		this.menuItemBackgroundShape = shape;
	}

	public String getTitleText() {
		return titleText;
	}

	public PopupWindow.OnDismissListener getOnDismissListener() {
		return onDismissListener;
	}
}
