/*
 * Shows the signed-in user's chat conversation list. It logs into TIM if needed, asks
 * ConversationPresenter for conversations, and keeps one conversationList that the adapter draws.
 * Presenter callbacks (initView, updateMessage and the friendship and group-manage last-message
 * callbacks) change that list. refresh() then sorts it, repaints, requests user profiles to fill
 * in head URLs and sends the unread total to MainActivity. Two extra entries, tagged "资讯" and "客服"
 * through their head URL, sit beside real conversations. Clicking them fetches the notice list or
 * opens the customer service screen, and clicking a C2C entry for a non-friend opens an add-friend
 * dialog.
 */
package com.bs.encc.tencent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.encc.MainActivity;
import com.bs.encc.MyCustemServiceActivity;
import com.bs.encc.MyNoticeActivity;
import com.bs.encc.R;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.dialog.TencentAddMoreDialog;
import com.bs.encc.dialog.TencentSendAddFriendMsgDialog;
import com.bs.encc.enty.MyNoticeContentInfo;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.Url;
import com.bs.encc.tencent.adapters.ConversationAdapter;
import com.bs.encc.tencent.model.Conversation;
import com.bs.encc.tencent.model.CustomMessage;
import com.bs.encc.tencent.model.FriendshipConversation;
import com.bs.encc.tencent.model.FriendshipInfo;
import com.bs.encc.tencent.model.GroupInfo;
import com.bs.encc.tencent.model.GroupManageConversation;
import com.bs.encc.tencent.model.GroupProfile;
import com.bs.encc.tencent.model.MessageFactory;
import com.bs.encc.tencent.model.MyConversation;
import com.bs.encc.tencent.model.NomalConversation;
import com.bs.encc.tencent.model.ProfileSummary;
import com.bs.encc.tencent.utils.AddFriendUtil;
import com.bs.encc.tencent.utils.PushUtil;
import com.bs.encc.tencent.utils.SettingMethodUtils;
import com.bs.encc.util.CommonUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupPendencyItem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMUserStatusListener;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会话界面
 */
