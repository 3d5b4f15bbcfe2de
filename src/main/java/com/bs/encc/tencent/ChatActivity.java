/*
 * Shows one chat conversation, single or group, picked by the peer id and conversation type passed
 * in the intent. bindData opens the conversation and a list adapter that renders each message's
 * summary: others' messages get the sender name in front, and the user's own messages are aligned
 * right. bindEvent loads up to 100 stored messages and subscribes to MessageEvent, whose update
 * appends incoming messages for this peer. send posts text and appends the sent message on
 * success, and onDestroy unsubscribes.
 */
package com.bs.encc.tencent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.encc.R;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.tencent.model.FriendProfile;
import com.bs.encc.tencent.model.FriendshipInfo;
import com.bs.encc.tencent.model.GroupInfo;
import com.bs.encc.tencent.model.GroupProfile;
import com.bs.encc.tencent.model.MessageFactory;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.FaceConversionUtil;
import com.bs.encc.view.MyTitleBar;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天：单聊或群聊的消息，输入框和发送；标题栏右边打开对方资料或群成员
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, Observer {
	private MyTitleBar title;
	private ListView listView;
	private EditText input;
	private String identify;
	private TIMConversationType type;
	private TIMConversation conversation;
	/**
	 * Backs the adapter directly, so every change to it must be followed by notifyDataSetChanged.
	 */
	private List<TIMMessage> messages = new ArrayList<TIMMessage>();
	private ArrayAdapter<TIMMessage> adapter;

	public static void navToChat(Context context, String identify, TIMConversationType type) {
		// Short form with no flag and a null face URL.
		navToChat(context, identify, "", null, type);
	}

	public static void navToChat(Context context, String identify, String flag, String faceUrl, TIMConversationType type) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("identify", identify);
		intent.putExtra("type", type);
		// May be null when the short form was used.
		intent.putExtra("friendFaceUrl", faceUrl);
		context.startActivity(intent);
	}

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chat);
	}

	@Override
	protected void bindData() {
		title = (MyTitleBar) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.list);
		input = (EditText) findViewById(R.id.input);
		identify = getIntent().getStringExtra("identify");
		// The enum was put as a Serializable extra, so it is read back with getSerializableExtra.
		type = (TIMConversationType) getIntent().getSerializableExtra("type");
		// Must come after identify and type are read; bindEvent relies on conversation being set.
		conversation = TIMManager.getInstance().getConversation(type, identify);
		adapter = new ArrayAdapter<TIMMessage>(context, R.layout.item_chat_message, messages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The row is cast to TextView, so item_chat_message must have a TextView as its
				// root.
				TextView view = (TextView) super.getView(position, convertView, parent);
				TIMMessage message = getItem(position);
				String text = MessageFactory.getMessage(message).getSummary();
				// The user's own messages show only the text; others get the sender name and a
				// full-width colon in front, and the whole line then goes through
				// getExpressionString.
				view.setText(FaceConversionUtil.getInstace().getExpressionString(context,
						message.isSelf() ? text : senderName(message) + "：" + text));
				view.setGravity(message.isSelf() ? Gravity.RIGHT : Gravity.LEFT);
				return view;
			}
		};
		listView.setAdapter(adapter);
	}

	@Override
	protected void bindEvent() {
		title.getTitleTv().setText(chatName());
		title.getLeftImg1().setOnClickListener(this);
		title.getRightImg4().setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		// Registration is undone in onDestroy.
		MessageEvent.getInstance().addObserver(this);
		// Asks for up to 100 messages with no anchor message; an error leaves the list as it is.
		conversation.getMessage(100, null, new TIMValueCallBack<List<TIMMessage>>() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess(List<TIMMessage> list) {
				messages.clear();
				messages.addAll(list);
				// Reversed from the order received, so messages appended later by send and update
				// follow on; e.g. [m3, m2, m1] becomes [m1, m2, m3].
				Collections.reverse(messages);
				adapter.notifyDataSetChanged();
				conversation.setReadMessage(null);
			}
		});
	}

	private String chatName() {
		if (type == TIMConversationType.Group) {
			// Groups are looked up in the "Public" category; when no profile is found, the raw id
			// becomes the title.
			GroupProfile group = GroupInfo.getInstance().getGroupProfile("Public", identify);
			return group == null ? identify : group.getName();
		}
		FriendProfile friend = FriendshipInfo.getInstance().getProfile(identify);
		return friend == null ? identify : friend.getName();
	}

	private String senderName(TIMMessage message) {
		// Falls back to the sender id when no friend profile exists, e.g. for a group member who
		// is not a friend.
		FriendProfile friend = FriendshipInfo.getInstance().getProfile(message.getSender());
		return friend == null ? message.getSender() : friend.getName();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img1:
			finish();
			break;
		case R.id.right_img4:
			if (type == TIMConversationType.Group) {
				GroupProfile group = GroupInfo.getInstance().getGroupProfile("Public", identify);
				Intent intent = new Intent(context, GroupMemberActivity.class);
				intent.putExtra("id", identify);
				intent.putExtra("type", "Public");
				// An empty owner is passed when no group profile is found.
				intent.putExtra("GroupOwner", group == null ? "" : group.getProfile().getGroupOwner());
				startActivity(intent);
			} else {
				// A single chat opens the peer's profile instead.
				ProfileActivity.navToProfile(context, identify);
			}
			break;
		case R.id.send:
			send();
			break;
		}
	}

	private void send() {
		String text = input.getText().toString();
		// Whitespace-only input sends nothing, but the untrimmed text is what gets sent.
		if (text.trim().equals("")) {
			return;
		}
		TIMTextElem elem = new TIMTextElem();
		elem.setText(text);
		TIMMessage message = new TIMMessage();
		message.addElement(elem);
		conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onError(int code, String desc) {
				CommonUtil.newInstance.showMsg(context, "发送失败");
			}

			@Override
			public void onSuccess(TIMMessage sent) {
				// The input clears only on success, so a failed send keeps the text for another
				// try.
				input.setText("");
				// Appends the message the SDK returned, not the local one.
				messages.add(sent);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** 收到这个会话里别人发的消息 **/
	@Override
	public void update(Observable observable, Object data) {
		TIMMessage message = (TIMMessage) data;
		// Drops the user's own messages, which send already appends, and any message from another
		// conversation.
		if (message.isSelf() || message.getConversation().getType() != type
				|| !message.getConversation().getPeer().equals(identify)) {
			return;
		}
		messages.add(message);
		adapter.notifyDataSetChanged();
		// Marks the conversation read up to this message, since it is now on screen.
		conversation.setReadMessage(message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the singleton MessageEvent would keep calling update on a finished
		// activity.
		MessageEvent.getInstance().deleteObserver(this);
	}
}
