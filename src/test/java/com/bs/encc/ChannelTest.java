/*
 * Checks the channel editor end to end: taps and drags in its two grids must be confirmed by the
 * news server before they count. Each result is read back in two places, the user's stored channel
 * list through mine() and the resulting news tab titles through tabs(). Every test begins with
 * firstRun() or start() and then chains scripted phone commands through run().
 */
package com.bs.encc;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import newsserver.NewsServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J12: manage channels. */
public class ChannelTest extends PhoneTest {

	/**
	 * Reads the channel ids that the server holds for the account named in the userName
	 * preference, so the list reflects only changes the server accepted.
	 */
	private List<String> mine() {
		return server().user(pref("userName")).channels;
	}

	private List<String> tabs() {
		List<String> names = new ArrayList<String>();
		ViewGroup tabs = (ViewGroup) phone.view("mRadioGroup_content");
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Each tab is a view group whose first child is the TextView that shows the title; a
			// tab laid out any other way would fail these casts.
			names.add(((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0)).getText().toString());
		}
		return names;
	}

	/** On a first run the editor opens over the main screen, in edit mode; its changes reach the tabs. */
	@Test
	public void addRemoveAndReorderReachTheServerAndTheNewsTabs() throws Exception {
		firstRun();
		// Tapping the first other channel twice adds the two channels that are first in turn, and
		// tapping the third of mine removes it, leaving 1, 2, 4, 5 on the server.
		run("item otherGridView 0", "wait 1", "item otherGridView 0", "wait 1", "item userGridView 2", "wait 1");
		assertEquals(Arrays.asList("1", "2", "4", "5"), mine());

		// Dragging the fourth channel onto the third swaps the last two ids, and right_text1 saves
		// the edit.
		run("drag userGridView 3 2", "click right_text1", "wait 1");
		assertEquals(Arrays.asList("1", "2", "5", "4"), mine());
		run("click left_img1", "wait 1");
		assertEquals(MainActivity.class, top().getClass());
		assertEquals(Arrays.asList("推荐", "本地", "财经", "科技"), tabs());
	}

	@Test
	public void aDefaultChannelStaysMine() throws Exception {
		start();
		run("click right_img1", "wait 1", "click right_text1", "item userGridView 0", "wait 1");
		assertEquals(Arrays.asList("1", "2", "3"), mine());
		assertEquals(3, ((ViewGroup) phone.view("userGridView")).getChildCount());
	}

	/** Without the server a move is not confirmed, and the news tabs keep the channels the server has. */
	@Test
	public void aMoveTheServerDidNotConfirmDoesNotReachTheNewsTabs() throws Exception {
		start();
		run("click right_img1", "wait 1", "click right_text1");
		// The port is kept so that the restarted server listens at the address the app already
		// uses.
		int port = new java.net.URL(server().url()).getPort();
		NewsServer before = server();
		before.stop();
		try {
			run("item otherGridView 0", "wait 1");
			assertEquals("请检查网络，稍后再试", toast());
		} finally {
			// The server is restarted in finally so that a failed assertion does not leave the
			// rest of the run without one; the new instance replaces Phone.news, which server()
			// returns.
			device.Phone.news = NewsServer.start(port, "stubs/server/news.data");
		}
		run("back", "wait 1");
		// The three tabs match what start() leaves, so the unconfirmed move never reached them.
		assertEquals(Arrays.asList("推荐", "本地", "体育"), tabs());
	}
}