public class ConversationActivity extends BaseActivity implements ConversationView, FriendshipMessageView,
		GroupManageMessageView, TIMValueCallBack<List<TIMUserProfile>>, TIMCallBack,
		TIMUserStatusListener, View.OnClickListener, AdapterView.OnItemClickListener,
		TencentSendAddFriendMsgDialog.SendMsgCom,
		TencentAddMoreDialog.ClickEvent {
	/**
	 * The adapter is built on this same list instance, so it must be changed in place and never
	 * reassigned; each change is followed by notifyDataSetChanged or refresh() so the ListView
	 * redraws.
	 */
	private List<MyConversation> conversationList = new LinkedList<>();
	private ConversationAdapter adapter;
	private ListView listView;
	private ImageView leftImg, rightImg;
	private TextView rightText;
	private ConversationPresenter presenter;
	/**
	 * Created once, on the first onGetFriendshipLastMessage call; later calls only update its last
	 * message and unread count.
	 */
	private FriendshipConversation friendshipConversation;
	/**
	 * Created once, on the first onGetGroupManageLastMessage call, in the same way as
	 * friendshipConversation.
	 */
	private GroupManageConversation groupManageConversation;
	private FriendshipManagerPresenter friendshipManagerPresenter;
	private GroupManagerPresenter groupManagerPresenter;
	/**
	 * Identifier of the non-friend clicked in toC2CConversation, kept so that sendMsg knows whom
	 * the friend request is for.
	 */
	private String currentIdentify;
	/**
	 * Filled by alaNoticeJson and passed whole to MyNoticeActivity.
	 */
	private ArrayList<MyNoticeContentInfo> infoList = new ArrayList<>();
	/**
	 * Peers of the C2C and Group conversations, rebuilt on each initView call.
	 */
	private List<String> groupList;
	private TencentSendAddFriendMsgDialog dialog;
	private AddFriendUtil addFriendUtil;
	private TencentAddMoreDialog tencentAddMoreDialog;

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_conversation_list);
	}

	@Override
	protected void bindData() {
		leftImg = (ImageView) findViewById(R.id.left_img1);
		rightImg = (ImageView) findViewById(R.id.right_img1);
		rightText = (TextView) findViewById(R.id.MailList);
		listView = (ListView) findViewById(R.id.list);
		adapter = new ConversationAdapter(context, R.layout.item_conversation,
				conversationList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void bindEvent() {
		leftImg.setOnClickListener(ConversationActivity.this);
		rightImg.setOnClickListener(ConversationActivity.this);
		// Both header controls start disabled; refresh() enables them once the list has been
		// drawn.
		rightImg.setEnabled(false);
		rightText.setEnabled(false);
		rightText.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		friendshipManagerPresenter = new FriendshipManagerPresenter(this);
		groupManagerPresenter = new GroupManagerPresenter(this);
		presenter = new ConversationPresenter(this);
		// Long-press menus on rows come from onCreateContextMenu below.
		registerForContextMenu(listView);
		adapter.notifyDataSetChanged();
		// Login runs last, because its success path calls the presenter created just above.
		loginTMChat();
	}

    private void getGroupProfileList() {
        // For each "Public" group profile, the nested loop below finds the first entry with the
        // same identifier and uses the group's face URL as that entry's head URL.
        List<ProfileSummary> list = GroupInfo.getInstance().getGroupListByType("Public");
        List<GroupProfile> groupProfileList = null;
        if (list != null && list.size() > 0) {
            groupProfileList = new ArrayList<GroupProfile>();
            for (int i = 0; i < list.size(); i++) {
                groupProfileList.add(GroupInfo.getInstance().getGroupProfile("Public", list.get(i).getIdentify()));
            }
        }

        if (groupProfileList != null) {
            for (int i = 0; i < groupProfileList.size(); i++) {
                for (int j = 0; j < conversationList.size(); j++) {
                    String conversationId = conversationList.get(j).getConversation().getIdentify();
                    String id = groupProfileList.get(i).getIdentify();
                    if (conversationId != null && conversationId.equals(id)) {
                        conversationList.get(j).setConversationHeadUrl(groupProfileList.get(i).getProfile().getFaceUrl());
                        break;
                    }
                }
            }
        }
    }

    private void getConversation() {
        // 获取会话列表
        presenter.getConversation();

    }

    @Override
	public void onResume() {
        super.onResume();
        refresh();
        PushUtil.getInstance().reset();
    }

    @Override
    public void initView(List<TIMConversation> conversationList) {
        // Clearing and then re-adding the two tagged entries first keeps them in the list after
        // every reload; the later sort decides where they appear.
        this.conversationList.clear();
        addCustomService("资讯");
        addCustomService("客服");
        groupList = new ArrayList<>();
        for (int i = 0; i < conversationList.size(); ++i) {
            TIMConversation temp = conversationList.get(i);
            switch (temp.getType()) {
                case C2C:
                case Group:
                    MyConversation te = new MyConversation();
                    te.setConversation(new NomalConversation(temp));
                    this.conversationList.add(te);
                    groupList.add(temp.getPeer());
                    break;
                // System conversations get no row; their pending items reach the list through the
                // group-manage entry instead.
                case System:
                    break;
            }
        }
        // 获取好友关系链以及群关系链会话信息
        friendshipManagerPresenter.getFriendshipLastMessage();
        groupManagerPresenter.getGroupManageLastMessage();
    }

    @Override
    public void updateMessage(TIMMessage message) {
        // A null message means only a repaint is needed.
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // A system message means group join requests may have changed, so the group-manage entry
        // is reloaded instead of a chat row.
        if (message.getConversation().getType() == TIMConversationType.System) {
            groupManagerPresenter.getGroupManageLastMessage();
            return;
        }
        if (MessageFactory.getMessage(message) instanceof CustomMessage) {
            return;
        }
        // If an entry matches, its existing conversation object is reused, so its state carries
        // over, and its row is removed so it can be added again with the new last message.
        NomalConversation conversation = new NomalConversation(message.getConversation());
        Iterator<MyConversation> iterator = conversationList.iterator();
        while (iterator.hasNext()) {
            MyConversation c = iterator.next();
            if (c.equals(conversation)) {
                conversation = (NomalConversation)c.getConversation();
                iterator.remove();
                break;
            }
        }
        conversation.setLastMessage(MessageFactory.getMessage(message));
        // The new wrapper has no head URL; refresh() requests profiles again, and onSuccess(List)
        // fills it back in.
        MyConversation con = new MyConversation();
        con.setConversation(conversation);
        conversationList.add(con);
        Collections.sort(conversationList);
        refresh();
    }

	private void addCustomService(String s)
	{
		// A blank message stamped with the current time serves as the read message, giving the
		// entry a timestamp for sorting.
		TIMMessage timMessage = new TIMMessage();
		timMessage.setTimestamp(System.currentTimeMillis());
		MyConversation con = new MyConversation();
		TIMConversation timConversation = new TIMConversation();
		// Both tagged entries share the identifier "-1", so they are told apart only by the tag
		// stored as the head URL.
		timConversation.setIdentifer("-1");
		timConversation.setReadMessage(timMessage);
		NomalConversation nomalConversation = new NomalConversation(timConversation);
		con.setConversation(nomalConversation);
		con.setConversationHeadUrl(s);
		conversationList.add(con);
	}

	@Override
    public void updateFriendshipMessage() {
        friendshipManagerPresenter.getFriendshipLastMessage();
    }

    @Override
    public void removeConversation(String id) {
        Iterator<MyConversation> iterator = conversationList.iterator();
        while(iterator.hasNext()) {
            MyConversation conversation = iterator.next();
            // Entries with a null identifier are skipped, and only the first match is removed.
            if (conversation.getConversation().getIdentify() != null
					&& conversation.getConversation().getIdentify().equals(id)) {
				iterator.remove();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

	@Override
	public void updateGroupInfo(TIMGroupCacheInfo info) {
		// The data is unchanged; the row is only redrawn, and only when a listed conversation has
		// that group's id.
		for (int i = 0; i < conversationList.size(); ++i) {
			if (conversationList.get(i).getConversation().getIdentify() != null
					&& conversationList.get(i).getConversation().getIdentify().equals(info.getGroupInfo().getGroupId())) {
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void refresh() {
		rightImg.setEnabled(true);
		rightText.setEnabled(true);
		// The controls above are enabled even when the adapter is not yet built.
		if (adapter == null) {
			return;
		}
		Collections.sort(conversationList);
		adapter.notifyDataSetChanged();
		List<String> users = new ArrayList<String>();
		for (int i = 0; i < conversationList.size(); ++i) {
			users.add(conversationList.get(i).getConversation().getIdentify());
		}
		// Results come back asynchronously to onSuccess(List<TIMUserProfile>), which sets head
		// URLs.
		TIMFriendshipManager.getInstance().getUsersProfile(users, this);
		if(context instanceof MainActivity) {
			((MainActivity)context).setMsgUnread(getTotalUnreadNum());
		}
	}



	@Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount) {
        if (friendshipConversation == null) {
            friendshipConversation = new FriendshipConversation(message);
            MyConversation teMyConversation = new MyConversation();
            teMyConversation.setConversation(friendshipConversation);
            conversationList.add(teMyConversation);
        } else {
            // The entry object is already in the list, so changing it in place updates its row
            // without adding a second one.
            friendshipConversation.setLastMessage(message);
        }
        friendshipConversation.setUnreadCount(unreadCount);
        Collections.sort(conversationList);
        // Group face URLs are set before refresh() redraws the list.
        getGroupProfileList();
        refresh();
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> message) {
        friendshipManagerPresenter.getFriendshipLastMessage();
    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long unreadCount) {
        if (groupManageConversation == null) {
            groupManageConversation = new GroupManageConversation(message);
            MyConversation myConversation = new MyConversation();
            myConversation.setConversation(groupManageConversation);
            conversationList.add(myConversation);
        } else {
            // Every GroupManageConversation entry in the list gets the new pending item, not only
            // the field's own instance.
            for (int i = 0; i < conversationList.size(); ++i) {
                if (conversationList.get(i).getConversation() instanceof GroupManageConversation)
                    ((GroupManageConversation)conversationList.get(i).getConversation()).setLastMessage(message);
            }
        }
        groupManageConversation.setUnreadCount(unreadCount);
        Collections.sort(conversationList);
        refresh();
    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> message) {

    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Conversation conversation = conversationList.get(adapterInfo.position).getConversation();
		String url = conversationList.get(adapterInfo.position).getConversationHeadUrl();
		// Only real conversations can be deleted; the "客服" and "资讯" entries get no menu, so menu
		// item 1 only ever appears on NomalConversation rows.
		if (conversation instanceof NomalConversation && !"客服".equals(url) && !"资讯".equals(url)) {
			menu.add(0, 1, 0, getString(R.string.conversation_del));
		}
	}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        NomalConversation conversation = (NomalConversation) conversationList.get(menuInfo.position).getConversation();
        switch (item.getItemId()) {
            case 1:
                if (conversation == null)
                    break;
                // The row is dropped only when the presenter reports that the server-side delete
                // succeeded.
                if (presenter.delConversation(conversation.getType(), conversation.getIdentify())) {
                    conversationList.remove(conversation);
                    adapter.notifyDataSetChanged();
                }
                break;
			default:
				break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Sums getUnreadNum over every entry, including the friendship and group-manage ones; for
     * example, counts 2, 0 and 3 give 5.
     */
    private long getTotalUnreadNum() {
        long num = 0;
        for (MyConversation con : conversationList) {
            num += con.getConversation().getUnreadNum();
        }
        return num;
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_img1:
			finish();
			break;
		case R.id.right_img1:
			// Admins choose between adding a friend and creating a group in a dialog; other users
			// go straight to friend search.
			if(MyUserInfo.userInfo.isAdmin(context)) {
				showAddMoreDialog();
			} else {
				toSearchFriendPage();
			}
			break;
		case R.id.MailList:
			toContactActivity();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the presenter from receiving message, friendship and group events after the
		// activity is gone.
		MessageEvent.getInstance().deleteObserver(presenter);
		FriendshipEvent.getInstance().deleteObserver(presenter);
		GroupEvent.getInstance().deleteObserver(presenter);
	}

	// region 登录腾讯即时通讯
	private void loginTMChat() {
		// This activity handles forced logouts and expired signatures, and each of these starts a
		// new login.
		TIMManager.getInstance().setUserStatusListener(this);
		SettingMethodUtils.getInstance().initChatData(context);
		// If TIM is already signed in as the stored user, conversations load at once; otherwise
		// loginTencentChat reports back through onSuccess() or onError().
		if (TIMManager.getInstance().getLoginUser().equals(MyUserInfo.userInfo.getUserName(context))) {
			SettingMethodUtils.getInstance().isLoginSuc = true;
			SettingMethodUtils.getInstance().loginIng = false;
			getConversation();
		}else{
			SettingMethodUtils.getInstance().loginTencentChat(context, this);
		}
	}
	//endregion

	//region 转跳页面
	private void toContactActivity() {
		Intent intent = new Intent();
		intent.setClass(context, ContactActivity.class);
		startActivity(intent);
	}

	private void toSearchFriendPage() {
		Intent intent = new Intent(context, SearchFriendActivity.class);
		startActivity(intent);
	}

	private void toCreateGroupPage() {
		Intent intent = new Intent(context, CreateGroupActivity.class);
		startActivity(intent);
	}
	//endregion

	//region 添加更多
	private void showAddMoreDialog() {
		if( tencentAddMoreDialog == null ){
			tencentAddMoreDialog = new TencentAddMoreDialog(context);
		}
		tencentAddMoreDialog.setListener(this);
		// The dialog is reused, and the isAdded check stops a second tap from showing it twice.
		if (!tencentAddMoreDialog.isAdded()) {
			tencentAddMoreDialog.show(((Activity) context).getFragmentManager(), "");
		}
	}
	//endregion

	//region 腾讯登录接口回调
	@Override
	public void onError(int code, String msg) {
		// TIM login failure: the wait spinner is closed, and the shared login flags are reset for
		// every code except 40002.
		CommonUtil.newInstance.waitCancel();
		if (code == 40002){
		}else{
			SettingMethodUtils.getInstance().isLoginSuc = false;
			SettingMethodUtils.getInstance().loginIng = false;
		}
	}

	/**
	 * Profile callback from refresh(). Each profile's face URL goes to the first entry with the
	 * same identifier.
	 */
	@Override
	public void onSuccess(List<TIMUserProfile> timUserProfiles) {
		if (timUserProfiles != null) {
			for (int i = 0; i < timUserProfiles.size(); ++ i) {
				for (int j = 0; j < conversationList.size(); ++ j) {
					String conversationId = conversationList.get(j).getConversation().getIdentify();
					String id = timUserProfiles.get(i).getIdentifier();
					if (conversationId != null && conversationId.equals(id)) {
						conversationList.get(j).setConversationHeadUrl(timUserProfiles.get(i).getFaceUrl());
						break;
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	//region 监听腾讯登录状态
	@Override
	public void onForceOffline() {
		SettingMethodUtils.getInstance().isLoginSuc = false;
		SettingMethodUtils.getInstance().loginIng = false;
		loginTMChat();

	}

	@Override
	public void onUserSigExpired() {
		SettingMethodUtils.getInstance().isLoginSuc = false;
		SettingMethodUtils.getInstance().loginIng = false;
		loginTMChat();
	}
	//endregion

	@Override
	public void onSuccess() {
		// TIM login success, which is a separate overload from the profile callback above: flags
		// are set, the two tagged entries are added and conversations are requested.
		SettingMethodUtils.getInstance().loginIng = false;
		SettingMethodUtils.getInstance().isLoginSuc = true;
		CommonUtil.newInstance.waitCancel();
		addCustomService("资讯");
		addCustomService("客服");
		getConversation();
		SettingMethodUtils.getInstance().initChatSetting(context);
	}
	//endregion

	//region 加载资讯数据
	private void loadNoticeData(){
		// Requests the first page of 5 notices for the current token; a spinner covers the wait
		// and executeAfter closes it.
		CommonUtil.newInstance.waitShow(context, "请稍候");
		HashMap<String, String> changedParamMap = new HashMap<>();
		changedParamMap.put("count", "5");
		changedParamMap.put("page", "0");
		changedParamMap.put("token", MyUserInfo.userInfo.getToken(context));
		new TaskUtil() {

			@Override
			public void executeAfter(Object obj) {
				CommonUtil.newInstance.waitCancel();
				if (obj != null) {
					// A valid reply with no items shows "暂时没有推送", a failed parse shows "请稍后再试",
					// and a null result shows nothing.
					if (alaNoticeJson(obj)) {
						if (infoList.size() > 0) {
							Intent intent = new Intent();
							intent.setClass(context,
									MyNoticeActivity.class);
							intent.putExtra("list",
									infoList);
							startActivity(intent);
                        } else {
                            CommonUtil.newInstance.showMsg(
                                    context, "暂时没有推送");
                        }
                    } else {
                        CommonUtil.newInstance.showMsg(context,
                                "请稍后再试");
                    }
                }
            }
        }.execute(Url.noticeList, changedParamMap,
                        "post");

    }

	private boolean alaNoticeJson(Object obj) {
		// Clearing first means a failed or non-200 reply leaves infoList empty.
		infoList.clear();
		JSONObject ob = JSONHelper.getJSON(obj.toString());
		boolean flag = false;
		// Success needs the string code "200"; each data item is copied field by field, and
		// optString gives "" for missing keys.
		if (ob != null && ob.optString("code").equals("200")) {
			JSONArray jsonArray = ob.optJSONArray("data");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				MyNoticeContentInfo info = new MyNoticeContentInfo();
				info.setDescription(jsonObject.optString("description"));
				info.setImg(jsonObject.optString("img"));
				info.setNewsTime(jsonObject.optString("newsTime"));
				info.setTitle(jsonObject.optString("title"));
				info.setUrl(jsonObject.optString("url"));
				info.setContentId(jsonObject.optString("contentId"));
				infoList.add(info);
			}
			 flag = true;
		}
		return flag;
	}
	//endregion

	//region 点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		if (conversationList.get(position).getConversation() instanceof NomalConversation) {
			NomalConversation tempSation = (NomalConversation)conversationList.get(position).getConversation();
			// Group chats open directly. C2C rows, including the two tagged entries, go through
			// toC2CConversation, which checks the tag and friendship.
			switch (tempSation.getType()) {
			case Group:
				conversationList.get(position).getConversation().navToDetail(context);
				break;
			default:
				toC2CConversation(position);
				break;
			}
		} else if (conversationList.get(position).getConversation() instanceof FriendshipConversation) {
			conversationList.get(position).getConversation().navToDetail(context);
		} else if (conversationList.get(position).getConversation() instanceof GroupManageConversation) {
			conversationList.get(position).getConversation().navToDetail(context);
			// The group-manage entry is reloaded so its unread count reflects the items just
			// viewed.
			groupManagerPresenter.getGroupManageLastMessage();
		}
	}

	private void toC2CConversation(int position) {
		// An empty head URL means the profile has not arrived yet, so the click is ignored.
		if (conversationList.get(position).getConversationHeadUrl() == null
				|| conversationList.get(position).getConversationHeadUrl().equals("")) {
			return;
		}
		if (conversationList.get(position).getConversationHeadUrl().equals("客服")) {
			Intent intent = new Intent();
			intent.setClass(context, MyCustemServiceActivity.class);
			startActivity(intent);
			return;
		} else if (conversationList.get(position).getConversationHeadUrl().equals("资讯")) {
			loadNoticeData();
			return;
		}
		String id = this.conversationList.get(position).getConversation()
				.getIdentify();
		// Friends open the chat with their head URL. Non-friends get the add-friend dialog; helper
		// and dialog are created once and reused.
		if (FriendshipInfo.getInstance().isFriend(id)) {
			conversationList.get(position).getConversation().navToDetail(context,
					conversationList.get(position).getConversationHeadUrl());

		} else {
			currentIdentify = id;
			if (addFriendUtil == null) {
				addFriendUtil = new AddFriendUtil(context);
			}
			if (dialog == null) {
				dialog = new TencentSendAddFriendMsgDialog(context);
				dialog.setListener(this);
			}
			if (!dialog.isAdded()) {
				dialog.show(((Activity) context).getFragmentManager(),
                        "TencentSendAddFriendMsgDialog");
            }
        }
    }
	//endregion

	//region 接口回调
	@Override
	public void sendMsg(String msg) {
		// Sends the friend request to the identifier remembered when the dialog was opened, with
		// the typed text as the message.
		addFriendUtil.addFriend(currentIdentify, "", "", msg);
	}
	//endregion

	//region 更多点击事件
	@Override
	public void addFriend() {
		// Add-more dialog callbacks: adding a friend opens friend search, and creating a group
		// opens the create-group page.
		toSearchFriendPage();
	}
	@Override
	public void createGroup() {
        toCreateGroupPage();
	}
	//endregion
}
