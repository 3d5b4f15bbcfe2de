/*
 * Stand-in for Android-Skin-Loader's cn.feng.skin.manager.loader.SkinManager. A skin file here is
 * a properties file of colours ("key=#RRGGBB"); a view takes part when its tag is "skin:<key>"
 * (its background becomes that colour). The current skin's path is kept in the loader's own
 * preferences, so that load() restores it after a restart.
 */
package cn.feng.skin.manager.loader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import cn.feng.skin.manager.listener.ILoaderListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

public class SkinManager {
	private static final String PREF = "skin_loader";
	private static final String PATH = "skin_path";
	private static SkinManager instance;
	private Context context;
	private Map<String, Integer> colors = new HashMap<String, Integer>();
	/** Each skinned view's own background, put back by the default skin. */
	private WeakHashMap<View, Drawable> originals = new WeakHashMap<View, Drawable>();

	public static synchronized SkinManager getInstance() {
		if (instance == null) {
			instance = new SkinManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Loads the skin saved by the last successful load, if there is one. */
	public void load() {
		String path = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(PATH, null);
		if (path != null) {
			load(path, null);
		}
	}

	public void load(String skinPackagePath, ILoaderListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		Map<String, Integer> loaded = read(skinPackagePath);
		if (loaded == null) {
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}
		colors = loaded;
		savePath(skinPackagePath);
		if (listener != null) {
			listener.onSuccess();
		}
	}

	public void restoreDefaultTheme() {
		colors = new HashMap<String, Integer>();
		savePath(null);
	}

	private void savePath(String path) {
		if (context != null) {
			context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(PATH, path).apply();
		}
	}

	private Map<String, Integer> read(String path) {
		try {
			Properties props = new Properties();
			InputStream in = new FileInputStream(new File(path));
			try {
				props.load(in);
			} finally {
				in.close();
			}
			Map<String, Integer> map = new HashMap<String, Integer>();
			for (String key : props.stringPropertyNames()) {
				map.put(key, Color.parseColor(props.getProperty(key).trim()));
			}
			return map.isEmpty() ? null : map;
		} catch (Exception e) {
			return null;
		}
	}

	/** Gives every "skin:<key>" view under root the current skin's colour, or its own background. */
	public void apply(View root) {
		Object tag = root.getTag();
		if (tag instanceof String && ((String) tag).startsWith("skin:")) {
			if (!originals.containsKey(root)) {
				originals.put(root, root.getBackground());
			}
			Integer color = colors.get(((String) tag).substring(5));
			if (color != null) {
				root.setBackground(new ColorDrawable(color));
			} else {
				root.setBackground(originals.get(root));
			}
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				apply(group.getChildAt(i));
			}
		}
	}
}
