/*
 * Full-screen image viewer. It takes an image URL from the intent, trims it, and asks the shared
 * multi-threaded downloader to fetch it while a progress bar shows. The downloader reports back
 * through picDownResult. On success the static image is enabled, or the view switches to the gif
 * view when the stored file decodes as gif; on failure a retry control appears, and the retry
 * downloads again with other arguments. A tap on the image or gif closes the screen, and a long
 * press opens a bottom menu whose save action copies the cached file into a savedImg folder.
 * onDestroy sets the downloader's end flag.
 */
package com.bs.encc.tencent;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bs.encc.R;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.base.MyApplication;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.DownLoadPicForManyThread;
import com.bs.encc.util.MD5;
import com.bs.encc.view.BottomMenuBarDealPicWallView;
import com.bs.encc.view.DragImageView;
import com.bs.encc.view.MyGif;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageViewActivity extends BaseActivity implements View.OnClickListener,DownLoadPicForManyThread.PicDownLoadedListener,DragImageView.ImageViewOnClickListener,BottomMenuBarDealPicWallView.ChangeSure,View.OnLongClickListener{
	/**
	 * Never changed in the shown code; passed to the bottom menu when it is built.
	 */
	private boolean flag=false;
	private DragImageView  imageView;
	private String imageUrl;
	private ImageView backImage;
	private ProgressBar pro;
	private MyGif myGif;
	private TextView repeatDown;
	private BottomMenuBarDealPicWallView bottomMenuBarDealPicWallView;
	
	@Override
	protected void createUI(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);  //隐藏状态栏
        setContentView(R.layout.activity_image_view);
        
	}

	@Override
	protected void bindData() {
		imageView=(DragImageView) findViewById(R.id.image);
		myGif=(MyGif) findViewById(R.id.gif);
		backImage=(ImageView) findViewById(R.id.left_img1);
		pro=(ProgressBar) findViewById(R.id.pro);
		repeatDown=(TextView) findViewById(R.id.repeat);
	}

	@Override
	protected void bindEvent() {
		imageUrl=getIntent().getStringExtra("imageUrl");
		if(imageUrl!=null&&imageUrl.contains("http://")){
			String[] urlArray=imageUrl.split("http://");
			if(urlArray.length>1){
				imageUrl="http://"+urlArray[urlArray.length-1];
			}
		}
		
		// Disabled until picDownResult reports success.
		imageView.setEnabled(false);
		// The downloader is a shared instance, so this screen registers itself as the listener and
		// clears the end flag that onDestroy sets to true before it starts the download.
		DownLoadPicForManyThread.getDownLoadPicForManyThread(context).setListener(this);
		DownLoadPicForManyThread.getDownLoadPicForManyThread(context).setEndFlag(false);
		// First attempt: the size argument is 1024*1024, the target is the app folder on the SD
		// card, and the last argument is 4.
		DownLoadPicForManyThread.getDownLoadPicForManyThread(context).setBitmap(imageView, this.imageUrl,
				1024*1024,
				CommonUtil.newInstance.getSDcardPath() + CommonUtil.newInstance.getMyDir() + File.separator,4);
		
		backImage.setOnClickListener(this);
		repeatDown.setOnClickListener(this);
		imageView.setListener(this);
		imageView.setOnLongClickListener(this);
		
		myGif.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img1:
			finish();
			break;
		case R.id.gif:
			finish();
			break;
		case R.id.repeat:
			repeatDown.setVisibility(View.GONE);
			pro.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.VISIBLE);
			// The retry hides the retry text, shows progress again and downloads with 200*1024,
			// the app's internal files folder and 6.
			DownLoadPicForManyThread.getDownLoadPicForManyThread(context).setBitmap(imageView, this.imageUrl,
					200 * 1024,
					MyApplication.getContext().getFilesDir()  + File.separator,
					6);
			break;
		}
	}
	
	/**
	 * 图片下载结束回调，成功时按普通图或gif动态图显示，失败时显示重新下载
	 */
	@Override
	public void picDownResult(String result) {
		pro.setVisibility(View.GONE);
		// Only the exact success string counts as success; any other result shows the back button
		// and the retry text and keeps the image disabled.
		if(result.equals("成功")){
			if(!isGif()){
			imageView.setEnabled(true);
			}else{
				//加载动态图
				imageView.setVisibility(View.GONE);
				myGif.setVisibility(View.VISIBLE);
				// The gif path is the same one isGif inspects: the SD card folder plus the MD5 of
				// the URL.
				myGif.setGif(CommonUtil.newInstance.getSDcardPath() + CommonUtil.newInstance.getMyDir()
						+ File.separator + MD5.md5(imageUrl));
			}
			backImage.setVisibility(View.GONE);
		}else{
			backImage.setVisibility(View.VISIBLE);
			imageView.setEnabled(false);
			repeatDown.setVisibility(View.VISIBLE);
		}
	}

	
	
	/**
	 * 判断图片是不是动态图片gif
	 * @return boolean
	 */
	private boolean isGif(){
		String imgName = CommonUtil.newInstance.getSDcardPath() + CommonUtil.newInstance.getMyDir()
				+ File.separator + MD5.md5(imageUrl);
		BitmapFactory.Options op = new BitmapFactory.Options();
		// Only the bounds are decoded, so no pixels are loaded but outMimeType is still filled; a
		// missing or undecodable file leaves it null and isGif returns false.
		op.inJustDecodeBounds = true;
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
		BitmapFactory.decodeFile(imgName, op);
		String imageType= op.outMimeType;
		if(imageType!=null&&imageType.contains("gif")){//用gif
			return true;
		}else{
			return false;
		}
		
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets the end flag so the shared downloader is told this screen has closed.
		DownLoadPicForManyThread.getDownLoadPicForManyThread(context).setEndFlag(true);
	}

	@Override
	public void onLong(View view) {
		int id=view.getId();
		switch (id) {
		case R.id.image:
			// The long press reported by the DragImageView listener opens the menu only for the
			// image view.
			showChangeHeadMenu();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onSimgTop(View view) {
		int id=view.getId();
		switch (id) {
		case R.id.image:
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public boolean onLongClick(View arg0) {
		// Returning true consumes the standard long click; the menu is opened from onLong.
		return true;
	}
	
	private void showChangeHeadMenu() {
		bottomMenuBarDealPicWallView=new BottomMenuBarDealPicWallView(context, imageView, R.layout.popup_pic_wall_deal,flag);
		bottomMenuBarDealPicWallView.setListener(this);
		bottomMenuBarDealPicWallView.showMenu();
	}


	@Override
	public void save() {
		// Copies the cached file under "evenning/" on the SD card into "evenning/savedImg/" with a
		// ".jpg" suffix; both file names are the MD5 of the URL.
		String oldPath= CommonUtil.newInstance.getSDcardPath() + "evenning/" + MD5.md5(imageUrl);
		String newPath= CommonUtil.newInstance.getSDcardPath() + "evenning/savedImg/" + MD5.md5(imageUrl) + ".jpg";
		if(copyFile(oldPath, newPath)){
			CommonUtil.newInstance.showMsg(context, "已保存到SD卡下 "+"evenning/savedImg/"+MD5.md5(imageUrl)+".jpg");
		}else{
			CommonUtil.newInstance.showMsg(context, "保存失败");
		}
		
	}
	
	@Override
	public void delete() {
		
	}
	
	/** 
     *  复制单个文件 
     *   
     * @param oldPath String 原文件路径 如：c:/fqf.txt 
     * @param newPath String 复制后路径 如：f:/fqf.txt 
     * @return boolean 
     */   
   public boolean copyFile(String oldPath, String newPath) {   

      // Stays false when the source file does not exist, because the copy branch is skipped.
      boolean isOk = false;   

      try {   

         int bytesum = 0;   

         int byteread = 0;   

         File oldfile = new File(oldPath);   

         if (oldfile.exists()) { // 文件存在时   

            InputStream inStream = new FileInputStream(oldPath); // 读入原文件   

             File newFile=new File(newPath);
             File parent =newFile.getParentFile();
             // Creates the target's parent folders so the output stream can open the file.
             if(!parent.exists()){
            	 parent.mkdirs();
             }
            FileOutputStream fs = new FileOutputStream(newPath);   

            // Copies in 1444-byte chunks until read returns -1; bytesum is a running total that is
            // only printed.
            byte[] buffer = new byte[1444];   

            while ( (byteread = inStream.read(buffer)) != -1) {   

               bytesum += byteread; // 字节数 文件大小   

               System.out.println(bytesum);   

               fs.write(buffer, 0, byteread);   

            }   

            inStream.close();   

            fs.close();   

            isOk = true;   

         }   

      }   

      catch (Exception e) {   

         System.out.println("复制单个文件操作出错");   

         // Any exception during the copy makes the method return false.
         isOk = false;   

           

      }   

      return isOk;   

   }  
	
}
