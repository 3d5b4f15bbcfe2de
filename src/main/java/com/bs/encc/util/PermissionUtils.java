/*
 * Requests a group of runtime permissions chosen by a permission code and reports agree or refuse
 * to a listener, together with the caller's request code. getPerm either answers at once, or
 * stores the request code and refusal message and hands the request to the listener's
 * myRequestPermissions. The system result must then be passed to onRequestPermissionsResult, which
 * looks the request code up again. A listener must be set before getPerm.
 */
package com.bs.encc.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * 运行时权限：102相机，104定位，109存储卡
 */
public class PermissionUtils {
	private Context context;
	private PermissinBackListener listener;
	/** 权限码 -> 调用者的请求码 **/
	private SparseArray<Integer> requestCodes = new SparseArray<Integer>();
	/**
	 * Message shown when a permission code is refused; if it is null, nothing is shown.
	 */
	private SparseArray<String> refuseMsgs = new SparseArray<String>();

	public PermissionUtils(Context context) {
		this.context = context;
	}

	public interface PermissinBackListener {
		public void agree(int permCode, int requestCode);

		public void refuse(int permCode, int requestCode);

		/**
		 * The permCode given here is the key onRequestPermissionsResult looks up, so the system
		 * result must come back with it.
		 */
		public void myRequestPermissions(String[] permissions, int permCode);
	}

	public void setPermissinBackListener(PermissinBackListener listener) {
		this.listener = listener;
	}

	private String[] getPermissions(int permCode) {
		switch (permCode) {
		case 102:
			return new String[] { Manifest.permission.CAMERA };
		case 104:
			return new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
		// Any code other than 102 and 104, not only 109, asks for storage.
		default:
			return new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		}
	}

	/** 已有权限直接agree，否则向系统申请，结果在onRequestPermissionsResult里回调 **/
	public void getPerm(int permCode, int requestCode, String refuseMsg) {
		String[] permissions = getPermissions(permCode);
		boolean granted = true;
		for (String permission : permissions) {
			// Every permission in the group must be granted; location needs both coarse and fine.
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		if (granted) {
			listener.agree(permCode, requestCode);
		} else {
			// A second request for the same code before its result replaces the stored request
			// code and message.
			requestCodes.put(permCode, requestCode);
			refuseMsgs.put(permCode, refuseMsg);
			listener.myRequestPermissions(permissions, permCode);
		}
	}

	public void onRequestPermissionsResult(int permCode, String[] permissions, int[] grantResults) {
		Integer requestCode = requestCodes.get(permCode);
		// Results for codes with no pending request are ignored, and removing the entry makes a
		// repeated result ignored too.
		if (requestCode == null) {
			return;
		}
		requestCodes.remove(permCode);
		// An empty result array counts as refused.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		if (granted) {
			listener.agree(permCode, requestCode);
		} else {
			if (refuseMsgs.get(permCode) != null) {
				CommonUtil.newInstance.showMsg(context, refuseMsgs.get(permCode));
			}
			listener.refuse(permCode, requestCode);
		}
	}
}
