/*
 * Shows a small input dialog where the user types a message to go with a friend request and hands
 * the text to a caller-supplied callback. The caller builds it with a Context, calls setListener,
 * then show. onCreateView inflates the layout. onActivityCreated then places the window
 * (setStyle), looks up the child views (bindData) and attaches this object as their click and text
 * listener (bindEvent), in that order because bindEvent uses the fields bindData fills. Cancel
 * closes the dialog, the clear icon empties the field, and send passes the text to the listener
 * and closes.
 */
package com.bs.encc.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.encc.R;
import com.bs.encc.tencent.SearchFriendActivity;

public class TencentSendAddFriendMsgDialog extends DialogFragment implements View.OnClickListener, TextWatcher {
    private View view;
    private Context context;
    private TextView cancel;
    private TextView sendMsg;
    private EditText msgContent;
    private ImageView clear;
    /**
     * Set through setListener; onClick calls it without a check when send is pressed, so it must
     * be set before the dialog is shown.
     */
    private SendMsgCom listener;

    /**
     * Only a dialog built here has a non-null context, which onActivityCreated needs before it
     * builds the content.
     */
    public TencentSendAddFriendMsgDialog(Context context) {
        this.context = context;
    }

    // The system makes a dialog anew with this constructor when it restores the screen; without
    // its caller's context it closes (see onActivityCreated).
    public TencentSendAddFriendMsgDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_tencent_send_add_friend_msg, container, false);

        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips the call while the dialog is already on screen, so a repeated show does not add a
        // second copy to the manager.
        if (!isVisible()) {
            super.show(manager, tag);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context == null) {
            dismiss();
            return;
        }
        setStyle();
        bindData();
        bindEvent();
    }

    /**
     * Pins the window to the top centre and then shifts it down: with top gravity, lp.y = 300
     * places it 300 pixels below the top edge.
     */
    private void setStyle() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.smallDialogStyle);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 300;
        window.setAttributes(lp);
    }

    private void bindData() {
        cancel = (TextView) view.findViewById(R.id.cancel);
        sendMsg = (TextView) view.findViewById(R.id.sendMsg);
        msgContent = (EditText) view.findViewById(R.id.msg);
        clear = (ImageView) view.findViewById(R.id.clearImg);
    }

    private void bindEvent() {
        cancel.setOnClickListener(this);
        sendMsg.setOnClickListener(this);
        clear.setOnClickListener(this);
        msgContent.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each of the three views has this object as its click listener, so the view id tells
        // which one was tapped.
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.clearImg:
                msgContent.setText("");
                break;
            case R.id.sendMsg:
                // The text is copied to a String before dismiss, so the listener gets the content
                // as it was at the moment of the tap.
                listener.sendMsg(msgContent.getText().toString());
                dismiss();
                break;
        }
    }

    private void toSearchFriendPage() {
        Intent intent = new Intent(getActivity(), SearchFriendActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear icon shows only while there is text. Tapping it calls setText(""), which runs
        // this method again and hides the icon.
        if (s.toString().equals("")) {
            clear.setVisibility(View.GONE);
        } else {
            clear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void setListener(SendMsgCom listener) {
        this.listener = listener;
    }

    public interface SendMsgCom {
        void sendMsg(String msgCom);
    }
}
