/*
 * Creates a group as the admin account with one friend, invites a second friend from the group's
 * member screen, then edits a friend's remark from the profile. Both friends are first registered
 * on the news server and logged into the IM SDK once. They become the admin's friends directly in
 * the IM store rather than by requests.
 */
package com.bs.encc;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.tencent.TIMStore;

import org.junit.Test;

/** J47 and J49: inviting a friend into a group from its members, and a friend's remark edited from the profile. */
public class GroupAndProfileTest extends PhoneTest {

	@Test
	public void aMemberInvitesAFriendAndAFriendsRemarkIsEdited() throws Exception {
		String a = newPhone(), b = newPhone();
		// Each account logs in once through the SDK with dummy callbacks and then logs out, so the
		// app's own log-in starts without an IM session.
		for (String n : new String[] { a, b }) {
			post("/mobileApi/register.api", "userName", n, "passWord", "123456", "type", "2");
			com.tencent.TIMUser u = new com.tencent.TIMUser();
			u.setIdentifier(n);
			com.tencent.TIMManager.getInstance().login(0, u, "s", new com.tencent.TIMCallBack() {
				@Override
				public void onError(int c, String d) {
				}

				@Override
				public void onSuccess() {
				}
			});
			com.tencent.TIMManager.getInstance().logout();
		}
		start();
		post("/mobileApi/register.api", "userName", "13800000000", "passWord", "admin1", "type", "2");
		run("click btLay5", "click loginTv", "type userName 13800000000", "type userPwd admin1", "click loginBt", "wait 2");
		TIMStore.get().addFriend(a, "", "", "");
		TIMStore.get().addFriend(b, "", "", "");
		run("click msg", "wait 2", "click right_img1", "click createGroup", "wait 1", "type input_group_name 读书会",
				"click btn_add_group_member", "wait 1", "item groupList 0", "click right_text1", "wait 1");
		run("click MailList", "wait 1", "click groupBt", "wait 1");
		run("item list " + row("list", "读书会"), "wait 1", "click right_img4", "wait 1");
		// The member list starts with one row for the group made by picking groupList item 0.
		assertEquals(1, ((ListView) phone.view("list")).getCount());
		// Picking groupList item 1 on the member screen invites the other friend, after which the
		// list holds two rows.
		run("click right_text1", "wait 1", "item groupList 1", "click right_text1", "wait 2");
		assertEquals(2, ((ListView) phone.view("list")).getCount());
		run("back", "wait 1", "back", "wait 1", "click friendBt", "wait 1", "item myFriendList 0", "wait 1", "click right_img4", "wait 1");
		assertEquals(com.bs.encc.tencent.ProfileActivity.class, top().getClass());
		run("click remark", "wait 1", "type editContent 老同学", "click right_text1", "wait 1");
		assertEquals(com.bs.encc.tencent.ProfileActivity.class, top().getClass());
		// The remark bar shows the saved text in its right text view.
		assertEquals("老同学", ((com.bs.encc.view.MyTabBar) phone.view("remark")).getRightTextView().getText().toString());
	}
}
