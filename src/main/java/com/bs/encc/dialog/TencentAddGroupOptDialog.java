/*
 * Offers three options for handling group joins as MyTabBar rows: noEntry, toAuditGroup and
 * allowAnyoneToJoin. If no context was given, onActivityCreated closes the dialog. Otherwise it
 * styles the window, finds the rows and wires clicks. A tap reports choice 0, 1 or 2 to the
 * BtListener and closes the dialog.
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

public class TencentAddGroupOptDialog extends DialogFragment implements OnClickListener {
	private Context context;
	private View view;
	private MyTabBar tab1;
	private MyTabBar tab2;
	private MyTabBar tab3;
	
	/**
	 * Must be set through setBtListener before the dialog is shown, because each row tap calls it.
	 */
	private BtListener listener;

	public TencentAddGroupOptDialog(Context context) {
		this.context = context;
	}

	// The system makes a dialog anew with this constructor when it restores the screen; without
	// its caller's context it closes (see onActivityCreated).
	public TencentAddGroupOptDialog() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The no-title feature must be requested before the content is set, so it happens during
		// view creation.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = inflater.inflate(R.layout.dialog_tencent_add_group_opt, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		// Returning here leaves tab1 to tab3 unset, so the getters below return null in that case.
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

	private void bindData() {
		tab1 = (MyTabBar) view.findViewById(R.id.noEntry);
		tab2 = (MyTabBar) view.findViewById(R.id.toAuditGroup);
		tab3 = (MyTabBar) view.findViewById(R.id.allowAnyoneToJoin);
	}

	private void bindEvent() {
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		if (!isVisible()) {
			super.show(manager, tag);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.noEntry:
			// Choice codes follow the layout ids: noEntry sends 0, toAuditGroup sends 1 and
			// allowAnyoneToJoin sends 2.
			listener.witchChoose(0);
			break;
		case R.id.toAuditGroup:
			listener.witchChoose(1);
			break;
		case R.id.allowAnyoneToJoin:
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
	 * Null until bindData runs in onActivityCreated. The three getters give callers access to the
	 * rows after the dialog is shown.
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
