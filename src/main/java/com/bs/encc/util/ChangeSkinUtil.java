/*
 * Switches the app theme through SkinManager and records the choice under the "skin" preference. A
 * name contained in SkinChangeDialog.skinName0 restores the default theme at once. Any other name
 * is split on "_", and its second part names a skin file in the app's external files directory. If
 * that file is absent it is copied from assets on a worker thread, and loading then happens on the
 * main thread through the handler. The ChangeSuc listener gets the first part of the name on
 * success and null when loading fails.
 */
package com.bs.encc.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.feng.skin.manager.listener.ILoaderListener;
import cn.feng.skin.manager.loader.SkinManager;
import cn.feng.skin.manager.util.L;

import com.bs.encc.dialog.SkinChangeDialog;

import java.io.File;
import java.io.IOException;

/**
 *@类的功能、说明等:切换皮肤
 *@备注:皮肤文件放在sdcard/Android/data/packagename/files/
 */
public class ChangeSkinUtil {
	private String SKIN_NAME = "";
	private String SKIN_DIR = "";
	private Context context;
	private AssetCopyer cope;
	private ChangeSuc listener;
	
	public ChangeSkinUtil(Context context){
		this.context = context;
	}
	
	public interface ChangeSuc{
		public void suc(String skinName);
	}
	
	/**设置监听器**/
	public void setListener(ChangeSuc listener){
		this.listener = listener;
	}
	
	public void changeSkin(String skinName){
		this.SKIN_NAME = skinName;
		// The test uses contains, so any name that is a substring of skinName0 also counts as the
		// default skin.
		if(SkinChangeDialog.skinName0.contains(skinName)){ //默认的皮肤
			onSkinResetClick();
			if(listener != null){
				listener.suc(SkinChangeDialog.skinName0.split("_")[0]);
				CommonUtil.newInstance.showMsg(context, "切换成功");
			}
		}else{
			// The name needs at least one "_": "blue_skin1.skin" gives the file "skin1.skin" and
			// later reports "blue"; a name without "_" throws ArrayIndexOutOfBoundsException here.
			getSkinPath(SKIN_NAME.split("_")[1]);
			onSkinSetClick();
		}
	}
	
	/**获取皮肤路径**/
	private String getSkinPath(String skinName){
		SKIN_DIR = CommonUtil.getDirStr() + File.separator + "Android"+File.separator+"data"+File.separator+context.getPackageName() +File.separator+"files"+File.separator+ skinName;
		return SKIN_DIR;
	}
	
    protected void onSkinResetClick() {
    	SkinManager.getInstance().restoreDefaultTheme();
    	// An empty "skin" value records that the default theme is active.
    	SharedPreferenceUtil.saveString(context, "skin", "", CommonUtil.preName);
    }
    
    /**设置皮肤**/
    private void onSkinSetClick() {
        File skin = new File(SKIN_DIR);
		if(!skin.exists()){//不存在
			if(cope == null){
				cope = new AssetCopyer(context);
			}
			startThreadCopySkinToSdcard();
		}else{
			// Even when the file exists, loading goes through the handler, so both branches reach
			// loadSkin the same way on the handler's thread.
			handler.sendEmptyMessage(1);
		}
    }

    private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only code 1 starts a load; other codes, such as 2 sent after a failed copy, fall
			// through to default.
			switch (msg.what) {
			case 1://皮肤已经复制到sdcard里了，可以加载了
				File skin = new File(SKIN_DIR);
				loadSkin(skin);
				break;
			default:
				break;
			}
		}
    };
    
    private void loadSkin(File skin){
    	SkinManager.getInstance().load(skin.getAbsolutePath(),
                new ILoaderListener() {
					@Override
					public void onStart() {
						 L.e("startloadSkin");
					}
					
					@Override
					public void onSuccess() {
						L.e("loadSkinSuccess");
						// Saving the full name, not just the label, keeps the file part needed to
						// find the same skin again.
						SharedPreferenceUtil.saveString(context, "skin", SKIN_NAME, CommonUtil.preName);
						if(listener != null){
							CommonUtil.newInstance.showMsg(context, "切换成功");
							listener.suc(SKIN_NAME.split("_")[0]);
						}
					}
					
					@Override
					public void onFailed() {
						L.e("loadSkinFail");
						if(listener != null){
						    CommonUtil.newInstance.showMsg(context, "切换失败");
							listener.suc(null);
						}
					}
				});
    }
    
    /***拷贝皮肤包到sdcard**/
    private void startThreadCopySkinToSdcard(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {//先拷贝皮肤包到sdcard再去切换皮肤
					cope.copy();
					handler.sendEmptyMessage(1);
				} catch (IOException e) {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
}
