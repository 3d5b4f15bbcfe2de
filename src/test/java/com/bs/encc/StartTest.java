/*
 * Drives the app's start on a Robolectric phone and checks which activity ends on top and what
 * login data lands in the preferences. It covers a first start, a later start with its ad, a tap
 * on the ad, and a start with the news server down. The last test builds StartActivity itself
 * while the shared server is stopped, then brings the server back.
 */
package com.bs.encc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Looper;

import com.bs.encc.util.CommonUtil;

import device.Phone;

import newsserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

public class StartTest extends PhoneTest {

	@Test
	public void aFirstRunShowsTheGuideThenMainWithTheChannelEditorOnTopAndTheDeviceAccountLoggedIn() throws Exception {
		phone.launch();
		assertTrue(phone.view("guidePage").isShown());
		run("item guidePage 2", "click clickView", "wait 1");

		assertEquals(MyChannelActivity.class, top().getClass());
		assertEquals("完成", text("right_text1"));
		run("back", "wait 1");
		assertEquals(MainActivity.class, top().getClass());
		// A first start logs in with a device account: no user type, a token, and a name made of
		// the MAC that CommonUtil reports plus "Test".
		assertEquals("", pref("userType"));
		assertFalse(pref("token").isEmpty());
		assertEquals(CommonUtil.newInstance.getMac(top()) + "Test", pref("userName"));
	}

	/** A later start logs in with the stored account, shows the server's ad, then the main screen only. */
	@Test
	public void aLaterStartShowsTheAdThenMainWithTheSameAccount() throws Exception {
		String name = startLoggedIn("123456");
		run("restart");
		assertEquals(StartActivity.class, top().getClass());
		assertTrue(phone.view("adImg").isShown());
		assertTrue(phone.view("jumpBt").isShown());
		run("wait 5");
		assertEquals(MainActivity.class, top().getClass());
		assertEquals(name, pref("userName"));
		assertTrue(com.bs.encc.base.MyApplication.login_state);
		run("back", "back");
		assertEquals(null, top());
	}

	/** On a later start the ad opens its page over the main screen; back leads to the main screen. */
	@Test
	public void theAdOpensItsPageOverMain() throws Exception {
		String name = startLoggedIn("123456");
		run("restart", "click adImg");
		assertEquals(AdActivity.class, top().getClass());
		assertEquals(server().url() + "/hd/index.jhtml", page("adWeb"));
		run("back", "wait 5");
		assertEquals(MainActivity.class, top().getClass());
		assertEquals(name, pref("userName"));
	}

	/** Without the server the start shows a blocking dialog, and its button closes the app. */
	@Test
	public void withoutTheServerADialogClosesTheApp() throws Exception {
		Phone.serveNews();
		NewsServer server = Phone.news;
		// The port is kept so the finally block can restart the server where encc.host still
		// points, for the tests that follow.
		int port = new URL(server.url()).getPort();
		server.stop();
		try {
			ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
			// Polls for up to about five seconds, 100 rounds of 50 ms, idling the main looper each
			// round so work posted to it can show the dialog.
			for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
				Thread.sleep(50);
				Shadows.shadowOf(Looper.getMainLooper()).idle();
			}
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("网络太差，请检查设置", Shadows.shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			assertTrue(controller.get().isFinishing());
		} finally {
			Phone.news = NewsServer.start(port, "stubs/server/news.data");
		}
	}
}
