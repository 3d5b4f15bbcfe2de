/*
 * Shows one picture of a picture wall inside a given page view, loading it off the UI thread and
 * posting the result back through a Handler. After the constructor, init must bind the widgets
 * before showPic is called. showPic records the URL; then a worker on PicScanActivity.executor
 * tries the memory cache, then a file under evenning/picWalls/ named by the MD5 of the URL, and
 * finally downloads to that file. The worker, the handler and the menu actions all share the url,
 * info and imgCache fields. A long press from DragImageView opens a bottom menu whose save and
 * delete choices either copy the stored file to evenning/savedImg/ or ask the server to delete the
 * picture and notify a RefrshViewPager.
 */
package com.bs.encc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.encc.PicScanActivity;
import com.bs.encc.R;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.enty.WallPicsInfo;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.Url;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.ImageCache;
import com.bs.encc.util.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class PicWallView implements View.OnLongClickListener, View.OnClickListener,
		BottomMenuBarDealPicWallView.ChangeSure, DragImageView.ImageViewOnClickListener,
		View.OnLayoutChangeListener {

	private Context context;
	private View view;
	private DragImageView img;
	private TextView repeatPic;
	private ProgressBar bar;
	private String url = "";
	private BottomMenuBarDealPicWallView bottomMenuBarDealPicWallView;
	private ImageCache imgCache;
	private WallPicsInfo info;
	private RefrshViewPager listener;
	/**
	 * Files longer than this many bytes are decoded through getSmallBitmap instead of being
	 * decoded directly.
	 */
	private int picMaxSize = 202833;
	/**
	 * Passed unchanged to the bottom menu.
	 */
	private boolean flag = true;

	public PicWallView(Context c, View v, boolean flag) {
		this.context = c;
		this.view = v;
		this.flag = flag;
		// Every layout change of the page reaches onLayoutChange, which reads img, so init must
		// run before the view is first laid out.
		v.addOnLayoutChangeListener(this);
	}

	/**
	 * Scales to the two values from getResolution and keeps the aspect ratio: a picture at least
	 * as tall as it is wide is fitted to resolution[1], and a wider one to resolution[0]. For
	 * example, with 1080 and 1920, a 500x1000 bitmap gives w = (int)(1920/1000*500) = 960 and h =
	 * 1920, and a 1000x500 bitmap gives h = (int)(1080/1000*500) = 540 and w = 1080.
	 */
	private Bitmap zoomBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		float[] resolution = CommonUtil.newInstance.getResolution(context);
		float newW = resolution[0];
		float newH = resolution[1];

		if (w <= h) {
			w = (int) (newH / h * w);
			h = (int) newH;
		} else if (w > h) {
			h = (int) (newW / w * h);
			w = (int) newW;
		}

		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * 弹出更改头像菜单
	 */
	private void showChangeHeadMenu() {
		// A new menu is built on every long press and anchored to img, with this object receiving
		// the save and delete choices.
		bottomMenuBarDealPicWallView = new BottomMenuBarDealPicWallView(
				context, img, R.layout.popup_pic_wall_deal,flag);
		bottomMenuBarDealPicWallView.setListener(this);
		bottomMenuBarDealPicWallView.showMenu();
	}

	/**
	 * Must run before showPic, because the loading code and the handler use img, repeatPic and
	 * bar.
	 */
	public void init() {
		img = (DragImageView) view.findViewById(R.id.img);
		repeatPic = (TextView) view.findViewById(R.id.repeat);
		bar = (ProgressBar) view.findViewById(R.id.pro);

		img.setOnLongClickListener(this);
		repeatPic.setOnClickListener(this);

		img.setListener(this);
	}

	public void showPic(WallPicsInfo wallPicsInfo) {
		// Null, empty or unchanged URLs are ignored, so calling showPic again for the picture
		// already on screen starts no new load.
		if (wallPicsInfo == null || wallPicsInfo.getUrl() == null)
			return;

		if (wallPicsInfo.getUrl().equals("") || wallPicsInfo.getUrl().equals(url))
			return;

		// url is set before the worker starts, because the cache key and every file path are
		// derived from it.
		info = wallPicsInfo;
		url = wallPicsInfo.getUrl();
		loadLocalAdPic();
	}

	/**
	 * 读取广告图片
	 */
	private void loadLocalAdPic() {
		// The spinner shows and the retry text hides until the handler gets a result; the retry
		// click also takes this path.
		bar.setVisibility(View.VISIBLE);
		repeatPic.setVisibility(View.GONE);

		Runnable run = new Runnable() {

			@Override
			public void run() {
				// what 3 carries a bitmap, and the handler treats what 0 as failure.
				Message msg = handler.obtainMessage();
				msg.what = 3;

				if (imgCache != null) {
					Bitmap bitmap = imgCache.getBitmapFromMemCache(url);
					if (bitmap != null) {
						msg.obj = bitmap;
						handler.sendMessage(msg);
						return;
					}
					loadImg(msg);
				} else {
					// The cache is created lazily on the first load, on the worker thread.
					ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
							context, "Image_cache_param");
					imgCache = new ImageCache(cacheParams);
					loadImg(msg);
				}

			}
		};

		PicScanActivity.executor.execute(run);
	}

	/**
	 * Runs on the worker thread. The disk copy is keyed by the MD5 of url, so the same URL always
	 * maps to the same file.
	 */
	private void loadImg(Message msg) {
		String imgName = CommonUtil.newInstance.getSDcardPath()
				+ "evenning/picWalls/" + MD5.md5(url);
		File file = new File(imgName);
		Bitmap bitmap = null;
		if (file.exists()) {
			if (file.length() > picMaxSize) {
				bitmap = CommonUtil.newInstance.getSmallBitmap(context, imgName);
			} else {
				bitmap = BitmapFactory.decodeFile(imgName);
			}
			// An unreadable file is removed, so the next retry downloads it again instead of
			// failing on the same file.
			if (bitmap == null) {
				file.delete();
				handler.sendEmptyMessage(0);
				return;
			}
			bitmap = zoomBitmap(bitmap);
			imgCache.addBitmapToCache(url, bitmap);
			msg.obj = bitmap;
			handler.sendMessage(msg);
		} else {
			// There is no local file, so the download runs on this same worker thread.
			loadNetAdPic(img);
		}
	}

	private void loadNetAdPic(final ImageView imgView) {
		String imgName = CommonUtil.newInstance.getSDcardPath()
				+ "evenning/picWalls/" + MD5.md5(url);
		try {
			URL netUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) netUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// The stream is written straight to the final path. A partial file is deleted when the
			// copy fails or an exception reaches the catch below.
			if (savePic(is, imgName)) {
				File file = new File(imgName);
				if (file.exists()) {
					Bitmap bitmap;
					if (file.length() > picMaxSize) {
						bitmap = CommonUtil.newInstance.getSmallBitmap(context,
								imgName);
					} else {
						bitmap = BitmapFactory.decodeFile(imgName);
					}
					// A fresh message is needed here because the caller's message was not passed
					// down.
					Message msg = handler.obtainMessage();
					msg.what = 3;

					if (bitmap == null) {
						handler.sendEmptyMessage(0);
						return;
					}
					bitmap = zoomBitmap(bitmap);
					imgCache.addBitmapToCache(url, bitmap);
					msg.obj = bitmap;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(0);
				}
			} else {
				new File(imgName).delete();
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			File file = new File(imgName);
			if (file.exists()) {
				file.delete();
			}
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Returns true only after the whole stream has been copied, and false on any exception. Both
	 * streams are closed in every case, so the caller cannot read inputStream afterwards.
	 */
	private boolean savePic(InputStream inputStream, String fileName) {
		OutputStream os = null;
		try {
			// 2.保存到本地
			os = new FileOutputStream(fileName);
			// 3.写入本地
			int bytesRead = 0;
			byte[] buffer = new byte[1024];
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
			return true;
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			// 4.关闭流
			try {
				if (os != null)
					os.close();
				inputStream.close();
			} catch (IOException e) {
			}
		}
		return false;
	}

	/**
	 * Handler() binds to the looper of the thread that constructs PicWallView, so the widget
	 * updates below run there and not on the worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				if (msg.obj != null && msg.obj instanceof Bitmap) {
					Bitmap bm = (Bitmap) msg.obj;
					img.setImageBitmap(bm);
				}
				bar.setVisibility(View.GONE);
				break;
			// On failure the retry text appears, and clicking it runs loadLocalAdPic again through
			// onClick.
			case 0:
				bar.setVisibility(View.GONE);
				repeatPic.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public void save() {
		final String oldPath = CommonUtil.newInstance.getSDcardPath()
				+ "evenning/picWalls/" + MD5.md5(url);
		final String newPath = CommonUtil.newInstance.getSDcardPath()
				+ "evenning/savedImg/" + MD5.md5(url) + ".jpg";

		if (copyFile(oldPath, newPath)) {
			CommonUtil.newInstance.showMsg(context, "已保存到SD卡下 evenning/savedImg/"
					+ MD5.md5(url) + ".jpg");
		} else {
			CommonUtil.newInstance.showMsg(context, "保存失败");
		}

	}

	/**
	 * Copies through a small buffer after creating the target's parent directories. Returns false
	 * when the source does not exist or any exception occurs; bytesum only feeds the printed
	 * running total.
	 */
	public boolean copyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) {
				InputStream inStream = new FileInputStream(oldPath);
				File file = new File(newPath);
				File parentFile = file.getParentFile();
				if (!parentFile.exists())
					parentFile.mkdirs();
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread;
					System.out.println(bytesum);
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
				return true;
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
		}

		return false;
	}

	/**
	 * info must already be set by showPic, and the listener by setListener, because the success
	 * callback uses both.
	 */
	private void deletePic() {
		HashMap<String, String> changedParamMap = new HashMap<String, String>();
		changedParamMap.put("ids", info.getId());
		changedParamMap.put("token",
				MyUserInfo.userInfo.getToken(context));
		TaskUtil tu = new TaskUtil() {
			@Override
			public void executeAfter(Object obj) {
				// A null result is reported as a network failure, and a reply whose code is not
				// 200 as the picture no longer existing.
				if (obj != null) {
					if (alaJson(obj)) {
						CommonUtil.newInstance.showMsg(context, "删除成功");
						listener.refresh(info.getId());
					} else {
						CommonUtil.newInstance.showMsg(context,
								"删除失败，照片已不存在");
					}
				} else {
					CommonUtil.newInstance.showMsg(context,
							"网络太差，请检查设置");
				}
			}
		};
		tu.execute(Url.deleteWallPics, changedParamMap, "post");
	}

	/**
	 * Returns true only when the reply parses to JSON and its code field is the string 200; a
	 * missing code reads as empty through optString.
	 */
	private boolean alaJson(Object obj) {
		JSONObject json = JSONHelper.getJSON(obj.toString());
		if (json != null) {
			if (json.optString("code").equals("200")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void delete() {
		deletePic();
	}

	public void setListener(RefrshViewPager l) {
		this.listener = l;
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long click, so nothing else happens here; the menu opens
		// from onLong instead.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repeat:
			loadLocalAdPic();
			break;
		}
	}

	public interface RefrshViewPager {
		void refresh(String id);
	}

	@Override
	public void onLong(View view) {
		showChangeHeadMenu();
	}

	/**
	 * This DragImageView callback closes the screen, so context must be an Activity.
	 */
	@Override
	public void onSimgTop(View view) {
		((Activity) context).finish();
	}

	/**
	 * A layout change makes the image fill its parent, when it does not already.
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Because both dimensions are checked first, the params are replaced once, and later
		// layout changes return here.
		if (img.getLayoutParams().width == RelativeLayout.LayoutParams.FILL_PARENT
				&& img.getLayoutParams().height == RelativeLayout.LayoutParams.FILL_PARENT)
			return;
		RelativeLayout.LayoutParams parasm = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		img.setLayoutParams(parasm);
	}
}
