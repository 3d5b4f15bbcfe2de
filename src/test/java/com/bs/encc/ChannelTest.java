package com.bs.encc;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs.encc.view.DragGrid;

import newsserver.NewsServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J12: manage channels. */
public class ChannelTest extends PhoneTest {

	private List<String> mine() {
		return server().user(pref("userName")).channels;
	}

	private List<String> tabs() {
		List<String> names = new ArrayList<String>();
		ViewGroup tabs = (ViewGroup) phone.view("mRadioGroup_content");
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names.add(((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0)).getText().toString());
		}
		return names;
	}

	/** Long-presses the channel at from in my grid and drags it onto the one at to, as a finger would. */
	private void drag(int from, int to) {
		DragGrid grid = (DragGrid) phone.view("userGridView");
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(from), from, from);
		View target = grid.getChildAt(to);
		long now = SystemClock.uptimeMillis();
		grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, target.getLeft() + 5, target.getTop() + 5, 0));
		grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, target.getLeft() + 5, target.getTop() + 5, 0));
	}

	@Test
	public void addRemoveAndReorderReachTheServerAndTheNewsTabs() throws Exception {
		start();
		run("click right_img1", "wait 1", "click right_text1", "item otherGridView 0", "wait 1", "item otherGridView 0", "wait 1",
				"item userGridView 2", "wait 1");
		assertEquals(Arrays.asList("1", "2", "4", "5"), mine());

		drag(3, 2);
		run("click right_text1", "wait 1");
		assertEquals(Arrays.asList("1", "2", "5", "4"), mine());
		run("back", "wait 1");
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
		int port = new java.net.URL(server().url()).getPort();
		NewsServer before = server();
		before.stop();
		try {
			run("item otherGridView 0", "wait 1");
			assertEquals("请检查网络，稍后再试", toast());
		} finally {
			device.Phone.news = NewsServer.start(port, "stubs/server/news.data");
		}
		run("back", "wait 1");
		assertEquals(Arrays.asList("推荐", "本地", "体育"), tabs());
	}
}
