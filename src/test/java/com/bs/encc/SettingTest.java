/*
 * Walks the settings screen reached from the my page. It covers the font, night mode, push and
 * popup switches saved to preferences, and the skin choice and its effect on the main screen
 * background. It also covers cache clearing, the update check, the disclaimer, log-out, and the
 * complaint, share-for-data and customer service pages. Each test starts from start() or
 * startLoggedIn() and checks toasts, preferences, files under the SD card path or the top
 * activity.
 */
package com.bs.encc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;

import com.bs.encc.dialog.SkinChangeDialog;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** J29–J40: settings, customer service, complaints and the share-for-data page. */
public class SettingTest extends PhoneTest {

	@Test
	public void fontNightModePushAndPopupAreSaved() throws Exception {
		start();
		// Each switch is clicked once from its initial state.
		run("click btLay5", "click settingLay", "wait 1", "click font_small", "click night_mode", "click msg_push", "click popup_Recommend");
		assertEquals("0", pref("fontSize"));
		// The light preference reads 1 after night mode is switched.
		assertEquals("1", pref("light"));
		assertFalse(SharedPreferenceUtil.getBoolean(RuntimeEnvironment.getApplication(), "push", CommonUtil.preName));
		assertFalse(SharedPreferenceUtil.getBoolean(RuntimeEnvironment.getApplication(), "dialogShow", CommonUtil.preName));
	}

	@Test
	public void aChosenSkinShowsOnTheNextScreenAndTheDefaultTakesItBack() throws Exception {
		start();
		// the dialog open while the phone turns closes with the old screen, and opens again
		run("click btLay5", "click settingLay", "wait 1", "click themeColor", "rotate", "wait 1");
		// The settings screen must survive the rotation, so the next click on themeColor works on
		// the new screen.
		assertEquals(SettingActivity.class, top().getClass());
		run("click themeColor", "click method2", "wait 1");
		assertEquals("切换成功", toast());
		assertEquals(SkinChangeDialog.skinName2, pref("skin"));
		run("back", "wait 1", "click btLay1");
		// The root view's background colour on the news tab reflects the chosen skin, and choosing
		// the default brings back the other colour.
		assertEquals(0xFF0AA9EB, ((ColorDrawable) phone.view("root").getBackground()).getColor());

		run("click btLay5", "click settingLay", "wait 1", "click themeColor", "click defaultMethod", "wait 1", "back", "wait 1", "click btLay1");
		assertEquals(0xFFD81E06, ((ColorDrawable) phone.view("root").getBackground()).getColor());
	}

	@Test
	public void clearingTheCacheKeepsSavedPicturesUntilAsked() throws Exception {
		start();
		String dir = CommonUtil.newInstance.getSDcardPath() + "evenning/";
		// Creates a file in the ad picture cache and a 20000-byte saved picture under the app
		// folder on the SD card path.
		File cached = new File(dir + "adPic/x");
		File saved = new File(dir + "savedImg/y.jpg");
		cached.createNewFile();
		java.nio.file.Files.write(saved.toPath(), new byte[20000]);
		// Clearing deletes the cache at once but asks before removing saved pictures; button1
		// accepts.
		run("click btLay5", "click settingLay", "wait 1", "click clear_cache", "wait 1");
		assertFalse(cached.exists());
		assertTrue(saved.exists());
		run("click button1", "wait 1");
		assertFalse(saved.exists());
		// a later clearing asks again
		java.nio.file.Files.write(saved.toPath(), new byte[20000]);
		// The saved picture stays until the new question is answered.
		run("click clear_cache", "wait 1");
		assertTrue(saved.exists());
	}

	@Test
	public void theUpdateCheckSaysTheAppIsNewestAndTheDisclaimerOpens() throws Exception {
		start();
		run("click btLay5", "click settingLay", "wait 1", "click version_detection", "wait 2");
		assertEquals("当前版本为最新版本，不需要更新", toast());
		run("click dis", "wait 1");
		assertEquals(DisclaimerActivity.class, top().getClass());
		assertEquals(server().url() + "/yhxy.html", page("web"));
	}

	@Test
	public void loggingOutReturnsToTheDeviceAccount() throws Exception {
		startLoggedIn("123456");
		run("click settingLay", "wait 1", "click loginOut", "click exitBt", "wait 2");
		assertEquals("已退出", toast());
		// After log-out the userType preference is back to 1.
		assertEquals("1", pref("userType"));
	}

	/** J38–J40: customer service row, complaint page, share-for-data page whose button shares. */
	@Test
	public void customerServiceComplaintsAndSharingForData() throws Exception {
		String name = startLoggedIn("123456");
		run("click complaint", "wait 1");
		assertEquals(server().url() + "/tshz/index.jhtml", page("web"));
		run("back", "wait 1", "click share", "wait 1");
		assertEquals(server().url() + "/liuliang/listpage.jspx?username=" + name, page("web"));
		// Simulates the page's sharType call with the weixin target and the user name, as the
		// page's button would.
		run("js web sharType weixin " + name, "wait 1");
		assertEquals("分享成功", toast());
		// The customer service row is the second row of the message list.
		run("back", "wait 1", "click msg", "wait 2", "item list 1", "wait 1");
		assertEquals(MyCustemServiceActivity.class, top().getClass());
	}
}
