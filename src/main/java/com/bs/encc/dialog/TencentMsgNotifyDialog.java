/*
 * Lets the user choose a message notification mode from three MyTabBar rows: receiveAndRemind,
 * receiveNotReminded and notReceive. If no context was given, onActivityCreated closes the dialog.
 * Otherwise it styles the window, finds the rows and wires clicks. A tap reports a choice code to
 * the BtListener and closes the dialog.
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

import com.bs.encc.R;
import com.bs.encc.view.MyTabBar;

public class TencentMsgNotifyDialog extends DialogFragment implements OnClickListener {
	private Context context;
	private View view;
	private MyTabBar tab1;
	private MyTabBar tab2;
	private MyTabBar tab3;
	
	/**
	 * Must be set through setBtListener before the dialog is shown, because each row tap calls it.
	 */
	private BtListener listener;

	public TencentMsgNotifyDialog(Context context) {
		this.context = context;
	}

	// The system makes a dialog anew with this constructor when it restores the screen; without
	// its caller's context it closes (see onActivityCreated).
	public TencentMsgNotifyDialog() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The no-title feature must be requested before the content is set, so it happens during
		// view creation.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = inflater.inflate(R.layout.dialog_tencent_msg_notify, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		// Returning here leaves tab1 to tab3 null, so the getters return null after such a close.
		if (context == null) {
			dismiss();
			return;
		}
		setStyle();
		bindData();
		bindEvent();
	}

	private void setStyle() {
		Window window = getDialog().getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.smallDialogStyle);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		if (!isVisible()) {
			super.show(manager, tag);
		}
	}

	private void bindData() {
		// tab2 holds the notReceive row and tab3 the receiveNotReminded row, which differs from
		// the order of the codes in onClick.
		tab1 = (MyTabBar) view.findViewById(R.id.receiveAndRemind);
		tab2 = (MyTabBar) view.findViewById(R.id.notReceive);
		tab3 = (MyTabBar) view.findViewById(R.id.receiveNotReminded);
	}

	private void bindEvent() {
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.receiveAndRemind:
			// Codes follow the ids, not the field order: receiveAndRemind sends 0,
			// receiveNotReminded sends 1 and notReceive sends 2. So getTab2's row reports 2 and
			// getTab3's row reports 1.
			listener.witchChoose(0);
			break;
		case R.id.receiveNotReminded:
			listener.witchChoose(1);
			break;
		case R.id.notReceive:
			listener.witchChoose(2);
			break;
		}

		dismiss();
	}

	public void setBtListener(BtListener listener) {
		this.listener = listener;
	}

	public interface BtListener {
		public abstract void witchChoose(int choice);
	}

	/**
	 * Null until bindData runs in onActivityCreated.
	 */
	public MyTabBar getTab1() {
		return tab1;
	}

	public MyTabBar getTab2() {
		return tab2;
	}

	public MyTabBar getTab3() {
		return tab3;
	}

}
