/*
 * Collection of app helpers reached statically or through the shared newInstance object. They
 * cover toasts and a single blocking progress dialog, device info, storage folders and cleanup,
 * bitmap downsampling, WebView setup and a multipart upload. The wait dialog, image loader and
 * Random are per-instance state, so callers share them only through newInstance. Storage paths are
 * built from the external storage root plus the folder name returned by getMyDir.
 */
package com.bs.encc.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.internal.http.multipart.Part;
import com.bs.encc.net.AsynImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共方法
 */
public class CommonUtil {

	public static CommonUtil newInstance = new CommonUtil();
	/** 所有SharedPreferences共用的文件名 **/
	public static String preName = "encc";
	/** 签名密钥 **/
	public String signSecret = "encc_sign";
	/** 游客账号后缀 **/
	public String Test = "Test";
	/** ViewPager滑动中，网页不跳转 **/
	public boolean isViewPagerCallSorll = false;
	/** 文章详情链接：.../<contentId>.jhtml **/
	private static final Pattern DETAIL_URL = Pattern.compile("/(\\d+)\\.jhtml(\\?.*)?$");
	/**
	 * Subfolders that makeAllDir creates under the app folder.
	 */
	private static final String[] DIRS = { "adPic", "bgPic", "picWalls", "savedImg" };
	private ProgressDialog waitDialog;
	private AsynImageLoader asynImageLoader;
	private Random random = new Random();

	/** ViewHolder：按id缓存子控件 **/
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// The holder lives in the row view's tag, so a view passed here must not use its tag for
		// anything else; each id is looked up once per row.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}

	public static String getDirStr() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 在dir下建文件名name+ext，返回其路径 **/
	public static String creatFile(String dir, String name, String ext, boolean makeDir, boolean deleteOld) {
		File folder = new File(dir);
		// Only builds the path and optionally deletes an old file; it creates no file. The folder
		// is made only when makeDir is set.
		if (makeDir && !folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, name + ext);
		if (deleteOld && file.exists()) {
			file.delete();
		}
		return file.getAbsolutePath();
	}

	public void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void waitShow(Context context) {
		waitShow(context, "请稍候...");
	}

	public void waitShow(Context context, String msg) {
		// Closes any dialog still showing, so one exists at a time.
		waitCancel();
		waitDialog = new ProgressDialog(context);
		waitDialog.setMessage(msg);
		waitDialog.setCancelable(false);
		waitDialog.show();
	}

	public void waitCancel(Context context) {
		waitCancel();
	}

	public void waitCancel() {
		if (waitDialog != null) {
			try {
				// Dismiss errors are ignored, and the reference is cleared either way.
				waitDialog.dismiss();
			} catch (Exception e) {
			}
			waitDialog = null;
		}
	}

	public int getRandom() {
		// Non-negative and below Integer.MAX_VALUE.
		return random.nextInt(Integer.MAX_VALUE);
	}

	/** 设备MAC地址，取不到时用ANDROID_ID **/
	public String getMac(Context context) {
		String mac = null;
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			mac = wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
		}
		if (mac == null || mac.length() == 0) {
			// Falls back to ANDROID_ID when Wi-Fi gives no address. Colons are removed, e.g.
			// aa:bb:cc:dd:ee:ff becomes aabbccddeeff, and when both are null the result is empty.
			mac = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return mac == null ? "" : mac.replace(":", "");
	}

	public String getSDcardPath() {
		return getDirStr() + File.separator;
	}

	public String getMyDir() {
		return "evenning";
	}

	/** 创建SD卡存储目录 **/
	public void makeAllDir() {
		for (String dir : DIRS) {
			File file = new File(getSDcardPath() + getMyDir() + File.separator + dir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	public AsynImageLoader getAsynImageLoader(Context context) {
		if (asynImageLoader == null) {
			asynImageLoader = new AsynImageLoader(context.getApplicationContext());
		}
		return asynImageLoader;
	}

	/** 按屏幕宽度压缩解码 **/
	public Bitmap getSmallBitmap(Context context, String filePath) {
		// The target size is the screen width in pixels.
		return getSmallBitmap(context, filePath, (int) getResolution(context)[0]);
	}

	/** 压缩解码，宽高都不小于size **/
	public Bitmap getSmallBitmap(Context context, String filePath, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass reads only the dimensions.
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		int min = Math.min(options.outWidth, options.outHeight);
		// Doubles the sample size while the shorter side still reaches size. E.g. 4000x3000 with
		// size 720: 1500 and 750 pass, 375 fails, so inSampleSize is 4 and the result is 1000x750.
		// A size of 0 or less keeps full size.
		while (size > 0 && min / (inSampleSize * 2) >= size) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** 屏幕宽高(px) **/
	public float[] getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new float[] { dm.widthPixels, dm.heightPixels };
	}

	public void saveImage(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			// Written as PNG whatever the path's extension; failures are ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
		}
	}

	public boolean cameraIsCanUse() {
		try {
			Camera camera = Camera.open();
			if (camera == null) {
				return false;
			}
			// Released at once so the camera is free for actual use.
			camera.release();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 清除缓存：删除app目录下的文件，deleteSavedImg为false时保留已保存的图片 **/
	public void cleanSharedPreference(boolean deleteSavedImg) {
		File root = new File(getSDcardPath() + getMyDir());
		File[] files = root.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// savedImg is kept unless deleteSavedImg is true; a missing app folder does nothing.
			if (deleteSavedImg || !file.getName().equals("savedImg")) {
				deleteFiles(file);
			}
		}
	}

	private void deleteFiles(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child);
			}
		}
		// Only files are deleted and directories stay, so the folder layout from makeAllDir
		// survives.
		if (file.isFile()) {
			file.delete();
		}
	}

	public String deleteFrontSpace(String str) {
		int i = 0;
		// Strips leading whitespace only; a string of all spaces becomes empty.
		while (i < str.length() && Character.isWhitespace(str.charAt(i))) {
			i++;
		}
		return str.substring(i);
	}

	/** 文章详情链接返回文章id，其他链接返回-1 **/
	public int getToDetailActivityUrl(String url) {
		if (url == null) {
			return -1;
		}
		Matcher matcher = DETAIL_URL.matcher(url);
		// The id is the digits just before .jhtml at the end of the URL, optionally followed by a
		// query, e.g. .../123.jhtml?x=1 gives 123. Digits beyond int range make parseInt throw.
		return matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
	}

	public Map<String, String> getVersionInfo(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			map.put("versionName", info.versionName);
			// If the lookup fails, the map comes back empty.
			map.put("versionCode", info.versionCode + "");
		} catch (Exception e) {
		}
		return map;
	}

	public WebJsUtil initWebView(WebView webView, Context context) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		WebJsUtil webJsUtil = new WebJsUtil(context);
		// Page scripts reach this object under the name WebJsUtil.
		webView.addJavascriptInterface(webJsUtil, "WebJsUtil");
		return webJsUtil;
	}

	/** multipart/form-data上传，失败返回null **/
	public String sendUpload(String url, Part[] parts) {
		try {
			String boundary = Part.getBoundary();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setRequestMethod("POST");
			// The boundary in this header must match the one Part.sendParts writes between the
			// parts.
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			Part.sendParts(out, parts);
			out.close();
			// A 404 gives null; other error codes make getInputStream throw, which the catch also
			// turns into null.
			if (conn.getResponseCode() == 404) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				body.write(buf, 0, len);
			}
			in.close();
			// The body is read as UTF-8 and then URL-decoded, so percent escapes in the reply are
			// turned back into characters.
			return URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
