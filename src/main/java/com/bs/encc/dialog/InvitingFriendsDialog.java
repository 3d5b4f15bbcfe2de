/*
 * Two-button prompt about inviting friends. Cancel only closes the dialog. Invite closes it and
 * starts RegistedShareActivity with the userName from the fragment's arguments and the Url.invite
 * address. It then finishes the activity whose context was passed to the constructor. The caller
 * must therefore pass an Activity and set a userName argument before showing.
 */
package com.bs.encc.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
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
import com.bs.encc.RegistedShareActivity;
import com.bs.encc.net.Url;

public class InvitingFriendsDialog extends DialogFragment implements
        OnClickListener {
    /**
     * Used as the start context for the intent and later cast to Activity so it can be finished,
     * so it must be an Activity.
     */
    private Context context;

    private View view;
    private TextView cancel;
    private TextView inviting;

    public InvitingFriendsDialog(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_inviting_friends, container, false);
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (!isVisible()) {
            super.show(manager, tag);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setStyle();

        bindData();

        bindEvent();
    }

    private void setStyle() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.smallDialogStyle);

        // Reads the window attributes and writes them back unchanged; gravity and animation are
        // already set directly on the window above.
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
    }

    private void bindData() {
    	cancel = (TextView) view.findViewById(R.id.cancel);
    	inviting = (TextView) view.findViewById(R.id.inviting);

    }

    private void bindEvent() {
    	cancel.setOnClickListener(this);
    	inviting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.inviting:
                dismiss();
                // Requires the caller to have set an arguments bundle containing a userName string
                // through setArguments.
                toSearchFriendPage(getArguments().getString("userName"));
                break;
        }
    }

    private void toSearchFriendPage(String userName){
        Intent intent = new Intent();
        intent.putExtra("userName",userName);
        intent.putExtra("url",Url.invite);
        intent.setClass(context, RegistedShareActivity.class);
        // After the share screen starts, the host activity is finished, so pressing back from the
        // share screen does not return to it.
        startActivity(intent);
        ((Activity)context).finish();
    }

}
