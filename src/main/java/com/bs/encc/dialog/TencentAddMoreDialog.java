/*
 * Small menu anchored at the top end of the screen, holding add-friend, manager-group and
 * create-group entries. If no context was given, onActivityCreated closes the dialog. Otherwise it
 * places the window, finds the three text views and wires clicks on add_friend and createGroup. A
 * tap calls the matching ClickEvent method and closes the menu.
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
import android.view.WindowManager;
import android.widget.TextView;

import com.bs.encc.R;

public class TencentAddMoreDialog extends DialogFragment implements
		OnClickListener {
	private Context context;

	private View view;
	private TextView addFriend;
	private TextView managerGroup;
    private TextView createGroup;

	public TencentAddMoreDialog(Context context) {
		this.context = context;
	}

	// The system makes a dialog anew with this constructor when it restores the screen; without
	// its caller's context it closes (see onActivityCreated).
	public TencentAddMoreDialog() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = inflater.inflate(R.layout.dialog_contact_more, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Returning before binding leaves the text views unset, and no click handling is wired.
		if (context == null) {
			dismiss();
			return;
		}

		setStyle();

		bindData();

		bindEvent();
	}
	

	@Override
	public void show(FragmentManager manager, String tag) {
		if (!isVisible()) {
			super.show(manager, tag);
		}
	}

	private void setStyle() {
		Window window = getDialog().getWindow();
        // With TOP|END gravity, the y of 100 set below pushes the menu 100 px down from the top,
        // in the end corner. In a left-to-right layout that is the top right.
        window.setGravity(Gravity.TOP|Gravity.END);
		window.setWindowAnimations(R.style.smallDialogStyle);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.y = 100;
		window.setAttributes(lp);
	}

	private void bindData() {
		addFriend = (TextView) view.findViewById(R.id.add_friend);
		managerGroup = (TextView) view.findViewById(R.id.manager_group);
        createGroup = (TextView) view.findViewById(R.id.createGroup);
	}

	private void bindEvent() {
		addFriend.setOnClickListener(this);
        createGroup.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only add_friend and createGroup carry this listener, so one of these two cases runs
		// before dismiss.
		switch (v.getId()) {
		case R.id.add_friend:
			listener.addFriend();
			break;
        case R.id.createGroup:
            listener.createGroup();
            break;
		}

		dismiss();
	}

	/**
	 * Filled by setListener; it must be set before showing, because onClick calls it on each
	 * handled tap.
	 */
	private ClickEvent listener;

	public void setListener(ClickEvent listener) {
		this.listener = listener;
	}

	/**
	 * Callback with one method for each wired menu entry.
	 */
	public interface ClickEvent {
		public abstract void addFriend();
		public abstract void createGroup();

	}

}
