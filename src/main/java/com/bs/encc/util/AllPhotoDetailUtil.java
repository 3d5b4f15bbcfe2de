/*
 * Turns a camera or gallery result into a JPEG file and uploads it as a multipart request on a
 * background thread. The owning activity forwards its onActivityResult here, and the request code
 * picks the camera or gallery path. Both paths resolve to a File. A file over picMaxSize is
 * decoded smaller and written again, and then upLoadFile sends it. The URL, field name and
 * listener must be set before a result arrives, because the upload thread reads them when it runs.
 * The field name also names the temporary JPEG, so each field reuses one cache file.
 */
package com.bs.encc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.Part;
import com.android.internal.http.multipart.StringPart;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.net.HttpUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 *@类的功能、说明等:拍照，调用相册的图片detail
 */
public class AllPhotoDetailUtil {

	/**
	 * Request codes the caller must pass to startActivityForResult so that onActivityResult can
	 * route the returned intent.
	 */
	public final int CAMERA_FLAG = 10001;  //用于识别是从相机还是系统相册返回的图片
	public final int GALLERY_FLAG = 10002;
	private String fieldName;
	/**
	 * Threshold in bytes: 1024*200 = 204800, so a 250 KB file is shrunk and re-encoded while a 150
	 * KB one is uploaded as is.
	 */
	private int picMaxSize = 1024*200; //大于这个值压缩
	private String url;
	private Context context;
	private UploadListener listener;

	public AllPhotoDetailUtil(Context context,String fieldname) {
		this.context = context;
		this.fieldName = fieldname;
	}

	/***设置待上传的url***/
	public void setUpLoadUrl(String url){
		this.url = url;
	}
	
	/****设置待上传图片的字段名******/
	public void setFieldName(String filedName){
		this.fieldName = filedName;
	}
	
	
	/*****调用*******/ 
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		// Request codes other than the two flags are ignored, so the activity can forward every
		// result here.
		switch (requestCode) {
		case CAMERA_FLAG:
			dealCameraPic(data);
			break;
		case GALLERY_FLAG:
			dealGalleryPic(data);
			break;
		default:
			break;
		}
	}
	
	private void dealGalleryPic(Intent data){//得到了相册图片
		if(data != null){
			Uri uri = data.getData();
			if(uri != null){
				getPhotoShow(uri);
			}
		}
		
	}

	private void dealCameraPic(Intent data){//得到了相机的图片
		if(data != null){
			Uri uri = data.getData();
			// A camera result either carries a content Uri, which is handled like a gallery pick,
			// or only a Bitmap under the "data" extra, which has to be written to a file first.
			if(uri == null){
				Bundle extras = data.getExtras();
				if(extras != null){
					Bitmap photo = (Bitmap) extras.getParcelable("data");
					//将bitmap转化为file然后进行上传
					try {
						File file = bitMapToFile(photo);
						if(file != null && file.exists()){
							// The bitmap was just written at JPEG quality 100, so even a small
							// image may pass the threshold; in that case it is decoded smaller and
							// written again to the same temporary path.
							if(file.length() > picMaxSize){
								Bitmap bm = CommonUtil.newInstance.getSmallBitmap(context, file.getAbsolutePath());
								file = bitMapToFile(bm);
								if(file != null && file.exists()){
									upLoadFile(file);
								}else{
									CommonUtil.newInstance.showMsg(context, "上传失败");
								}
							}else{
								upLoadFile(file);
							}
						}else{
							CommonUtil.newInstance.showMsg(context, "上传失败");
						}
					} catch (Exception e) {
						CommonUtil.newInstance.showMsg(context, "上传失败");
					}
				}else{
					CommonUtil.newInstance.showMsg(context, "上传失败");
				}
			}else{
				getPhotoShow(uri);
			}
		}
	}
	
	private void getPhotoShow(Uri uri) { //上传之前过大的图片先压缩
		// 得到图片的路径
	    String[] proj = { MediaStore.Images.Media.DATA };
	    // The cast requires the constructor's context to be an Activity; managedQuery ties the
	    // cursor to that activity's lifecycle.
	    Cursor cursor = ((Activity) context).managedQuery(uri, proj, null, null, null);
	    String path;
	    // With no cursor the path comes from MiPictureHelper instead; an empty cursor leaves path
	    // null and ends in the "not found" message.
	    if(cursor == null){
	    	path = MiPictureHelper.getPath(context, uri);
	    }else{
	    	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    path = cursor.moveToFirst() ? cursor.getString(column_index) : null;  //图片的路径
	    }
	    File file = path == null ? null : new File(path);
        if(file != null && file.exists()){
        	if(file.length() > picMaxSize){
				Bitmap photo = CommonUtil.newInstance.getSmallBitmap(context,path);
	        	file = bitMapToFile(photo);
	        	if(file != null && file.exists()){
					upLoadFile(file);
				}else{
					CommonUtil.newInstance.showMsg(context, "上传失败");
				}
			}else{
				upLoadFile(file);
			}
        }else{
        	CommonUtil.newInstance.showMsg(context, "图片不存在");
        }
	}
	
	private File bitMapToFile(Bitmap bitmap) {
		BufferedOutputStream bos;
		File file;
		try {
			// The temporary file is built from the sdcard path, the app directory, "tempDir", the
			// field name and ".jpg"; deleting it first keeps a stale copy from surviving a failed
			// write.
			String myDir = CommonUtil.newInstance.getSDcardPath() + CommonUtil.newInstance.getMyDir();
			String outFilePath = myDir + File.separator + "tempDir";
			// 先删除之前的缓存文件
			File thisFile = new File(outFilePath + fieldName + ".jpg");
			if (thisFile.exists()) {
				thisFile.delete();
			}
			file = new File(
					CommonUtil.creatFile(outFilePath, fieldName, ".jpg", true, false));
			bos = new BufferedOutputStream(new FileOutputStream(file));
			// Quality 100 keeps full detail, so any size reduction comes only from getSmallBitmap
			// before this call.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) { // 创建文件或者bitmap压缩失败时返回null
			file = null;
		}
		return file;
	}
	
	/**
	 * obj is typed Object, but the callers in this class always pass a File.
	 */
	private void upLoadFile(final Object obj) {
		CommonUtil.newInstance.showMsg(context, "请稍候...");
		// 在子线程中上传
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The params part carries a random value and the user token, packed and signed
					// by HttpUtils with signSecret.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("random",
							CommonUtil.newInstance.getRandom() + "");
					map.put("token", MyUserInfo.userInfo.getToken(context));
					Part[] parts = new Part[2];
					String value = HttpUtils.createHttpParams(map,
							CommonUtil.newInstance.signSecret);
					parts[0] = new StringPart("params", value);
					if(!(obj instanceof Bitmap)){
						parts[1] = new FilePart(fieldName, (File) obj);
					}
					String result = CommonUtil.newInstance.sendUpload(url, parts);
					// The listener runs on the upload thread, not the UI thread, and gets a null
					// result on any exception; setUploadListener must have been called first.
					listener.complete(result,fieldName);
				} catch (Exception e) {
					listener.complete(null,fieldName);
				}
			}
		}).start();
	}
	
	public void setUploadListener(UploadListener listener){
		this.listener = listener;
	}
	
	public interface UploadListener{
		/**
		 * 上传完成，失败时result为null
		 * @param result 
		 */
		public void complete(String result,String key);
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(context, msg.what+"", Toast.LENGTH_SHORT).show();
		};
	};
	
	
	
}
