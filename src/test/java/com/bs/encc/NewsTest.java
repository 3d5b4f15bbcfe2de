/*
 * Checks the news side of the app: the channel tabs and their web pages, the other main tabs,
 * search, and an article opened from a link. For the article it covers comments, likes, replies,
 * sharing, font size, brightness, the big picture and closing by swipe. Pages are read through
 * page() as URLs on the news server, and calls from a web page into the app are simulated with js
 * commands. Effects on the server are read from server().
 */
package com.bs.encc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.bs.encc.tencent.ImageViewActivity;

import org.junit.Test;

/** J2–J11, J13: news tabs, articles and search. */
public class NewsTest extends PhoneTest {

	@Test
	public void theNewsTabShowsMyChannelsAndSwitchesToTheOneSwiped() throws Exception {
		start();
		ViewGroup tabs = (ViewGroup) phone.view("mRadioGroup_content");
		// start() leaves three channels, and the first channel's page is shown first.
		assertEquals(3, tabs.getChildCount());
		assertEquals(server().url() + "/channel/1/index.jhtml", page("web"));
		// Swiping the pager to item 2 loads channel 3, and the tab clicked next loads channel 2.
		run("item mViewPager 2");
		assertEquals(server().url() + "/channel/3/index.jhtml", page("web"));
		run("click 1");
		assertEquals(server().url() + "/channel/2/index.jhtml", page("web"));
	}

	@Test
	public void theOtherTabsLoadTheirPagesAndSearchOpensTheSearchPage() throws Exception {
		start();
		// turned, the main screen has its five tab pages once each
		run("rotate", "wait 1");
		// Counted on the recreated activity's fragment manager, so pages added twice by the
		// rotation would raise the count.
		assertEquals(5, ((android.support.v4.app.FragmentActivity) top()).getSupportFragmentManager().getFragments().size());
		run("click btLay2");
		assertEquals(server().url() + "/zb/index.jhtml", page("web"));
		run("click btLay4");
		assertEquals(server().url() + "/kb/index.jhtml", page("web"));
		run("click title_search_lay", "wait 1");
		assertEquals(MySearchActivity.class, top().getClass());
		assertEquals(server().url() + "/search.jspx", page("web"));
	}

	/** J4–J6: an article link opens the article with its state; a comment and a like reach the server. */
	@Test
	public void anArticleOpensFromItsLinkAndTakesACommentAndALike() throws Exception {
		start();
		// link sends the web view to the article URL, which opens the article screen and records a
		// read of 104 for the device account.
		run("link web " + server().url() + "/content/104.jhtml", "wait 1");
		assertEquals(NewsDetailActivity.class, top().getClass());
		String me = pref("userName");
		assertEquals("104", server().user(me).reads.get(0));
		// Before any like, the like counter shows its label instead of a number.
		assertEquals("赞", text("circleTv2"));

		run("click my_commont_left_img1", "click btn_send");
		// An empty comment is refused with a toast.
		assertEquals("请输入评论", toast());
		run("type et_sendmessage 好消息", "click btn_send", "wait 1");
		assertEquals("评论成功", toast());
		// After the comment is sent, the comment counter shows 1 and the server's newest comment
		// holds the text.
		assertEquals("1", text("circleTv1"));
		assertEquals("好消息", server().comments.get(server().comments.size() - 1).text);

		run("click my_commont_left_img2", "wait 1");
		assertEquals("1", text("circleTv2"));
		assertTrue(server().user(me).likes.contains("104"));
	}

	/** J5 reply, J7 collect needs a login, J11 a commenter's page needs a login. */
	@Test
	public void aReplyCarriesItsParentAndCollectingOrAProfileAskForALogin() throws Exception {
		start();
		run("link web " + server().url() + "/content/105.jhtml", "wait 1",
				"click my_commont_left_img1", "type et_sendmessage 第一条", "click btn_send", "wait 1");
		String parent = server().comments.get(server().comments.size() - 1).id;
		// Simulates the page's replyComments call with the parent id, so the next comment is sent
		// as a reply to it.
		run("js newsWeb replyComments " + parent, "type et_sendmessage 回复你", "click btn_send", "wait 1");
		assertEquals(parent, server().comments.get(server().comments.size() - 1).parentId);

		// Collecting without a personal log-in opens the log-in screen.
		run("click my_commont_right_img2", "wait 1");
		assertEquals(LoginRegistActivity.class, top().getClass());
		// The page's otherInfo call also needs a log-in.
		run("back", "wait 1", "js newsWeb otherInfo someone", "wait 1");
		assertEquals(LoginRegistActivity.class, top().getClass());
	}

	/** J8 share board, J9 font size and brightness, J10 the big picture, J4 a right swipe closes the article. */
	@Test
	public void shareFontSizeAndBigPicture() throws Exception {
		start();
		run("link web " + server().url() + "/content/101.jhtml", "wait 1", "click my_commont_right_img1", "wait 1");
		assertEquals("分享", org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		run("item select_dialog_listview 0", "wait 1");
		assertEquals("分享成功", toast());
		// font_big stores font size 2 and the seek bar stores brightness 30, both in preferences.
		run("click right_img2", "click font_big", "seek light_seekbar 30");
		assertEquals("2", pref("fontSize"));
		assertEquals("30", pref("light"));
		run("back", "js newsWeb newsPicBig " + server().url() + "/img/3F7FBF.png", "wait 2");
		assertEquals(ImageViewActivity.class, top().getClass());
		// A 300-pixel right swipe does not close the article, while the 600-pixel one that follows
		// does.
		run("back", "wait 1", "swipe parentLay 300 0", "wait 1");
		assertEquals(NewsDetailActivity.class, top().getClass());
		run("swipe parentLay 600 0", "wait 1");
		assertEquals(MainActivity.class, top().getClass());
	}
}
