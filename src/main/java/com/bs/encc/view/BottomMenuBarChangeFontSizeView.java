/*
 * Shows a full-screen bottom popup from the given layout, with a radio group, a seek bar handed to
 * LightManager, and cancel controls. The constructor inflates and shows the popup at once, then
 * hides the report entry and its divider. The radio group is wired only when initListener passes
 * it and the current ChangeSure to ChangeFontSizeUtil, so setListener must come before
 * initListener. showMenu plays the slide-in animation.
 */
package com.bs.encc.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.bs.encc.R;
import com.bs.encc.util.ChangeFontSizeUtil;
import com.bs.encc.util.LightManager;

public class BottomMenuBarChangeFontSizeView {
	private RadioGroup radioGroup;
	private Context context;
	private View mView;
	private PopupWindow upLoadPopupWindow;
	private View upLoadView;
	private Button cancelBt;
	private LinearLayout btnLayout;
	private View otherView;
	private ChangeSure listener;
	private int layoutRes;
	private SeekBar lightSeekBar;
	private LinearLayout reportBt;

	public BottomMenuBarChangeFontSizeView(Context context, View mImage,
			int layoutRes) {
		this.context = context;
		this.mView = mImage;
		this.layoutRes = layoutRes;
		bindData();
		bindEvent();
	}

	private void bindData() {
		// The layout must contain user_popup_menu, user_popup_menu1, cancelBt, radioGroup, report,
		// light_seekbar, line and fontLay; the casts and calls that follow rely on each one.
		upLoadView = View.inflate(context, layoutRes, null);
		otherView = upLoadView.findViewById(R.id.user_popup_menu);
		btnLayout = (LinearLayout) upLoadView
				.findViewById(R.id.user_popup_menu1);
		cancelBt = (Button) upLoadView.findViewById(R.id.cancelBt);
		radioGroup = (RadioGroup) upLoadView.findViewById(R.id.radioGroup);
		reportBt = (LinearLayout) upLoadView.findViewById(R.id.report);
		lightSeekBar = (SeekBar) upLoadView.findViewById(R.id.light_seekbar);
		new LightManager(context, lightSeekBar);
		// Always true here, because bindData runs once from the constructor while the field is
		// still null.
		if (upLoadPopupWindow == null) {
			upLoadPopupWindow = new PopupWindow(context);
			upLoadPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			upLoadPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			// A non-null background, together with focusable and outside-touchable, lets the back
			// key or an outside touch dismiss the popup.
			upLoadPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			upLoadPopupWindow.setFocusable(true);
			upLoadPopupWindow.setOutsideTouchable(true);
		}
		upLoadPopupWindow.setContentView(upLoadView);
		// Anchored to the window that holds mView, so mView must already be attached when the menu
		// is built.
		upLoadPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		upLoadPopupWindow.update();

	}

	private void bindEvent() {
		reportBt.setVisibility(View.GONE);
		upLoadView.findViewById(R.id.line).setVisibility(View.GONE);
		upLoadView.findViewById(R.id.fontLay).setBackgroundResource(
				R.drawable.popup_report_bt_selector);
		reportBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.report();
				upLoadPopupWindow.dismiss();
			}
		});
		cancelBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upLoadPopupWindow.dismiss();
			}
		});
		// Tapping the user_popup_menu area closes the popup just as cancel does.
		otherView.setOnClickListener(new View.OnClickListener() {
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

	public void initListener() {
		// ChangeFontSizeUtil gets the listener reference held at this moment; a later setListener
		// does not reach it.
		new ChangeFontSizeUtil(context, radioGroup, listener);
	}

	public interface ChangeSure {
		public void setFontSize(String size);

		public void report();
	}
}
