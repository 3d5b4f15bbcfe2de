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
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bs.encc.StartActivity;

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
			+ " | back | menu <item id> | link <web id> <url> | js <web id> <method> [args…] | wait <seconds>"
			+ " | pick <file> | screen | quit";

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final PrintStream out = System.out;
	private ShadowActivity.IntentForResult outside;
	private CharSequence lastToast;
	private NewsServer server;

	/** The server stand-in this process started, if any. */
	public static NewsServer news;

	/** Starts the server stand-in unless -Dencc.host names a running one (or it runs already). */
	public static NewsServer serveNews() throws Exception {
		if (System.getProperty("encc.host") != null) {
			return null;
		}
		news = NewsServer.start(0, System.getProperty("encc.data", "stubs/server/news.data"));
		System.setProperty("encc.host", news.url());
		return news;
	}

	public static void main(String[] args) {
		JUnitCore core = new JUnitCore();
		core.addListener(new TextListener(System.err));
		System.exit(core.run(Phone.class).wasSuccessful() ? 0 : 1);
	}

	/** Starts the server stand-in (unless one is named), grants the permissions and launches the app. */
	public void launch() throws Exception {
		server = serveNews();
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
		Shadows.shadowOf(app).grantPermissions(permissions);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		start(new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(app, StartActivity.class)), -1);
		settle(2000);
	}

	/** Closes every screen, as the phone does when the app is stopped. */
	public void close() {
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

	private void start(Intent intent, int requestCode) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		out.println("(" + cls.getSimpleName() + " starts)");
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		stack.add(controller);
		controller.setup();
	}

	/** Runs the main looper and background work for ms, starting and finishing activities as the system would. */
	public void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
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
					started.add(0, intent);
				}
				for (Intent next : started) {
					if (next.getComponent() != null) {
						start(next, -1);
						changed = true;
					}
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

	private void outside(Intent intent) {
		out.println("(the app asks the phone for: " + intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "") + ")");
	}

	private void finish(int index) {
		ActivityController<? extends Activity> controller = stack.remove(index);
		Activity finished = controller.get();
		out.println("(" + finished.getClass().getSimpleName() + " finishes)");
		ShadowActivity shadow = Shadows.shadowOf(finished);
		controller.pause().stop().destroy();
		if (index > 0 && index == stack.size()) {
			ActivityController<? extends Activity> below = stack.get(index - 1);
			Shadows.shadowOf(below.get()).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
			below.restart().resume();
		}
	}

	// ---- commands ----

	private void command(String[] c) throws Exception {
		switch (c[0]) {
		case "click": view(c[1]).performClick(); break;
		case "longclick":
			if (c.length > 2) {
				AdapterView<?> list = (AdapterView<?>) view(c[1]);
				int position = Integer.parseInt(c[2]);
				longPressed = new AdapterView.AdapterContextMenuInfo(list.getChildAt(position - list.getFirstVisiblePosition()),
						position, list.getItemIdAtPosition(position));
				out.println("(context menu of row " + position + ")");
			} else {
				view(c[1]).performLongClick();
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
		case "screen": break;
		default: out.println(HELP);
		}
	}

	private View root() {
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			return popup.getContentView();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		return top().getWindow().getDecorView();
	}

	public View view(String name) {
		View root = root();
		View view = null;
		int id = name.matches("\\d+") ? Integer.parseInt(name)
				: top().getResources().getIdentifier(name, "id", top().getPackageName());
		if (id != 0) {
			view = find(root, id);
		}
		if (view == null) {
			throw new IllegalArgumentException("no view " + name + " on the screen");
		}
		return view;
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

	/** The shown view with the id, looking into a pager's current page only. */
	private static View find(View v, int id) {
		if (!v.isShown() || !onScreen(v)) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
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
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		} else if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		} else {
			top().onBackPressed();
		}
	}

	/** The context menu item of the last long-pressed list row, or an options menu item. */
	private void menu(String name) {
		int id = name.matches("\\d+") ? Integer.parseInt(name)
				: top().getResources().getIdentifier(name, "id", top().getPackageName());
		final AdapterView.AdapterContextMenuInfo info = longPressed;
		android.view.MenuItem item = new org.robolectric.fakes.RoboMenuItem(id) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		if (info != null) {
			top().onContextItemSelected(item);
			longPressed = null;
		} else {
			top().onOptionsItemSelected(item);
		}
	}

	private AdapterView.AdapterContextMenuInfo longPressed;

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
			data.putExtra("data", BitmapFactory.decodeFile(file.getAbsolutePath()));
		} else {
			data.setData(Uri.fromFile(file.getAbsoluteFile()));
		}
		Shadows.shadowOf(top()).receiveResult(outside.intent, Activity.RESULT_OK, data);
		outside = null;
	}

	// ---- the screen ----

	private void screen() {
		Activity activity = top();
		out.println("== " + (activity == null ? "(no activity)" : activity.getClass().getName()));
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && toast != lastToast) {
			out.println("toast: " + toast);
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
