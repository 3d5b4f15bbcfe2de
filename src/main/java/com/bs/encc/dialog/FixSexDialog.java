/*
 * Dialog for picking the user's sex from two MyTabBar rows. After the view is inflated,
 * onActivityCreated styles the window, finds the rows, ticks the one matching the stored sex and
 * wires clicks. A tap sends 1 for the man row or 2 for the woman row to the BtListener, then
 * closes the dialog.
 */
package com.bs.encc.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bs.encc.R;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.view.MyTabBar;

public class FixSexDialog extends DialogFragment implements OnClickListener {
	private Context context;
	private View view;
	private MyTabBar manBar;
	private MyTabBar woManBar;
	
	/**
	 * Must be set through setBtListener before the dialog is shown, because onClick calls it on
	 * every tap of a row.
	 */
	private BtListener listener;

	public FixSexDialog(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A window feature has to be requested before the dialog's content is set, so this runs
		// here and not in setStyle.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = inflater.inflate(R.layout.dialog_sex_choose, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		// Runs after onCreateView, so both the dialog window and the inflated view that bindData
		// searches already exist.
		setStyle();

		bindData();
		bindEvent();
	}

	private void setStyle() {
		Window window = getDialog().getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.smallDialogStyle);
	}

	private void bindData() {
		manBar = (MyTabBar) view.findViewById(R.id.man);
		woManBar = (MyTabBar) view.findViewById(R.id.woMan);
		initData();
	}

	private void initData() {
		String sex = MyUserInfo.userInfo.getSex(context);

		// An empty stored value counts as man. Any value other than empty or "男" ticks the woman
		// row instead.
		if(sex.equals("")||sex.equals("男")){
			manBar.getLeftImg().setImageResource(R.drawable.setting_checked_2x);
		}else{
			woManBar.getLeftImg().setImageResource(R.drawable.setting_checked_2x);

		}
	}
	
	private void bindEvent() {
		manBar.setOnClickListener(this);
		woManBar.setOnClickListener(this);
		
		setRightImgSize(manBar.getLeftImg());
		setRightImgSize(woManBar.getLeftImg());
	}
	
	private void setRightImgSize(ImageView leftImg) {
		RelativeLayout.LayoutParams leftImgLp = (RelativeLayout.LayoutParams) leftImg.getLayoutParams();
		// Fixed 50-pixel square for the check image. The cast assumes the image sits in a
		// RelativeLayout inside MyTabBar.
		leftImgLp.width = 50;
		leftImgLp.height = 50;
		leftImg.setLayoutParams(leftImgLp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.man:
			// Only the two rows carry this listener, so one of these cases runs before the dismiss
			// below.
			listener.witchSex(1);
			break;
		case R.id.woMan:
			listener.witchSex(2);
			break;
		}

		dismiss();
	}

	public void setBtListener(BtListener listener) {
		this.listener = listener;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Skips the show while the dialog is already visible, so a double tap on the opener does
		// not add the fragment twice.
		if (!isVisible()) {
			super.show(manager, tag);
		}
	}

	public interface BtListener {
		public abstract void witchSex(int sex);
	}

	public MyTabBar getManBar() {
		return manBar;
	}

	public void setManBar(MyTabBar manBar) {
		this.manBar = manBar;
	}

	public MyTabBar getWoManBar() {
		return woManBar;
	}

	public void setWoManBar(MyTabBar woManBar) {
		this.woManBar = woManBar;
	}


}
