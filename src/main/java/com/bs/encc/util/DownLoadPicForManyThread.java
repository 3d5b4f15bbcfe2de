/*
 * Loads images into ImageViews on a five-thread pool. It looks first in a memory cache, then in a
 * disk file named by the MD5 of the URL under the given folder, and finally downloads over HTTP to
 * that file. A file bigger than picMaxSize is decoded smaller, each decoded bitmap is scaled
 * against MainActivity.scrrenWH, and the result is posted to the main-thread handler. The handler
 * sets the image and reports "成功" or "失败" to the listener. Setting endFlag stops queued tasks from
 * starting work and stops results from being shown. The memory cache is created lazily by the
 * first task that runs.
 */
package com.bs.encc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.bs.encc.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 *@类的功能、说明等:下载网络图片线程池
 */
public class DownLoadPicForManyThread {
	/**
	 * Five threads means up to five downloads and decodes run at once; further tasks wait in the
	 * queue.
	 */
	public Executor executor = Executors.newFixedThreadPool(5);
	private  Context context;
	private ImageCache imgCache;//内存图片缓存
	private PicDownLoadedListener listener;
	private boolean endFlag = false;
	/**
	 * Shared instance kept by getDownLoadPicForManyThread; the context of the first call is kept
	 * for all later callers.
	 */
	private static DownLoadPicForManyThread downLoadPicForManyThread;
	
	public DownLoadPicForManyThread(Context context){
		this.context = context;
	}
	
	public static DownLoadPicForManyThread getDownLoadPicForManyThread(Context context){
		if(downLoadPicForManyThread == null){
			downLoadPicForManyThread = new DownLoadPicForManyThread(context);
		}
		return downLoadPicForManyThread;
	}
	
	
	/**
	 * 设置bitmap，放到线程池中执行
	 * @param imageView
	 * @param url
	 * @param picMaxSize
	 * @param fileParentPath
	 * @param size
	 */
	public void setBitmap(ImageView imageView,String url,int picMaxSize,String fileParentPath,int size){
		
		// Requests with a null view, an empty url or path, or a non-positive size limit are
		// dropped without any callback.
		if(imageView != null && url != null && !url.equals("") && picMaxSize > 0 && fileParentPath != null && !fileParentPath.equals("")){
			executor.execute(new MyRunnable(imageView,url, picMaxSize, fileParentPath, size));
		}
	}
	
	class MyRunnable implements Runnable{
		ImageView imageView;
		String url;
		int picMaxSize;
		String fileParentPath;
		int size;
		
		public MyRunnable(ImageView im,String u,int pic,String file,int s){
			this.imageView = im;
			this.url = u;
			this.picMaxSize = pic;
			this.fileParentPath = file;
			this.size = s;
		}
		@Override
		public void run() {
			// endFlag is checked only when the task starts, so a download already running still
			// finishes, but the handler then does not show its image.
			if(!endFlag){
				Message msg = handler.obtainMessage();
				msg.what = 3;
				if(imgCache != null){
					Bitmap bm = imgCache.getBitmapFromMemCache(url);
					if(bm != null){
						bm = zoomBitmap(bm);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ImageView", imageView);
						map.put("Bitmap", bm);
						msg.obj = map;
						handler.sendMessage(msg);
					}else{
						loadImg(msg,imageView, url, picMaxSize, fileParentPath,size);
					}
				}else{
					ImageCache.ImageCacheParams cacheParams =  new ImageCache.ImageCacheParams(context, "Image_cache_param");
					imgCache = new ImageCache(cacheParams);
					loadImg(msg,imageView, url, picMaxSize, fileParentPath,size);
				}
			}
		}
		
	}
	
	/**加载图片**/
	private void loadImg(Message msg,ImageView imageView,String url,int picMaxSize,String fileParentPath,int size){
		// fileParentPath is concatenated directly with the hash, so it must end with a separator
		// for the file to land inside that folder.
		String imgName = fileParentPath + MD5.md5(url);
		File file = new File(imgName);
		if(file.exists()){
			Bitmap bm;
			if(file.length() > picMaxSize){//文件大于这个值就压缩
				bm = CommonUtil.newInstance.getSmallBitmap(context,imgName, size);
			}else{
				bm = BitmapFactory.decodeFile(imgName);  //原尺寸
			}
			// A file that cannot be decoded is deleted, so the next request for the same url
			// downloads it again.
			if(bm == null){//解码错误
				file.delete();
				handler.sendEmptyMessage(0);
			}else{
				//解析完成之后取切换到主线程去显示
				bm = zoomBitmap(bm);
				imgCache.addBitmapToCache(url, bm);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ImageView", imageView);
				map.put("Bitmap", bm);
				msg.obj = map;
				handler.sendMessage(msg);
			}
		}else{
			loadNetAdPic(imageView,url,fileParentPath,picMaxSize,size);
		}
	}
	
