/*
 * Checks a remote endpoint for a newer build of the running app, asks the user whether to update,
 * downloads the package to external storage behind a progress dialog, checks its signature against
 * the installed app and opens the system installer. Network and file work run on worker threads,
 * which report to the UI thread only through mHandler using the integer codes declared below. The
 * call order is checkUpdate, then a network check, then a worker thread that parses the reply,
 * then a DO_UPDATE dialog, then downloadFile, and finally INSTALL_APK. apkUrl, apkFile, fileSize
 * and downLoadFileSize are written by worker threads and read by the handler. Date helpers record
 * in SharedPreferences when the check and the last update happened.
 */
package com.bs.encc.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bs.encc.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManage {
	
	private RequestPer listener;

	// 保存版本检查信息的配置项
	private static final String SETTING_UPDATE_APK_INFO = "setting_updateapkinfo";
	/**
	 * Keys inside the SETTING_UPDATE_APK_INFO preferences file, used by the date helpers at the
	 * end of the class.
	 */
	private static final String UPDATE_DATE = "updatedate";
	private static final String CHECK_DATE = "checkdate";
	private static final String APK_VERSION = "apkversion";
	private static final String APK_VERCODE = "apkvercode";
	/**
	 * Minimum whole days since the recorded update date before checkTodayUpdate can return true.
	 */
	private static final long DefaultMinUpdateDay = 1;

	// 版本检查地址
	public String versionUrl = "";

	/**
	 * Replaced by dealData with the "url" field of the server reply, then passed to downloadFile
	 * when the user confirms.
	 */
	public String apkUrl = "";

	/**
	 * Set by the download thread and read by updateApk on the UI thread after INSTALL_APK arrives.
	 */
	private File apkFile = null;

	private File saveFile = null;

	private Context mContext;

	public ProgressDialog pBar = null;
	
	private String sdcardpath = null;
	
	private final String TAG = "UPDATE";
	
	/**
	 * Codes placed in Message.what by sendMsg and dispatched by the switch in mHandler.
	 */
	public final int DOWNLOAD_BEGIN = 10;
	public final int DOWNLOADING = 11;
	public final int DOWNLOAD_END = 21;
	public final int DO_UPDATE = 41;
	public final int INSTALL_APK = 51;
	public final int SHOW_TIP = 81;
	public final int ONLY_LOG = 91;
	
	HttpResponse response = null;
	/**
	 * Both progress values are in whole megabytes, not bytes, to match the progress number format
	 * set in the constructor.
	 */
	protected Integer fileSize;
	protected Integer downLoadFileSize;
	private String describe = "";
	/**
	 * Day-only strings from this format are compared as text in checkTodayUpdate, so times within
	 * one day are equal.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * When true, failures and up-to-date results appear as toasts. Otherwise they are only logged
	 * or dropped.
	 */
	private boolean isShowTip = false;
	/**
	 * When true, the update dialog cannot be dismissed with back, and choosing cancel ends the
	 * process.
	 */
	private boolean isFor = false;
	/**
	 * The Handler field initializer runs as part of construction and binds to the current thread's
	 * Looper, so construct this on the UI thread. The progress dialog is built once here and
	 * reused for every download, and the storage root saved with a trailing slash is where the
	 * package is written.
	 */
	public UpdateManage (Context context, String versionUrl, boolean isShowTip){
		mContext = context;
		this.versionUrl = versionUrl;
		this.isShowTip = isShowTip;
		sdcardpath = Environment.getExternalStorageDirectory() + "/";
		pBar = new ProgressDialog(mContext);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setCancelable(true);
		// Cancelling only hides the dialog and shows a message. The download thread keeps running
		// and still sends progress and install messages.
		pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				//需要添加后台下载代码
				CommonUtil.newInstance.showMsg(context, "后台下载中");
			}
			
		});
		// Each %d placeholder receives the progress and max values, which the download code
		// supplies in megabytes.
		pBar.setProgressNumberFormat("%1d MB/%2d MB");
		pBar.setProgressStyle(pBar.STYLE_HORIZONTAL);
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
					// The max is set before the progress, so the first progress value is checked
					// against the real total.
					case DOWNLOAD_BEGIN:
						pBar.setMax(fileSize);
						Log.i("日志", "文件下载开始_" + new Date());
						pBar.setProgress(downLoadFileSize);
						break;
					case DOWNLOADING:
						pBar.setProgress(downLoadFileSize);
						break;
					case DOWNLOAD_END:
						Log.i("日志", "文件下载结束_" + new Date());
						break;
					case DO_UPDATE:
						doUpdate(isFor);
						Log.i("日志", "进用户选择下载更新_" + new Date());
						break;
					case INSTALL_APK:
						updateApk();
						Log.i("日志", "进入安装界面_" + new Date());
						break;
					case SHOW_TIP:
						// Appending "" turns msg.obj into text. sendMsg stores "" when no argument
						// is given, so the toast is empty rather than failing.
						Toast.makeText(mContext, msg.obj + "", Toast.LENGTH_SHORT).show();
						Log.i("日志", msg.obj + "_" + new Date());
						break;
					case ONLY_LOG:
						Log.i("日志", msg.obj + "_" + new Date());
						break;
					default:
						break;
				}

			}
		}
	};
	/**
	 * Public entry point. Call it on the UI thread, because the no-network branch builds and shows
	 * a dialog directly.
	 */
	public void checkUpdate() {
		checkVersionBefore();
	}
	// 检查是否要安装最新版本
	private void checkVersionBefore() {
		// With no usable network, a toast and a dialog offering network settings appear, and no
		// version request is made.
		if (!isNetworkConnected()) {
			sendMsg(mHandler, SHOW_TIP, "当前的网络连接不可用");
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("提示");
			builder.setMessage("当前网络不可用，请先设置网络");
			builder.setPositiveButton("设置网络",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Turns Wi-Fi on if needed and opens Wi-Fi settings with request code
							// 1. The cast requires mContext to be an Activity, whose
							// onActivityResult receives the result.
							Thread t = new Thread(new Runnable() {
								public void run() {
									WifiManager mWifiManager = (WifiManager) mContext
											.getApplicationContext()
											.getSystemService(Context.WIFI_SERVICE);
									if (!mWifiManager.isWifiEnabled()) {// 若未打开Wifi，则打开
										mWifiManager.setWifiEnabled(true);
									}
									Intent intent = new Intent(
											android.provider.Settings.ACTION_WIFI_SETTINGS);
									((Activity) mContext).startActivityForResult(intent,
											1);
								}
							});
							t.start();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							sendMsg(mHandler, ONLY_LOG, "用户没有选择网络！");
						}
					});
			builder.create().show();
		} else {
			// External storage must be mounted, because the downloaded package is saved there.
			if (!checkSoftStage()) {
				sendMsg(mHandler, SHOW_TIP, "未检测到的存储卡！");
			} else {
				checkVersionTask();
			}
		}
	}
	
	/**
	 * Runs the version request off the UI thread, and every outcome is reported back through
	 * mHandler.
	 */
	private void checkVersionTask() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Object obj = HttpService.newInstance.doHttp(versionUrl, null, "get");
				if (obj == null) {
					if (isShowTip) {
						sendMsg(mHandler, SHOW_TIP,
								"检查更新失败！");
					}
				} else {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(obj.toString());
						// The server may send "OK" or "200" as the code. optString gives "" for a
						// missing key, so a reply without a code counts as failure.
						if ("OK".equals(jsonObj.optString("code")) || "200".equals(jsonObj.optString("code"))) {
							dealData(jsonObj);
						} else {
							if (isShowTip) {
								sendMsg(mHandler, SHOW_TIP, "检查更新失败!");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (isShowTip) {
							sendMsg(mHandler, SHOW_TIP, "检查更新失败!");
						}
					}
				}
			}
		}).start();
	}
	/**
	 * Expects data.version as an integer string and data.url as the package address. apkUrl is
	 * stored before the version is validated.
	 */
	private void dealData(JSONObject obj) throws JSONException {
		JSONObject jsonObject = obj.optJSONObject("data");
		String netVersion = jsonObject.optString("version");
		apkUrl = jsonObject.optString("url");
		// Rejects a blank version and also the literal text "null", which optString can return for
		// a JSON null value.
		if (netVersion == null || netVersion.trim().length() <= 0 ||
				netVersion.equals("null")) {
			if (isShowTip) {
				sendMsg(mHandler, SHOW_TIP, "获取版本信息失败，请稍候再试");
			} else {
				sendMsg(mHandler, ONLY_LOG, "获取版本信息失败，请稍候再试");
			}
			return;
		} else {
			int version = getLocalVersion();
			// Compared with the installed versionCode. For example, "23" against an installed 22
			// gives 23 > 22, which sends DO_UPDATE. A value such as "1.2" throws
			// NumberFormatException, which the caller reports as a failed check.
			int remoteVersion = Integer.parseInt(netVersion);
			if (remoteVersion > version) {
				// 版本不一致，询问用户是否升级新版本
				sendMsg(mHandler, DO_UPDATE);
			} else {
				if (isShowTip) {
					sendMsg(mHandler, SHOW_TIP, "当前版本为最新版本，不需要更新");
				}else {
					sendMsg(mHandler, ONLY_LOG, "当前版本为最新版本，不需要更新");
				}
				return;
	
			}
		}
	}
	/**
	 * Only the first extra argument is sent. With none, msg.obj becomes "", so the handler never
	 * receives a null payload from a call without arguments.
	 */
	public void sendMsg(Handler mHandler, int i, Object... obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = i;
		if (obj.length == 0) {
			msg.obj = "";
		} else {
			msg.obj = obj[0];
		}
		mHandler.sendMessage(msg);
	}
	// 用户确定是否进入升级
	private void doUpdate(boolean isFor) {
		AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("软件更新")
				.setMessage(describe)
				// 设置内容
				.setPositiveButton("确定",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								//下载apk安装包
								downloadFile(apkUrl);
							}
						}).setNegativeButton("取消",// 设置取消按钮
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										// A forced update cannot be skipped. Cancelling ends the
										// process instead of continuing without the new version.
										if(isFor){
											System.exit(0);
										}else{
											sendMsg(mHandler, ONLY_LOG, "请记得更新");
										}
									}
								})
				.setCancelable(!isFor)// 设置可否返回
				.create();// 创建
		dialog.show();// 显示用户升级界面
	}
	/**
	 * The dialog is shown on the calling thread, which should be the UI thread, before the worker
	 * thread starts streaming.
	 */
	public void downloadFile(final String url) {
		pBar.show();
		Log.d("apk文件下载网络地址：", url);
		Thread tt = new Thread() {
			public void run() {
				Log.d("进入下载文件线程", Thread.currentThread() + "");
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					// 向HTTP服务端发送请求体，读取数据的过程
					DefaultHttpClient httpClient = new DefaultHttpClient();
					
					HttpGet httpGet = new HttpGet(url);
 
					// 设置连接超时和 Socket 超时
					HttpParams httpPara = new BasicHttpParams();
					// Six-second limits apply both to connecting and to each wait for socket data,
					// so a stalled transfer ends in the catch below.
					HttpConnectionParams.setConnectionTimeout(httpPara, 6000);
					HttpConnectionParams.setSoTimeout(httpPara, 6000);
 
					//设置传入参数
					httpGet.setParams(httpPara);
 
					//执行请求
					response = httpClient.execute(httpGet);
					HttpEntity body = response.getEntity();
					long length = body.getContentLength();
					// 调用HttpEntity.getContent()方法，获取连接的输入流
					is = body.getContent();
					Log.d("进入下载文件线程：", "" + is + "--");
					if (is != null) {
						// A fixed name in the storage root, so each download overwrites the
						// previous package.
						apkFile = new File(sdcardpath, "示例新闻客户端.apk");
						Log.d("apk文件下载保存地址：", apkFile.toString());
						fileOutputStream = new FileOutputStream(apkFile);
						byte[] buf = new byte[1024 * 4];
						int ch = -1;
						int count = 0;
						fileSize = is.available();
						downLoadFileSize = count;
						Log.d("文件大小", "filesize:" + fileSize + "--length:" + length);
						 // Converts the byte length to whole megabytes, truncated. For example,
						 // 15,728,640 bytes / 1024 / 1024 gives 15. An unknown length of -1 gives
						 // 0.
						 fileSize = (int) (length / 1024f / 1024f);
						sendMsg(mHandler, DOWNLOAD_BEGIN);
						// Reads up to 4096 bytes per pass and posts DOWNLOADING after every pass.
						// The handler reads the shared downLoadFileSize when each message is
						// handled.
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							Log.i(TAG,"总下载字节数：" + count + "本次下载 ：" + ch);
							downLoadFileSize = (int) (count / 1024f / 1024f);
							sendMsg(mHandler, DOWNLOADING);
						}
					} // end if
					sendMsg(mHandler, DOWNLOAD_END);
					 fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					if (is != null) {
						is.close();
					}
					// Sent only after both streams are closed, so the file is complete when
					// updateApk checks it. The return then skips the failure post below.
					sendMsg(mHandler, INSTALL_APK);
					return;
				} catch (Exception e) {
					response = null;
					// Inside a Thread subclass this calls the static Thread.interrupted(), which
					// clears this thread's interrupt flag.
					interrupted();
					sendMsg(mHandler, SHOW_TIP, "下载文件失败！错误信息：" + e.getMessage());
					e.printStackTrace();
				} finally {
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
						pBar.cancel();
						sendMsg(mHandler, SHOW_TIP, "网络出问题，下载更新包失败 ");
					}
				}
				// 下载失败时关闭进度框并提示
				mHandler.post(new Runnable() {
					public void run() {
						pBar.cancel();
						sendMsg(mHandler, SHOW_TIP, "网络出问题，下载更新包失败 ");
					}
				});
			}
		};
		tt.start();
	}
	//安装应用的流程
	private void updateApk() {
		// This already runs on the handler thread, so post only defers the work to the next pass
		// of the message loop.
		mHandler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				// The installer opens only when the downloaded file passes the package-name and
				// signature check.
				if (!isApkSignedBySameKey(apkFile)) {
					sendMsg(mHandler, SHOW_TIP, "更新包校验失败，已取消安装");
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Log.v(TAG, "更新apk");
				// A file URI with the package-archive MIME type opens the system installer for the
				// saved file.
				intent.setDataAndType(Uri.fromFile(apkFile),
						"application/vnd.android.package-archive");
				mContext.startActivity(intent);
			}
		});
	}
	// 校验安装包与当前应用的包名和签名一致
	private boolean isApkSignedBySameKey(File file) {
		// Returns true only when the archive parses, declares this app's package name and has the
		// same signer set as the installed app. The sets are compared, so order and duplicates do
		// not matter, and any exception gives false.
		if (file == null || !file.isFile()) {
			return false;
		}
		try {
			PackageManager pm = mContext.getPackageManager();
			String packageName = mContext.getPackageName();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null
					|| archiveInfo.signatures.length == 0 || installedInfo.signatures == null
					|| !packageName.equals(archiveInfo.packageName)) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * True only when a context exists and the active network reports itself available. No active
	 * network gives false.
	 */
	public boolean isNetworkConnected() {
		if (mContext != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	/**
	 * Returns 0 when the package lookup fails, so any positive remote version then counts as
	 * newer.
	 */
	private int getLocalVersion() {
		int i = 0;
		PackageInfo packageInfo;
		try {
			packageInfo = mContext.getApplicationContext().getPackageManager()
					.getPackageInfo(mContext.getApplicationContext().getPackageName(), 0);
			i = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return i;
	}
	// 检查存储卡是否可用
	private boolean checkSoftStage() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}

	}
	// 从配置文件读取版本检查地址
	@SuppressWarnings("unused")
	private void initData() {
		// Reads update_url from the assets file config/system.properties. If the key is absent,
		// Properties.get returns null and versionUrl becomes null. If reading fails, versionUrl
		// keeps its old value.
		sdcardpath = Environment.getExternalStorageDirectory() + "/";
		try {
			Properties pro = new Properties();
			InputStream is = mContext.getAssets().open("config/system.properties");
			pro.load(is);
			versionUrl = (String) pro.get("update_url");
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Blocks the calling thread for five seconds, then interrupts the given thread if no response
	 * has been stored in the shared field.
	 */
	private void dealLongTimeExecute(Thread tt){
		try {
			Thread.sleep(5 * 1000);
			if (response == null) {
				tt.interrupt();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (response.getStatusLine().getStatusCode() == 200) {
			HttpEntity body = response.getEntity();
		}
	}

	/**
	 * Saves today's day string as the last check date, which checkTodayUpdate compares against.
	 */
	private void alreayCheckTodayUpdate() {
		String date = sdf.format(new Date());
		SharedPreferences sharedPreference = mContext.getSharedPreferences(SETTING_UPDATE_APK_INFO, Context.MODE_PRIVATE);
		sharedPreference.edit().putString(CHECK_DATE, date).commit();
	}
	
	/**
	 * On the first run, when both dates are empty, it seeds today's date and the version of a
	 * fixed package, then returns false. After that it returns true only when at least one whole
	 * day has passed since the update date and no check was recorded today. For example, 36 hours
	 * gives 129,600,000 ms / 1000 / 3600 / 24 = 1.5, truncated to 1, which is at least 1.
	 */
	private boolean checkTodayUpdate() {
		boolean result = false;
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				SETTING_UPDATE_APK_INFO, Context.MODE_PRIVATE);
		String checkDate = sharedPreference.getString(CHECK_DATE, "");
		String updateDate = sharedPreference.getString(UPDATE_DATE, "");
		Log.i(TAG, "检查时间：" + checkDate);
		Log.i(TAG, "最近更新软件时间：" + updateDate);
		if ("".equals(checkDate) && "".equals(updateDate)) {
			int verCode = 0;
			String versionName = "";
			try {
				// If the named package is not installed, verCode stays 0 and versionName stays "",
				// and both are still saved.
				verCode = mContext
						.getPackageManager()
						.getPackageInfo("com.ch.service.exp.repairman", 0).versionCode;
				versionName = mContext
						.getPackageManager()
						.getPackageInfo("com.ch.service.exp.repairman", 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String dateStr = sdf.format(new Date());
			Log.i(TAG, "dateStr：" + dateStr);
			sharedPreference.edit().putString(CHECK_DATE, dateStr)
					.putString(UPDATE_DATE, dateStr)
					.putString(APK_VERSION, versionName)
					.putInt(APK_VERCODE, verCode).commit();
		} else {
			try {
				// The parsed update date is local midnight of that day, so elapsed time is counted
				// from the start of that day.
				long updateTime = new Date().getTime() - sdf.parse(updateDate).getTime();
				long daysDiff = updateTime / 1000 / 3600 / 24;
				if (daysDiff >= DefaultMinUpdateDay
						&& !checkDate.equalsIgnoreCase(sdf.format(new Date()))) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public void setRequestPerListener(RequestPer listener){
		this.listener = listener;
	}
	public static interface RequestPer{
		void request(String platform);
	}
}
