/*
 * The phone's part, which Robolectric stands in for here (no device or emulator can be had). It
 * starts the news server stand-in in-process (or uses the one that -Dencc.host names), points
 * the app at it, launches com.bs.encc.StartActivity as the launcher would, through the app's own
 * manifest, application class and resources, and grants the permissions the app asks for, as a
 * user allowing them would. It then reads commands from standard input, one a line, and after
 * each prints what the screen shows (commands: see HELP below).
 *
 * Run: see README.md ("Start").
 */
package device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bs.encc.StartActivity;
import com.tencent.TIMStore;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewShadow.class)
public class Phone {
	static final String HELP = "commands: click <id> | longclick <id> | longclick <list id> <position> | type <id> <text> | item <list or pager id> <position>"
			+ " | back | menu <item id or title> (of a long-pressed row's context menu, else the options menu) | link <web id> <url> | js <web id> <method> [args…] | wait <seconds>"
			+ " | pick <file> | drag <grid id> <from> <to> | swipe <id> <dx> <dy> | seek <bar id> <progress> | rotate | restart | screen | quit";

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** Activities started together below the top one: created when they come to the top. */
	private final List<ActivityController<? extends Activity>> unborn = new ArrayList<ActivityController<? extends Activity>>();
	private final PrintStream out = System.out;
	private ShadowActivity.IntentForResult outside;
	private android.widget.Toast lastToast;
	private NewsServer server;

	/** The server stand-in this process started, if any. */
	public static NewsServer news;

	/** Starts the server stand-in unless -Dencc.host names a running one (or it runs already). */
	public static NewsServer serveNews() throws Exception {
		if (System.getProperty("encc.host") != null) {
			return null;
		}
		news = NewsServer.start(0, dataFile());
		System.setProperty("encc.host", news.url());
		return news;
	}

	/** The news server's data file. */
	static String dataFile() {
		return System.getProperty("encc.data", "stubs/server/news.data");
	}

	public static void main(String[] args) {
		JUnitCore core = new JUnitCore();
		core.addListener(new TextListener(System.err));
		System.exit(core.run(Phone.class).wasSuccessful() ? 0 : 1);
	}

	/**
	 * The chat groups of the news server's channels, which the news site makes on the IM service: each
	 * in the IM stand-in with its name, owned by the data file's admin account.
	 */
	static void channelGroups() throws Exception {
		String admin = null;
		List<String[]> channels = new ArrayList<String[]>();
		for (String[] f : NewsServer.records(dataFile())) {
			if (f[0].equals("admin")) {
				admin = f[1];
			} else if (f[0].equals("channel") && !f[5].isEmpty()) {
				channels.add(f);
			}
		}
		for (String[] c : channels) {
			if (!TIMStore.get().isMember(c[5], admin)) {
				TIMStore.get().createGroup(c[5], c[6], "Public", admin, new ArrayList<String>());
			}
		}
	}

	/** Starts the server stand-in (unless one is named), grants the permissions and launches the app. */
	public void launch() throws Exception {
		server = serveNews();
		channelGroups();
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
		Shadows.shadowOf(app).grantPermissions(permissions);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		fromLauncher();
	}

	/** Stops the app as the phone does, then the launcher starts it again; its preferences and files stay. */
	public void restart() throws Exception {
		// Unlike a phone, where the stopped app's process ends, everything here runs in one JVM,
		// so static fields such as a login flag keep their values across a restart.
		close();
		fromLauncher();
	}

