/*
 * Bottom popup with save and delete actions, shown as soon as it is built. Each action calls its
 * ChangeSure method and then dismisses the popup, and cancel or a tap on the background only
 * dismisses it. The flag, true unless the four-argument constructor passes false, picks the layout
 * look in bindEvent. setListener must be called before save or delete is tapped.
 */
package com.bs.encc.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bs.encc.R;

public class BottomMenuBarDealPicWallView {
	private View saveBt;
	private View deleteBt;
	private Context context;
	private View mView;
	private PopupWindow upLoadPopupWindow;
	private View upLoadView;
	private View cancelBt;
	private LinearLayout btnLayout;
	private ChangeSure listener;
	private int layoutRes;
	/**
	 * Defaults to true, which shows save, delete and the divider.
	 */
	private boolean flag = true;

	public BottomMenuBarDealPicWallView(Context context, View mImage,
			int layoutRes) {
		this.context = context;
		this.mView = mImage;
		this.layoutRes = layoutRes;
		bindData();
		bindEvent();
	}
	/**
	 * Same as the three-argument constructor but sets flag first, since bindEvent reads it.
	 */
	public BottomMenuBarDealPicWallView(Context context, View mImage,
			int layoutRes,boolean flag) {
		this.context = context;
		this.mView = mImage;
		this.layoutRes = layoutRes;
		this.flag=flag;
		bindData();
		bindEvent();
	}

	private void bindData() {
		upLoadView = View.inflate(context, layoutRes, null);
		btnLayout = (LinearLayout) upLoadView
				.findViewById(R.id.user_popup_menu);
		saveBt = upLoadView.findViewById(R.id.save);
		deleteBt = upLoadView.findViewById(R.id.delete);
		cancelBt = upLoadView.findViewById(R.id.cancelBt);
		// bindData runs once from a constructor, so the popup is always created here.
		if (upLoadPopupWindow == null) {
			upLoadPopupWindow = new PopupWindow(context);
			upLoadPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			upLoadPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			upLoadPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			upLoadPopupWindow.setFocusable(true);
			upLoadPopupWindow.setOutsideTouchable(true);
		}
		upLoadPopupWindow.setContentView(upLoadView);
		upLoadPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		upLoadPopupWindow.update();

	}

	private void bindEvent() {
		// With flag false, save gets popup_cancel_bt_selector, and delete and the line are GONE,
		// leaving only save and cancel; with true, save keeps popup_camera_bt_selector.
		saveBt.setBackgroundResource(flag?R.drawable.popup_camera_bt_selector:R.drawable.popup_cancel_bt_selector);
		deleteBt.setVisibility(flag?View.VISIBLE:View.GONE);
		upLoadView.findViewById(R.id.line).setVisibility(flag?View.VISIBLE:View.GONE);
		saveBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener is called before dismiss, so it runs while the popup is still
				// visible.
				listener.save();
				upLoadPopupWindow.dismiss();
			}
		});
		deleteBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.delete();
				upLoadPopupWindow.dismiss();
			}
		});
		cancelBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upLoadPopupWindow.dismiss();
			}
		});

		// The full-screen root catches taps outside the buttons and closes the menu without
		// calling the listener.
		upLoadView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upLoadPopupWindow.dismiss();
			}
		});
	}

	public void showMenu() {
		upLoadView.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.coment_bar_in));
		btnLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.coment_bar_in));

	}

	public void setListener(ChangeSure listener) {
		this.listener = listener;
	}

	public interface ChangeSure {
		public void save();

		public void delete();
	}
}
