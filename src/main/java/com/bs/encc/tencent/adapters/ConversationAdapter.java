/*
 * Fills each row of the conversation list from a MyConversation. getView reuses recycled rows
 * through a ViewHolder stored in the row's tag, then picks the binding by the runtime type of the
 * wrapped conversation. A NomalConversation is split by its type into C2C, Group or other;
 * friendship and group-management conversations get fixed icons. Avatars for URL-backed rows are
 * loaded through the asynchronous image loader that CommonUtil provides.
 */
package com.bs.encc.tencent.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bs.encc.R;
import com.bs.encc.tencent.model.Conversation;
import com.bs.encc.tencent.model.FriendshipConversation;
import com.bs.encc.tencent.model.GroupManageConversation;
import com.bs.encc.tencent.model.MyConversation;
import com.bs.encc.tencent.model.NomalConversation;
import com.bs.encc.tencent.utils.TimeUtil;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.FaceConversionUtil;
import com.bs.encc.view.XCRoundRectImageView;

import java.util.List;

public class ConversationAdapter extends ArrayAdapter<MyConversation> {

	/**
	 * Layout resource inflated for each new row.
	 */
	private int resourceId;
	/**
	 * The row and holder being bound; both are reassigned on every getView call and are only valid
	 * during it.
	 */
	private View view;
	private ViewHolder viewHolder;
	private Context context;

	public ConversationAdapter(Context context, int textViewResourceId,
							   List<MyConversation> objects) {
		super(context, textViewResourceId, objects);
		this.resourceId = textViewResourceId;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row already carries its holder, because the else branch attached it with
		// setTag.
		if (convertView != null) {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		} else {

			view = LayoutInflater.from(getContext()).inflate(resourceId, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) view.findViewById(R.id.name);
			viewHolder.avatar = (XCRoundRectImageView)view.findViewById(R.id.avatar);// 头像
			viewHolder.lastMessage = (TextView) view.findViewById(R.id.last_message);
			viewHolder.time = (TextView) view.findViewById(R.id.message_time);
			viewHolder.unread = (TextView) view.findViewById(R.id.unread_num);
			view.setTag(viewHolder);
		}
		// Source for the name, summary, time and unread count bound below.
		Conversation data = getItem(position).getConversation();
		MyConversation myConversation = getItem(position);
		if (myConversation != null){
			if(myConversation.getConversation() instanceof NomalConversation){
				NomalConversation temp = (NomalConversation)myConversation.getConversation();
				String url = myConversation.getConversationHeadUrl();
				// This first switch chooses the avatar. C2C rows get one only when a URL exists;
				// Group rows fall back to the group icon when the URL is null.
				switch (temp.getType()) {
					case C2C:
						if(url!=null){
							viewHolder.avatar.setTag(url);
							CommonUtil.newInstance.getAsynImageLoader(context).setBitmap(viewHolder.avatar,url);
						}
						break;
					case Group:
						if(url!=null) {
							viewHolder.avatar.setTag(url);
							CommonUtil.newInstance.getAsynImageLoader(context).setBitmap(viewHolder.avatar,url);
						} else {
							viewHolder.avatar.setImageResource(R.drawable.ic_group_hover);
						}
						break;
					// For other types the head URL is used as a label. Each of the two fixed
					// labels gets its own icon, uses the label as the name, shows a fixed summary
					// and hides the unread badge. Any other value binds nothing.
					default:
						if(url!=null && url.equals("客服")){
							viewHolder.avatar.setImageResource(R.drawable.msg_conversation_information_customer);
							viewHolder.tvName.setText(url);
							viewHolder.lastMessage.setText("欢迎关注星河新闻");
							viewHolder.unread.setVisibility(View.INVISIBLE);
						}else if(url!=null &&url.equals("资讯")){
							viewHolder.avatar.setImageResource(R.drawable.msg_conversation_information);
							viewHolder.tvName.setText(url);
							viewHolder.lastMessage.setText("最新资讯");
							viewHolder.unread.setVisibility(View.INVISIBLE);
						}
						break;
				}
				// This second switch binds the text only for C2C and Group; other types keep the
				// text set in the default branch above.
				switch (temp.getType()) {
					case C2C:
					case Group:
						viewHolder.tvName.setText(data.getName());
						// The summary is passed through FaceConversionUtil's expression
						// conversion, and the result replaces any plain text.
						SpannableString spannableString = FaceConversionUtil.getInstace().
								getExpressionString(context, data.getLastMessageSummary());
						viewHolder.lastMessage.setText(spannableString);
						long time = data.getLastMessageTime();
						viewHolder.time.setText(TimeUtil.getTimeStr(time));
						long unRead = data.getUnreadNum();
						// A count of 0 or less hides the badge but keeps its space (INVISIBLE, not
						// GONE). A count of 3 shows "3".
						if (unRead <= 0) {
							viewHolder.unread.setVisibility(View.INVISIBLE);
						} else {
							viewHolder.unread.setVisibility(View.VISIBLE);
							String unReadStr = String.valueOf(unRead);
							viewHolder.unread.setText(unReadStr);
						}
						break;
				}
			}else if(myConversation.getConversation() instanceof FriendshipConversation){
				// The name and summary are set twice here; the second, converted summary is the
				// one displayed.
				viewHolder.avatar.setImageResource(R.drawable.msg_conversation_new_friend);
				viewHolder.tvName.setText(data.getName());
				viewHolder.lastMessage.setText(data.getLastMessageSummary());
				viewHolder.tvName.setText(data.getName());
				SpannableString spannableString = FaceConversionUtil.getInstace().
						getExpressionString(context, data.getLastMessageSummary());
				viewHolder.lastMessage.setText(spannableString);
				long time = data.getLastMessageTime();
				viewHolder.time.setText(TimeUtil.getTimeStr(time));
				long unRead = data.getUnreadNum();
				if (unRead <= 0) {
					viewHolder.unread.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.unread.setVisibility(View.VISIBLE);
					String unReadStr = String.valueOf(unRead);
					viewHolder.unread.setText(unReadStr);
				}
			}else if(myConversation.getConversation() instanceof GroupManageConversation){
				viewHolder.avatar.setImageResource(R.drawable.ic_group_hover);
				viewHolder.tvName.setText(data.getName());
				viewHolder.lastMessage.setText(data.getLastMessageSummary());
				viewHolder.tvName.setText(data.getName());
				SpannableString spannableString = FaceConversionUtil.getInstace().
						getExpressionString(context, data.getLastMessageSummary());
				viewHolder.lastMessage.setText(spannableString);
				long time = data.getLastMessageTime();
				viewHolder.time.setText(TimeUtil.getTimeStr(time));
				long unRead = data.getUnreadNum();
				if (unRead <= 0) {
					viewHolder.unread.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.unread.setVisibility(View.VISIBLE);
					String unReadStr = String.valueOf(unRead);
					viewHolder.unread.setText(unReadStr);
				}
			}
		}
		return view;

	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	public class ViewHolder {
		public TextView tvName;
		public XCRoundRectImageView avatar;
		public TextView lastMessage;
		public TextView time;
		public TextView unread;
	}

}