	/**重新设置图片大小**/
	private Bitmap zoomBitmap(Bitmap bitmap){
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float screenW = MainActivity.scrrenWH[0];
		float screenH = MainActivity.scrrenWH[1];
		
		int newW,newH;

		// Portrait or square images are fitted to the screen height and wider ones to the screen
		// width, keeping the aspect ratio. For example, 500x1000 on a 1080x1920 screen gives newH
		// 1920 and newW 1920/1000*500 = 960. Smaller images are scaled up the same way.
		if (width <= height){
			newW = (int) (screenH / height * width);
			newH = (int) screenH;
		} else{
			newW = (int) screenW;
			newH = (int) (screenW / width * height);
		}
		
		return Bitmap.createScaledBitmap(bitmap, newW, newH, true);
	}
	
	/**
	 * 从网络下载图片
	 */
	private void loadNetAdPic(ImageView imageView,String url,String fileParentPath,
			int picMaxSize,int size) {
		String imgName = fileParentPath + MD5.md5(url);
		try {
			URL netUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) netUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			if(savePic(is, imgName)){//下载成功
				File file = new File(imgName);
				if(file.exists()){
					Bitmap bm;
					if(file.length() > picMaxSize){//文件大于这个值就压缩
						bm = CommonUtil.newInstance.getSmallBitmap(context,imgName, size);
					}else{
						bm = BitmapFactory.decodeFile(imgName);  //原尺寸
					}
					//解析完成之后取切换到主线程去显示
					Message msg = handler.obtainMessage();
					msg.what = 3;
					imgCache.addBitmapToCache(url, bm);
					msg.obj = bm;
					if(bm == null){//解码错误
						handler.sendEmptyMessage(0);
					}else{
						bm = zoomBitmap(bm);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ImageView", imageView);
						map.put("Bitmap", bm);
						msg.obj = map;
						handler.sendMessage(msg);
					}
				}else{
					handler.sendEmptyMessage(0);
				}
			}else{//下载到本地失败
				// A partial file is removed so that a later request does not decode a truncated
				// image.
				new File(imgName).delete();
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			File file = new File(imgName);
			if(file.exists()){
				file.delete();
			}
			handler.sendEmptyMessage(0);
		}
	}
	
	/**保存图片到本地**/
	private boolean savePic(InputStream inputStream,String fileName){
		OutputStream os = null;
		try {
			// 将输入流写入本地文件
			os = new FileOutputStream(fileName);
			// 创建数据缓冲区
			byte[] buffer = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			while ((len = inputStream.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} catch (IOException e) {
			// Any failure returns false; the finally block still closes both streams before the
			// return takes effect.
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if(os != null)
					os.close();
				inputStream.close();
			} catch (IOException e) {
			}
		}
		return true;
	}
	
	public void setEndFlag(boolean endFlag) {
		this.endFlag = endFlag;
	}
	
	public void setListener(PicDownLoadedListener listener){
		this.listener = listener;
	}
	
	public interface PicDownLoadedListener{
		public void picDownResult(String result);
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 0 comes from sendEmptyMessage and carries no view, so it can only report
			// failure.
			switch (msg.what) {
			case 0://图片下载失败
				if(listener != null && !endFlag){
					listener.picDownResult("失败");
				}
				break;
			case 3://成功
				if(msg.obj != null && !endFlag){
					// Code 3 must carry the map of view and bitmap; any other payload counts as a
					// failure.
					if(msg.obj instanceof HashMap){
						HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
						ImageView img = (ImageView) map.get("ImageView");
						Bitmap bm = (Bitmap) map.get("Bitmap");
						img.setImageBitmap(bm);
						if(listener != null){
							listener.picDownResult("成功");
						}
					}else{
						if(listener != null){
							listener.picDownResult("失败");
						}
					}
				}else{
					if(listener != null){
						listener.picDownResult("失败");
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
}