	private void fromLauncher() throws Exception {
		start(new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(RuntimeEnvironment.getApplication(), StartActivity.class)), true);
		settle(2000);
	}

	/** Closes every screen, as the phone does when the app is stopped. */
	public void close() {
		stack.removeAll(unborn);
		unborn.clear();
		for (int i = stack.size() - 1; i >= 0; i--) {
			try {
				stack.get(i).pause().stop().destroy();
			} catch (Exception e) {
				out.println("! " + e);
			}
		}
		stack.clear();
	}

	/** Carries out one command line and lets the app run on for a moment. */
	public void exec(String line) throws Exception {
		command(line.trim().replace("$HOST", System.getProperty("encc.host")).split("\\s+", 3));
		settle(300);
	}

	@Test
	public void run() throws Exception {
		launch();
		out.println("news server: " + System.getProperty("encc.host"));
		screen();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			out.println("> " + line);
			if (line.equals("quit")) {
				break;
			}
			try {
				exec(line);
			} catch (Exception e) {
				out.println("! " + e);
			}
			screen();
		}
		if (server != null) {
			server.stop();
		}
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Puts the activity on top, created at once or, when others start after it together, when it comes to the top. */
	private void start(Intent intent, boolean create) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if (!stack.isEmpty() && !unborn.contains(stack.get(stack.size() - 1))) {
			stack.get(stack.size() - 1).pause().stop();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		stack.add(controller);
		if (create) {
			out.println("(" + cls.getSimpleName() + " starts)");
			controller.setup();
		} else {
			unborn.add(controller);
		}
	}

	/** Runs the main looper and background work for ms, starting and finishing activities as the system would. */
	public void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			if (top() != null) {
				hookAnimations(root());
			}
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			boolean changed = true;
			while (changed) {
				changed = false;
				for (int i = stack.size() - 1; i >= 0; i--) {
					ShadowActivity.IntentForResult next;
					while ((next = Shadows.shadowOf(stack.get(i).get()).getNextStartedActivityForResult()) != null) {
						if (next.intent.getComponent() == null && next.intent.getAction() != null) {
							outside = next;
							outside(next.intent);
						}
					}
				}
				List<Intent> started = new ArrayList<Intent>();
				Intent intent;
				while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (intent.getComponent() != null) {
						started.add(0, intent);
					}
				}
				for (int n = 0; n < started.size(); n++) {
					start(started.get(n), n == started.size() - 1);
					changed = true;
				}
				for (int i = stack.size() - 1; i >= 0; i--) {
					if (stack.get(i).get().isFinishing()) {
						finish(i);
						changed = true;
					}
				}
				Shadows.shadowOf(Looper.getMainLooper()).idle();
			}
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * A view hears when its animation starts and ends, as the phone's drawing of frames tells it
	 * (Robolectric runs an animation's clock but draws no frames).
	 */
	private static void hookAnimations(final View v) throws Exception {
		android.view.animation.Animation animation = v.getAnimation();
		if (animation != null) {
			java.lang.reflect.Field field = android.view.animation.Animation.class.getDeclaredField("mListener");
			field.setAccessible(true);
			if (!(field.get(animation) instanceof Frames)) {
				field.set(animation, new Frames(v, (android.view.animation.Animation.AnimationListener) field.get(animation)));
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				hookAnimations(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private static class Frames implements android.view.animation.Animation.AnimationListener {
		private final View view;
		private final android.view.animation.Animation.AnimationListener app;

		Frames(View view, android.view.animation.Animation.AnimationListener app) {
			this.view = view;
			this.app = app;
		}

		private void tell(String method) {
			try {
				Method m = View.class.getDeclaredMethod(method);
				m.setAccessible(true);
				m.invoke(view);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void onAnimationStart(android.view.animation.Animation animation) {
			if (app != null) {
				app.onAnimationStart(animation);
			}
			tell("onAnimationStart");
		}

		@Override
		public void onAnimationEnd(android.view.animation.Animation animation) {
			if (app != null) {
				app.onAnimationEnd(animation);
			}
			tell("onAnimationEnd");
		}

		@Override
		public void onAnimationRepeat(android.view.animation.Animation animation) {
			if (app != null) {
				app.onAnimationRepeat(animation);
			}
		}
	}

	private void outside(Intent intent) {
		Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		String text = (chosen != null ? chosen : intent).getStringExtra(Intent.EXTRA_TEXT);
		out.println("(the app asks the phone for: " + intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "")
				+ (text != null ? " \"" + text + "\"" : "") + ")");
	}

	private void finish(int index) {
		ActivityController<? extends Activity> controller = stack.remove(index);
		Activity finished = controller.get();
		out.println("(" + finished.getClass().getSimpleName() + " finishes)");
		ShadowActivity shadow = Shadows.shadowOf(finished);
		controller.pause().stop().destroy();
		if (index > 0 && index == stack.size()) {
			ActivityController<? extends Activity> below = stack.get(index - 1);
			if (unborn.remove(below)) {
				out.println("(" + below.get().getClass().getSimpleName() + " starts)");
				below.setup();
				return;
			}
			Shadows.shadowOf(below.get()).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
			below.restart().resume();
		}
	}

	// ---- commands ----

	private void command(String[] c) throws Exception {
		switch (c[0]) {
		case "click": target(c[1], false).performClick(); break;
		case "longclick":
			if (c.length > 2) {
				longPress((AdapterView<?>) view(c[1]), Integer.parseInt(c[2]));
			} else {
				target(c[1], true).performLongClick();
			}
			break;
		case "type":
			String text = c.length > 2 ? c[2] : "";
			((EditText) view(c[1])).setText(news == null ? text : text.replace("$SMS", news.lastSmsCode()));
			break;
		case "item": item(view(c[1]), Integer.parseInt(c[2])); break;
		case "back": back(); break;
		case "menu": menu(c[1]); break;
		case "link": link((WebView) view(c[1]), c[2]); break;
		case "js": js((WebView) view(c[1]), c[2]); break;
		case "wait": settle((long) (Double.parseDouble(c[1]) * 1000)); break;
		case "pick": pick(new File(c.length > 2 ? c[1] + " " + c[2] : c[1])); break;
		case "drag":
			String[] positions = c[2].split("\\s+");
			drag((AdapterView<?>) view(c[1]), Integer.parseInt(positions[0]), Integer.parseInt(positions[1]));
			break;
		case "swipe":
			String[] by = c[2].split("\\s+");
			swipe(view(c[1]), Float.parseFloat(by[0]), Float.parseFloat(by[1]));
			break;
		case "seek": seek((android.widget.SeekBar) view(c[1]), Integer.parseInt(c[2])); break;
		// Only the top activity is recreated, and its configuration stays the same; on a phone the
		// orientation would change as well.
		case "rotate": stack.get(stack.size() - 1).recreate(); break;
		case "restart": restart(); break;
		case "screen": break;
		default: out.println(HELP);
		}
	}

	/** The activity a window's context belongs to. */
	private static Activity owner(Context context) {
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity ? (Activity) context : null;
	}

	/** The top activity's popup on the screen, if any: a finished or hidden activity's windows are not shown. */
	private PopupWindow popup() {
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) == top() ? popup : null;
	}

	/** The top activity's latest dialog on the screen, if any (a context menu's window has no activity context). */
	private Dialog dialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog d = dialogs.get(i);
			if (d.isShowing() && (owner(d.getContext()) == top() || d == contextMenu && pressedOn == top())) {
				return d;
			}
		}
		return null;
	}

	private View root() {
		PopupWindow popup = popup();
		if (popup != null) {
			return popup.getContentView();
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			return dialog.getWindow().getDecorView();
		}
		return top().getWindow().getDecorView();
	}

	/** An id by its name: the app's first, then Android's own. */
	private int id(String name) {
		if (name.matches("\\d+")) {
			return Integer.parseInt(name);
		}
		int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
		return id != 0 ? id : top().getResources().getIdentifier(name, "id", "android");
	}

	/** The shown views with the id, at least one. */
	private List<View> views(String name) {
		List<View> views = new ArrayList<View>();
		find(root(), id(name), views);
		if (views.isEmpty()) {
			throw new IllegalArgumentException("no view " + name + " on the screen");
		}
		return views;
	}

	public View view(String name) {
		return views(name).get(0);
	}

	/** Of the shown views with the id, the first that listens for the click or long click; else the first. */
	private View target(String name, boolean longClick) {
		List<View> views = views(name);
		for (View v : views) {
			if (longClick ? v.isLongClickable() : v.hasOnClickListeners()) {
				return v;
			}
		}
		return views.get(0);
	}

	/** Of a pager's pages, only the one on the screen. */
	private static boolean onScreen(View v) {
		if (!(v.getParent() instanceof ViewPager)) {
			return true;
		}
		try {
			java.lang.reflect.Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
			position.setAccessible(true);
			return position.getInt(v.getLayoutParams()) == ((ViewPager) v.getParent()).getCurrentItem();
		} catch (Exception e) {
			return true;
		}
	}

	/** The shown views with the id, in the order of the tree, looking into a pager's current page only. */
	private static void find(View v, int id, List<View> found) {
		if (id == 0 || !v.isShown() || !onScreen(v)) {
			return;
		}
		if (v.getId() == id) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), id, found);
			}
		}
	}

	private void item(View list, int position) {
		if (list instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) list;
			View row = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
			adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
		} else if (list instanceof RecyclerView) {
			View row = ((RecyclerView) list).getLayoutManager().findViewByPosition(position);
			clickable(row).performClick();
		} else if (list instanceof ViewPager) {
			((ViewPager) list).setCurrentItem(position);
		} else {
			throw new IllegalArgumentException("not a list or pager");
		}
	}

	private static View clickable(View view) {
		if (view.hasOnClickListeners()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickable(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void back() {
		PopupWindow popup = popup();
		Dialog dialog = dialog();
		if (popup != null) {
			popup.dismiss();
		} else if (dialog != null) {
			// cancel() closes the dialog even when it was made not cancelable, unlike Android,
			// where back leaves such a dialog on the screen.
			dialog.cancel();
		} else {
			top().onBackPressed();
		}
	}

	/** An item of the context menu that the last long-pressed row showed (or did not), else of the options menu. */
	private void menu(String name) {
		if (pressedOn == top() && (contextMenu == null || contextMenu.isShowing())) {
			ListView items = contextMenu == null ? null : contextMenu.getListView();
			for (int i = 0; items != null && i < items.getCount(); i++) {
				MenuItem item = (MenuItem) items.getItemAtPosition(i);
				if (name.equals(String.valueOf(item.getItemId())) || name.equals(String.valueOf(item.getTitle()))) {
					pressedOn = null;
					items.performItemClick(items.getChildAt(i - items.getFirstVisiblePosition()), i, items.getItemIdAtPosition(i));
					return;
				}
			}
			out.println("(no such item in the context menu: " + name + ")");
			if (items == null) {
				pressedOn = null;
			}
			return;
		}
		// The item goes straight to onOptionsItemSelected whether or not the options menu holds
		// it, unlike Android, which offers only the items the menu was given.
		top().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(id(name)));
	}

	/** The context menu that a long press on a list row showed, if any. */
	private AlertDialog contextMenu;
	/** The activity whose list row was long-pressed last; menu then picks from the row's context menu. */
	private Activity pressedOn;

	/** A long press on a list's row; for a list registered for a context menu, the screen shows the row's menu. */
	private void longPress(AdapterView<?> list, int position) {
		Dialog before = ShadowDialog.getLatestDialog();
		boolean shown = list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
		Dialog menu = ShadowDialog.getLatestDialog();
		contextMenu = shown && menu != before ? (AlertDialog) menu : null;
		pressedOn = top();
		if (contextMenu == null) {
			out.println("(row " + position + " offers no context menu)");
		}
		for (int i = 0; contextMenu != null && i < contextMenu.getListView().getCount(); i++) {
			MenuItem item = (MenuItem) contextMenu.getListView().getItemAtPosition(i);
			out.println("(context menu of row " + position + ": " + item.getItemId() + " " + item.getTitle() + ")");
		}
	}

	private void link(WebView web, String url) {
		Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	/** Calls a method of the page's JS bridge with string arguments. */
	private void js(WebView web, String call) throws Exception {
		String[] parts = call.split("\\s+");
		Object bridge = Shadows.shadowOf(web).getJavascriptInterface("WebJsUtil");
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(parts[0]) && m.getParameterTypes().length == parts.length - 1) {
				Object[] args = new Object[parts.length - 1];
				System.arraycopy(parts, 1, args, 0, args.length);
				m.invoke(bridge, args);
				return;
			}
		}
		throw new IllegalArgumentException("no bridge method " + parts[0]);
	}

	/** Answers the activity last started for a result outside the app (gallery or camera) with the picture. */
	private void pick(File file) {
		if (outside == null) {
			throw new IllegalStateException("the app asked for no picture");
		}
		Intent data = new Intent();
		if ("android.media.action.IMAGE_CAPTURE".equals(outside.intent.getAction())) {
			// The picture always comes back as the "data" extra, even when the app named an
			// EXTRA_OUTPUT Uri. In that case a camera on a phone writes to the Uri instead.
			data.putExtra("data", BitmapFactory.decodeFile(file.getAbsolutePath()));
		} else {
			data.setData(Uri.fromFile(file.getAbsoluteFile()));
		}
		Shadows.shadowOf(top()).receiveResult(outside.intent, Activity.RESULT_OK, data);
		outside = null;
	}

	// ---- a finger on the screen ----

	private long downTime;

	/** A touch event at (x, y) of the window, through the top window as Android hands it on (the activity's own first). */
	private void touch(int action, float x, float y) {
		long now = android.os.SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		View window = root().getRootView();
		if (window == top().getWindow().getDecorView()) {
			top().dispatchTouchEvent(event);
		} else {
			window.dispatchTouchEvent(event);
		}
		event.recycle();
	}

	/** Where (x, y) of the view is in its window. */
	private static float[] at(View v, float x, float y) {
		int[] location = new int[2];
		v.getLocationInWindow(location);
		return new float[] { location[0] + x, location[1] + y };
	}

	/** The finger goes down at (x, y), moves by (dx, dy) in steps of a frame, and lifts. */
	private void stroke(float[] from, float dx, float dy, long holdMs) {
		touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMs));
		for (int step = 1; step <= 10; step++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			touch(MotionEvent.ACTION_MOVE, from[0] + dx * step / 10, from[1] + dy * step / 10);
		}
		touch(MotionEvent.ACTION_UP, from[0] + dx, from[1] + dy);
	}

	private void swipe(View v, float dx, float dy) {
		stroke(at(v, v.getWidth() / 2f, v.getHeight() / 2f), dx, dy, 16);
	}

	/** A long press on the cell at from, then the finger moves onto the cell at to and lifts. */
	private void drag(AdapterView<?> grid, int from, int to) {
		View a = grid.getChildAt(from - grid.getFirstVisiblePosition());
		View b = grid.getChildAt(to - grid.getFirstVisiblePosition());
		float[] start = at(a, a.getWidth() / 2f, a.getHeight() / 2f);
		float[] end = at(b, b.getWidth() / 2f, b.getHeight() / 2f);
		stroke(start, end[0] - start[0], end[1] - start[1], android.view.ViewConfiguration.getLongPressTimeout() + 200);
	}

	/** The finger goes down on the bar where the progress is, and lifts there. */
	private void seek(android.widget.SeekBar bar, int progress) {
		float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		float[] point = at(bar, bar.getPaddingLeft() + width * (progress - bar.getMin()) / (bar.getMax() - bar.getMin()),
				bar.getHeight() / 2f);
		stroke(point, 0, 0, 16);
	}

	// ---- the screen ----

	private void screen() {
		Activity activity = top();
		out.println("== " + (activity == null ? "(no activity)" : activity.getClass().getName()));
		android.widget.Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast != lastToast) {
			out.println("toast: " + ShadowToast.getTextOfLatestToast());
			lastToast = toast;
		}
		if (activity == null) {
			return;
		}
		View root = root();
		if (root != activity.getWindow().getDecorView()) {
			out.println("-- over it:");
		}
		print(root, "  ");
	}

	private String idName(View v) {
		if (v.getId() == View.NO_ID) {
			return null;
		}
		if ((v.getId() & 0xff000000) == 0) {
			return String.valueOf(v.getId());
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return String.valueOf(v.getId());
		}
	}

	private void print(View v, String indent) {
		if (!v.isShown() || !onScreen(v)) {
			return;
		}
		String id = idName(v);
		StringBuilder line = new StringBuilder();
		if (v instanceof CompoundButton) {
			line.append(((CompoundButton) v).getText()).append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			line.append('"').append(((TextView) v).getText()).append('"');
		} else if (v instanceof EditText) {
			line.append("(").append(((EditText) v).getHint()).append(")");
		} else if (v instanceof WebView) {
			line.append(WebViewShadow.page((WebView) v));
		} else if (v instanceof ViewPager) {
			line.append("page ").append(((ViewPager) v).getCurrentItem());
		}
		boolean list = v instanceof AdapterView || v instanceof RecyclerView;
		if (id != null || line.length() > 0 || list) {
			out.println(indent + (id == null ? "" : id + " ") + v.getClass().getSimpleName() + (line.length() > 0 ? " " + line : "")
					+ (v.isEnabled() ? "" : " (disabled)"));
		}
		if (list) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.println(indent + "  [" + i + "] " + texts(group.getChildAt(i)));
			}
			return;
		}
		if (v instanceof ViewGroup && !(v instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + (id != null ? "  " : ""));
			}
		}
	}

	private static String texts(View v) {
		if (!v.isShown()) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) {
					sb.append(sb.length() > 0 ? " | " : "").append(t);
				}
			}
		}
		return sb.toString();
	}
}
