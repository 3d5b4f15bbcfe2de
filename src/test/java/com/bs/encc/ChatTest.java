/*
 * Exercises the chat screens with two or more accounts on one phone. Accounts are registered on
 * the news server with post() and made known to the IM SDK by one direct log-in. logInAs() then
 * logs out and in through the settings screen so the test can act as each side in turn. Assertions
 * look at the UI (top activity, list counts, toasts) and also at IM state through TIMManager and
 * TIMStore. The IM session is global, so every helper that logs in through the SDK directly logs
 * out again before the app is driven.
 */
package com.bs.encc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bs.encc.tencent.AddFriendActivity;
import com.bs.encc.tencent.ChatActivity;
import com.bs.encc.tencent.ConversationActivity;
import com.bs.encc.tencent.GroupMemberActivity;
import com.bs.encc.tencent.RequestListActivity;
import com.bs.encc.tencent.SearchFriendActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMStore;

import org.junit.Test;

import java.util.Map;

/** J41–J49: chat between two accounts. */
public class ChatTest extends PhoneTest {

	/** An account that has been in chat once, as after its first log-in on another phone. */
	private String chatUser(String pwd, boolean needConfirm) throws Exception {
		String name = newPhone();
		post("/mobileApi/register.api", "userName", name, "passWord", pwd, "type", "2");
		// The log-in reply carries the account's IM signature under data.imSign, which the direct
		// IM log-in below needs.
		Map<?, ?> data = (Map<?, ?>) post("/mobileApi/login.api", "userName", name, "passWord", pwd).get("data");
		imLogin(name, data.get("imSign").toString());
		// Sets who may add this account: with needConfirm true a friend request waits for
		// acceptance, with false anyone can add it at once; both callbacks are empty, so a failure
		// shows only in later assertions.
		com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter.setFriendAllowType(needConfirm
				? com.tencent.TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM : com.tencent.TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY, new com.tencent.TIMCallBack() {
					@Override
					public void onError(int code, String desc) {
					}

					@Override
					public void onSuccess() {
					}
				});
		// Logging out here lets the app's own log-in later in the test start without an IM
		// session.
		TIMManager.getInstance().logout();
		return name;
	}

