/*
 * Bottom popup offering camera and gallery choices; the constructor inflates it, shows it at once
 * and wires its buttons. Picking either choice calls the ChangeSure listener with the flag given
 * at construction, then dismisses the popup. A callback shared by several menus can therefore see
 * which flag its menu carried. setListener must be called before a choice is tapped.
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

public class BottomMenuBarChangeHeadView {
	private View cameraBt;
	private View galleryBt;
	private Context context;
	private View mView;
	private PopupWindow upLoadPopupWindow;
	private View upLoadView;
	private View cancelBt;
	private LinearLayout btnLayout;
	private ChangeSure listener;
	private int layoutRes;
	/**
	 * Passed back unchanged to camera and gallery; it is never read otherwise.
	 */
	private int flag = 0;

	public BottomMenuBarChangeHeadView(Context context, View mImage,
			int layoutRes, int flag) {
		this.context = context;
		this.mView = mImage;
		this.layoutRes = layoutRes;
		this.flag = flag;
		bindData();
		bindEvent();
	}

	private void bindData() {
		// The layout must provide user_popup_menu, cameraBt, galleryBt and cancelBt; btnLayout is
		// cast to LinearLayout.
		upLoadView = View.inflate(context, layoutRes, null);
		btnLayout = (LinearLayout) upLoadView
				.findViewById(R.id.user_popup_menu);
		cameraBt = upLoadView.findViewById(R.id.cameraBt);
		galleryBt = upLoadView.findViewById(R.id.galleryBt);
		cancelBt = upLoadView.findViewById(R.id.cancelBt);
		if (upLoadPopupWindow == null) {
			upLoadPopupWindow = new PopupWindow(context);
			upLoadPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			upLoadPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			upLoadPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// The non-null background plus focusable and outside-touchable settings let the back
			// key or an outside touch close the popup.
			upLoadPopupWindow.setFocusable(true);
			upLoadPopupWindow.setOutsideTouchable(true);
		}
		upLoadPopupWindow.setContentView(upLoadView);
		upLoadPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		upLoadPopupWindow.update();

	}

	private void bindEvent() {
		cameraBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener is called before dismiss, so any screen it starts opens while the
				// popup is still showing.
				listener.camera(flag);
				upLoadPopupWindow.dismiss();
			}
		});
		galleryBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.gallery(flag);
				upLoadPopupWindow.dismiss();
			}
		});
		cancelBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upLoadPopupWindow.dismiss();
			}
		});

		// The root fills the screen (MATCH_PARENT), so a tap outside the buttons reaches it and
		// closes the menu; taps on buttons go to their own listeners.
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
		public void camera(int flag);

		public void gallery(int flag);
	}
}
