/*
 * Drives the my page and my info screens against the news server: nickname and gender edits, head
 * and wall picture uploads, and the picture viewer's save and delete. It also covers the
 * collection, read-history and comments-on-me lists. Results are checked on the server's user
 * record through server().user(name), in app preferences and in the views. Every picked picture
 * comes from picture(), which writes a small PNG to a temp file.
 */
package com.bs.encc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** J19–J28: my info, my picture wall, another person's page and my lists. */
public class MyInfoTest extends PhoneTest {

	/**
	 * Writes a 40 by 30 PNG of a single colour to a new temp file and returns it, so each call
	 * gives a separate file to pick.
	 */
	static File picture() throws Exception {
		File file = File.createTempFile("pic", ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	@Test
	public void aNicknameIsSavedAndAnOverLongOneRefused() throws Exception {
		String name = startLoggedIn("123456");
		// Sixteen characters are too many, so the edit field shows an error instead of saving.
		run("click loginTv", "wait 1", "type editContent 一二三四五六七八九十一二三四五六", "click right_text1");
		assertEquals("字数太长", String.valueOf(((EditText) phone.view("editContent")).getError()));
		run("type editContent 小明", "click right_text1", "wait 1");
		assertEquals("小明", server().user(name).nickName);
		assertEquals(MainActivity.class, top().getClass());
		assertEquals("小明", text("loginTv"));
	}

	@Test
	public void sexAndHeadPictureAreChangedFromMyInfo() throws Exception {
		String name = startLoggedIn("123456");
		run("click my_info", "wait 1", "click sexBar", "click woMan", "wait 1");
		// The server stores gender as a code, while the app's sex preference keeps the label.
		assertEquals("2", server().user(name).gender);
		assertEquals("女", pref("sex"));

		run("click head", "click galleryBt", "pick " + picture().getAbsolutePath(), "wait 2");
		// After the gallery pick, the head image URL must point into the server's upload folder.
		assertTrue(server().user(name).userImg.startsWith(server().url() + "/upload/"));
	}

	/** J28: two wall pictures uploaded; in the viewer one is saved to the phone and one deleted. */
	@Test
	public void wallPicturesAreUploadedSavedAndDeleted() throws Exception {
		String name = startLoggedIn("123456");
		run("click my_info", "wait 1");
		// Two uploads, each with its own success toast, leave two pictures on the server wall.
		for (int i = 0; i < 2; i++) {
			run("click upload", "click galleryBt", "pick " + picture().getAbsolutePath(), "wait 2");
			assertEquals("上传成功", toast());
		}
		assertEquals(2, server().user(name).wall.size());
		run("wait 1", "click picNum", "wait 2");
		assertEquals(PicScanActivity.class, top().getClass());
		run("longclick img", "click save");
		// The toast names the path of the saved copy under the SD card.
		assertTrue(toast().startsWith("已保存到SD卡下 evenning/savedImg/"));
		// The path is rebuilt from the SD card path plus the part of the toast from evenning on,
		// and the file there must not be empty.
		assertTrue(new File(com.bs.encc.util.CommonUtil.newInstance.getSDcardPath() + toast().substring(toast().indexOf("evenning"))).length() > 0);
		run("longclick img", "click delete", "wait 2");
		assertEquals("删除成功", toast());
		// Deleting in the viewer also removes the picture on the server, leaving one.
		assertEquals(1, server().user(name).wall.size());
		run("back", "wait 2");
		assertEquals(MyInfoActivity.class, top().getClass());
		// The picture count text on my info follows the deletion.
		assertEquals("1张照片，查看全部>", text("picNum"));
	}

	@Test
	public void myListsShowWhatTheServerHoldsAndSayWhenEmpty() throws Exception {
		String name = startLoggedIn("123456");
		run("click collect", "wait 1");
		// An empty collection gives a toast.
		assertEquals("没有收藏", toast());
		String token = pref("token");
		// Collects article 102 and records a read of 103 through the API with the app's token.
		post("/mobileApi/content/collect.jspx", "id", "102", "operate", "1", "token", token);
		post("/mobileApi/content/readAdd.jspx", "contentId", "103", "token", token);
		run("click collect", "wait 2");
		assertEquals(MyCollectionContentActivity.class, top().getClass());
		assertEquals(1, ((RecyclerView) phone.view("rlv")).getAdapter().getItemCount());
		run("item rlv 0", "wait 1");
		assertEquals(NewsDetailActivity.class, top().getClass());
		run("back", "wait 1", "back", "wait 1", "click read_history", "wait 2");
		assertEquals(MyReadHistoryActivity.class, top().getClass());
		assertEquals(java.util.Arrays.asList("102", "103"), server().user(name).reads);
		// Both reads on the server show in the history list.
		assertEquals(2, ((RecyclerView) phone.view("rlv")).getAdapter().getItemCount());
	}

	/** J25 and J27: another user's reply to my comment lists under comments on me and opens their page. */
	@Test
	public void aReplyToMyCommentOpensItsAuthorsPage() throws Exception {
		String name = startLoggedIn("123456");
		String token = pref("token");
		post("/mobileApi/comment/save.jspx", "contentId", "101", "text", "我的评论", "token", token);
		String other = newPhone();
		post("/mobileApi/register.api", "userName", other, "passWord", "123456", "type", "2");
		Map<String, Object> login = post("/mobileApi/login.api", "userName", other, "passWord", "123456");
		String otherToken = ((Map<?, ?>) login.get("data")).get("token").toString();
		post("/mobileApi/updateUserInfo.api", "nickName", "路人", "token", otherToken);
		// The newest comment, which is my own, supplies the parent id for the reply.
		String parent = server().comments.get(server().comments.size() - 1).id;
		post("/mobileApi/comment/save.jspx", "contentId", "101", "text", "回复", "parentId", parent, "token", otherToken);

		run("click comment_me", "wait 2");
		assertEquals(CommentMyActivity.class, top().getClass());
		// Tapping the reply's author area opens that user's page, which shows the nickname set
		// above.
		run("click clickLay", "wait 2");
		assertEquals(OtherPerSonInfoActivity.class, top().getClass());
		assertEquals("路人", text("nickName"));
		assertFalse(name.equals(other));
	}
}