	private static void imLogin(String name, String sig) {
		com.tencent.TIMUser user = new com.tencent.TIMUser();
		user.setIdentifier(name);
		// Login id 0 and empty callbacks: the caller goes on without waiting for or checking the
		// result.
		TIMManager.getInstance().login(0, user, sig, new com.tencent.TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess() {
			}
		});
	}

	private void logInAs(String name, String pwd) throws Exception {
		// Logs out from settings, goes back to the my page and logs in as name; the two-second
		// waits give the server and IM calls time to finish.
		run("click btLay5", "click settingLay", "wait 1", "click loginOut", "click exitBt", "wait 2", "back", "wait 1",
				"click loginTv", "type userName " + name, "type userPwd " + pwd, "click loginBt", "wait 2");
	}

	@Test
	public void aFriendRequestIsAcceptedByTheOtherAccountAndTheyChat() throws Exception {
		String friend = chatUser("123456", true);
		String me = startLoggedIn("123456");
		run("click msg", "wait 2");
		assertEquals(ConversationActivity.class, top().getClass());
		run("click right_img1", "wait 1", "type inputSearch " + friend, "click searchBt", "wait 1", "item list 0", "wait 1");
		assertEquals(AddFriendActivity.class, top().getClass());
		run("type editMessage 你好", "click btnAdd", "wait 1");
		assertEquals("好友请求已发送", toast());

		run("back", "wait 1", "back", "wait 1");
		logInAs(friend, "123456");
		run("click msg", "wait 2");
		ListView rows = (ListView) phone.view("list");
		// Three rows are listed, and the third one is the request row that the next step opens.
		assertEquals(3, rows.getCount());
		run("item list 2", "wait 1");
		assertEquals(RequestListActivity.class, top().getClass());
		run("click accept", "wait 1");
		// Accepting the request makes the two accounts friends in the IM store.
		assertTrue(TIMStore.get().isFriend(friend, me));

		run("back", "wait 1", "click MailList", "wait 2", "item myFriendList 0", "wait 1");
		assertEquals(ChatActivity.class, top().getClass());
		run("type input 你好啊", "click send", "wait 1");
		assertEquals(1, ((ListView) phone.view("list")).getCount());
		// Seen from the friend's session, the sent message is the only one in its C2C conversation
		// with me.
		assertEquals(1, TIMManager.getInstance().getConversation(TIMConversationType.C2C, me).getLastMsgs(5).size());

		// the friend's row in my conversations opens the chat, and its unread count goes
		run("back", "wait 1", "back", "wait 1", "back", "wait 1");
		logInAs(me, "123456");
		run("click msg", "wait 2");
		// Before the row is opened, the friend's message counts as unread; opening the chat must
		// bring the count to zero.
		assertEquals(1, TIMManager.getInstance().getConversation(TIMConversationType.C2C, friend).getUnreadMessageNum());
		// row() finds the position of the row that shows the last message text, so the step does
		// not depend on row order.
		run("item list " + row("list", "你好啊"), "wait 1");
		assertEquals(ChatActivity.class, top().getClass());
		assertEquals(1, ((ListView) phone.view("list")).getCount());
		assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, friend).getUnreadMessageNum());

		// With the IM session gone, the next send fails and the chat reports it with a toast.
		TIMManager.getInstance().logout();
		run("type input 还在吗", "click send", "wait 1");
		assertEquals("发送失败", toast());
	}

	/** J41: a friend's conversation offers 删除会话, which removes it; the 资讯 row offers nothing. */
	@Test
	public void aConversationIsDeletedFromItsRowsContextMenu() throws Exception {
		String friend = chatUser("123456", false);
		startLoggedIn("123456");
		// Making the friend directly in the IM store skips the request flow.
		TIMStore.get().addFriend(friend, "", "", "");
		run("click msg", "wait 2", "click MailList", "wait 1", "item myFriendList 0", "wait 1", "type input 你好", "click send",
				"wait 1", "back", "wait 1", "back", "wait 1");
		ListView rows = (ListView) phone.view("list");
		int count = rows.getCount();
		// menu 1 picks the first context-menu entry if there is one; the row count must stay the
		// same.
		run("longclick list " + row("list", "资讯"), "menu 1", "wait 1");
		assertEquals(count, rows.getCount());
		run("longclick list " + row("list", "你好"), "menu 删除会话", "wait 1");
		assertEquals(count - 1, rows.getCount());
		// Deleting the conversation also drops its stored messages, so none are returned.
		assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, friend).getLastMsgs(5).size());
	}

	/** J12: joining a channel's chat group is a request to its owner, the admin; accepted, the group is in my contacts. */
	@Test
	public void aChannelGroupJoinedFromTheChannelEditorIsAcceptedByTheAdmin() throws Exception {
		// Registers the admin account that later accepts the join request.
		post("/mobileApi/register.api", "userName", "13800000000", "passWord", "admin1", "type", "2");
		String me = startLoggedIn("123456");
		run("click msg", "wait 2", "back", "wait 1", "click btLay1", "click right_img1", "wait 1", "click right_text1",
				"item otherGridView 0", "wait 1");
		// The join prompt is read from the latest alert dialog; button1, the dialog's positive
		// button, then sends the request.
		assertEquals("科技圈 群邀请您的加入", org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		run("click button1", "wait 1");
		assertEquals("请等待管理员的处理", toast());
		run("back", "wait 1");

		logInAs("13800000000", "admin1");
		run("click msg", "wait 2", "item list 2", "wait 1");
		assertEquals(RequestListActivity.class, top().getClass());
		run("click accept", "wait 1");
		// Membership is checked in the IM store by the group's id once the admin has accepted.
		assertTrue(TIMStore.get().isMember("@TGS#tech", me));

		run("back", "wait 1", "back", "wait 1");
		logInAs(me, "123456");
		run("click msg", "wait 2", "click MailList", "wait 1", "click groupBt", "wait 1", "item list 0", "wait 1");
		assertEquals(ChatActivity.class, top().getClass());
		assertEquals("科技圈", text("title_text"));
	}

	/** J42: the notices row opens the notices; a pull-down asks the server for the next page, here empty. */
	@Test
	public void aPullDownOnTheNoticesLoadsTheNextPage() throws Exception {
		startLoggedIn("123456");
		run("click msg", "wait 2");
		run("item list " + row("list", "资讯"), "wait 2");
		assertEquals(MyNoticeActivity.class, top().getClass());
		android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) phone.view("rlv");
		assertEquals(3, list.getAdapter().getItemCount());
		// the finger first scrolls the list to its oldest notice, then pulls down the refresh
		run("swipe swiperefreshlayout 0 1000", "wait 2");
		assertEquals("就这么多了", toast());
		// The count stays at three, so the empty page added nothing.
		assertEquals(3, list.getAdapter().getItemCount());
	}

	@Test
	public void aRefusedRequestMakesNoFriend() throws Exception {
		String me = chatUser("123456", true);
		String asker = chatUser("123456", false);
		// Logs in directly as the asker to send a request with a greeting, then logs out so the
		// app can log in as me.
		imLogin(asker, "sig");
		TIMStore.get().addFriend(me, "", "", "我是路人");
		TIMManager.getInstance().logout();
		start();
		// start() leaves no personal account logged in, so this logs in from the my page without
		// the log-out steps of logInAs().
		run("click btLay5", "click loginTv", "type userName " + me, "type userPwd 123456", "click loginBt", "wait 2",
				"click msg", "wait 2", "item list 2", "wait 1", "click refuse", "wait 1");
		assertEquals("已拒绝", toast());
		assertTrue(!TIMStore.get().isFriend(me, asker));
		// Refusing also takes the request off the pending list.
		assertTrue(TIMStore.get().pendingFriendRequests().isEmpty());
	}

	/** An unknown account is not found; one that allows anyone becomes a friend at once, and then opens as a friend. */
	@Test
	public void searchFindsNoUnknownUserAndAFriendOpensAsAFriend() throws Exception {
		String friend = chatUser("123456", false);
		startLoggedIn("123456");
		// An unknown number gets a toast, and the search page stays open for the next search.
		run("click msg", "wait 2", "click right_img1", "wait 1", "type inputSearch 10000000000", "click searchBt", "wait 1");
		assertEquals("没有找到该用户", toast());
		run("type inputSearch " + friend, "click searchBt", "wait 1", "item list 0", "wait 1", "click btnAdd", "wait 1");
		// The friend allows anyone, so adding succeeds at once without a request.
		assertEquals("添加好友成功", toast());
		// The same result row now opens the profile instead of the add page.
		run("item list 0", "wait 1");
		assertEquals(com.bs.encc.tencent.ProfileActivity.class, top().getClass());
	}

	@Test
	public void anAdminCreatesAGroupWithAFriendAndSeesItsMembers() throws Exception {
		String friend = chatUser("123456", false);
		start();
		post("/mobileApi/register.api", "userName", "13800000000", "passWord", "admin1", "type", "2");
		run("click btLay5", "click loginTv", "type userName 13800000000", "type userPwd admin1", "click loginBt", "wait 2");
		TIMStore.get().addFriend(friend, "", "", "");
		// The first group name is longer than the limit the doc name gives, so creation fails and
		// the create page stays open for a second try with a short name.
		run("click msg", "wait 2", "click right_img1", "click createGroup", "wait 1",
				"type input_group_name 一个名字长得超过了三十个字节的群组名称", "click btn_add_group_member", "wait 1", "item groupList 0",
				"click right_text1", "wait 1");
		assertEquals("创建群失败", toast());
		run("type input_group_name 读书会", "click btn_add_group_member", "wait 1", "item groupList 0", "click right_text1", "wait 1");
		assertEquals("创建群成功", toast());
		run("click MailList", "wait 1", "click groupBt", "wait 1");
		run("item list " + row("list", "读书会"), "wait 1");
		assertEquals(ChatActivity.class, top().getClass());
		run("type input 大家好", "click send", "wait 1", "click right_img4", "wait 1");
		assertEquals(GroupMemberActivity.class, top().getClass());
		assertEquals(1, ((ListView) phone.view("list")).getCount());
	}
}
