package com.bs.encc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.encc.base.MyApplication;
import com.bs.encc.tencent.utils.SettingMethodUtils;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.SharedPreferenceUtil;
import com.tencent.TIMManager;

import device.Phone;
import device.WebViewShadow;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Drives the app as a user would, through the phone of stubs/device, against the news server
 * stand-in (one for the test run).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewShadow.class)
public abstract class PhoneTest {
	protected final Phone phone = new Phone();
	/**
	 * One counter for every test in the run. It feeds both MAC addresses and phone numbers.
	 */
	private static int users;

	@Before
	public void leaveStateOfEarlierTests() throws Exception {
		// Static login flags outlive a test in the same JVM. They are reset so each test starts
		// logged out.
		SettingMethodUtils.getInstance().isLoginSuc = false;
		SettingMethodUtils.getInstance().loginIng = false;
		TIMManager.getInstance().logout();
		MyApplication.login_state = false;
		MyApplication.login_state_change = false;
		// singletons that keep the context of their first caller: each test is a new process
		for (Class<?> c : new Class<?>[] { com.bs.encc.util.UserInfoUtil.class, com.bs.encc.util.DownLoadPicForManyThread.class,
				com.bs.encc.util.VibratorUtil.class, SettingMethodUtils.class }) {
			// Every static field of the class's own type is nulled, so the next getInstance builds
			// with the new application's context.
			for (java.lang.reflect.Field f : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** Each test is a process of its own: nothing of it stays for later tests. */
	@After
	public void stopTheApp() throws Exception {
		phone.close();
		// Observers left by this test's screens are dropped, so the next test's events do not
		// reach closed screens.
		com.tencent.qcloud.presentation.event.FriendshipEvent.getInstance().deleteObservers();
		com.tencent.qcloud.presentation.event.GroupEvent.getInstance().deleteObservers();
		com.tencent.qcloud.presentation.event.MessageEvent.getInstance().deleteObservers();
		// The cached friend and group lists of the last account are dropped.
		for (Class<?> c : new Class<?>[] { com.bs.encc.tencent.model.FriendshipInfo.class, com.bs.encc.tencent.model.GroupInfo.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// The image cache is a static map. Clearing it keeps one test's pictures out of the next.
		java.lang.reflect.Field caches = com.bs.encc.util.ImageCache.class.getDeclaredField("caches");
		caches.setAccessible(true);
		((Map<?, ?>) caches.get(null)).clear();
	}

	/** Each test on a phone of its own: another MAC address, so another device account. */
	private static void newDevice() {
		android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
		// The first two parts read users before the increment. With users 300 the address is
		// 02:00:00:00:01:2d.
		org.robolectric.Shadows.shadowOf(info).setMacAddress(String.format("02:00:00:%02x:%02x:%02x", users / 65536 % 256, users / 256 % 256, ++users % 256));
		org.robolectric.Shadows.shadowOf(wifi).setConnectionInfo(info);
	}

	/** A phone number no test used yet. */
	protected static String newPhone() {
		// If users becomes 5 and the time part is 123, the sum is 123005 and the result is
		// "13900123005".
		return String.format("139%08d", ++users + (int) (System.nanoTime() % 1000) * 1000);
	}

	protected static NewsServer server() {
		return Phone.news;
	}

	/** Launches the app on a first run and goes past the guide to the channel editor. */
	protected void firstRun() throws Exception {
		newDevice();
		phone.launch();
		// Swipes the guide to its last page, index 2, and taps through. A first run lands in the
		// channel editor.
		run("item guidePage 2", "click clickView", "wait 1");
		assertEquals(MyChannelActivity.class, top().getClass());
	}

	/** firstRun(), then back from the channel editor to the main screen. */
	protected void start() throws Exception {
		firstRun();
		run("back", "wait 1");
		assertEquals(MainActivity.class, top().getClass());
	}

	/** start(), then registers the phone account on the server and logs in with it on the my page. */
	protected String startLoggedIn(String pwd) throws Exception {
		start();
		String name = newPhone();
		post("/mobileApi/register.api", "userName", name, "passWord", pwd, "type", "2");
		run("click btLay5", "click loginTv", "type userName " + name, "type userPwd " + pwd, "click loginBt", "wait 2");
		assertEquals(MainActivity.class, top().getClass());
		return name;
	}

	protected void run(String... lines) throws Exception {
		for (String line : lines) {
			// Each line is one phone command. The first command that throws ends the run.
			phone.exec(line);
		}
	}

	/** The position of the row of the list that shows the text. */
	protected int row(String list, String text) {
		android.widget.AdapterView<?> rows = (android.widget.AdapterView<?>) phone.view(list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (shows(rows.getChildAt(i), text)) {
				// Only rows on screen are searched. Their child index is relative to the first
				// visible row, so that position is added.
				return rows.getFirstVisiblePosition() + i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static boolean shows(android.view.View v, String text) {
		// Only the whole text matches. A group matches when any descendant does.
		if (v instanceof android.widget.TextView) {
			return ((android.widget.TextView) v).getText().toString().equals(text);
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	protected Activity top() {
		return phone.top();
	}

	protected String text(String id) {
		return ((TextView) phone.view(id)).getText().toString();
	}

	/** The page a web view shows. */
	protected String page(String id) {
		return WebViewShadow.page((android.webkit.WebView) phone.view(id));
	}

	protected static String toast() {
		// With no toast yet, this returns the text "null" rather than null.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	protected static String pref(String key) {
		return SharedPreferenceUtil.getString(RuntimeEnvironment.getApplication(), key, CommonUtil.preName);
	}

	/** Calls the server stand-in as the app does (params JSON in a form); returns the decoded reply. */
	protected static Map<String, Object> post(String path, String... keyValues) throws Exception {
		Phone.serveNews();
		Map<String, String> params = new HashMap<String, String>();
		// keyValues are key and value pairs. An odd count throws, and a repeated key keeps the
		// last value.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("encc.host") + path).openConnection();
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(("params=" + URLEncoder.encode(JSON.toJSONString(params), "UTF-8")).getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		// The "\\A" delimiter reads the whole body as one token. An empty body throws.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// The reply is URL-decoded before the JSON parse, as the app reads it.
		return JSON.parseObject(URLDecoder.decode(body, "UTF-8"));
	}
}
