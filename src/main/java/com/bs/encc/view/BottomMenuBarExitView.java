/*
 * Bottom confirmation popup with one action button and a cancel button; the constructor inflates
 * it, shows it and wires the buttons. Whatever its label, the action button calls
 * ExitListener.exitLogin and then dismisses. The optional flag only changes the label: "delete"
 * shows 删除 (delete), "解散群" (dissolve group) or "退出群" (leave group) shows that text, and any other
 * value keeps the layout's own label.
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

import com.bs.encc.R;

public class BottomMenuBarExitView {
	private Button exitBt;
	private Context context;
	private View mView;
	private PopupWindow upLoadPopupWindow;
	private View upLoadView;
	private Button cancelBt;
	private LinearLayout btnLayout;
	private ExitListener listener;
	private int layoutRes;
    /**
     * Starts empty so the equals checks in bindEvent work with the three-argument constructor; the
     * four-argument one needs a non-null flag.
     */
    private String flag="";
	public BottomMenuBarExitView(Context context, View mImage, int layoutRes) {
		this.context = context;
		this.mView = mImage;
		this.layoutRes = layoutRes;
		bindData();
		bindEvent();
	}
	/**
	 * flag is stored before bindEvent runs, because bindEvent reads it to choose the label.
	 */
	public BottomMenuBarExitView(Context context, View mImage, int layoutRes,String flag) {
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
		exitBt = (Button) upLoadView.findViewById(R.id.exitBt);
		cancelBt = (Button) upLoadView.findViewById(R.id.cancelBt);
		// Always true here, because bindData runs once from a constructor while the field is still
		// null.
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
       // Example: flag "退出群" shows 退出群 on the button, yet a tap still calls exitLogin, so the
       // listener must know which action its menu stands for.
       if(flag.equals("delete")){
    	   exitBt.setText("删除");
       }else if(flag.equals("解散群")||flag.equals("退出群")){
    	   exitBt.setText(flag);
       }
		exitBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.exitLogin();
				upLoadPopupWindow.dismiss();
			}
		});
		cancelBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upLoadPopupWindow.dismiss();
			}
		});

		// The full-screen root closes the popup on a tap outside the buttons, with no listener
		// call.
		upLoadView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upLoadPopupWindow.dismiss();
			}
		});
	}

	/**
	 * Both the root and the button area run coment_bar_in, so the buttons animate in along with
	 * the background.
	 */
	public void showMenu() {
		upLoadView.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.coment_bar_in));
		btnLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.coment_bar_in));

	}

	public void setListener(ExitListener listener) {
		this.listener = listener;
	}

	public interface ExitListener {
		public void exitLogin();
	}
}
