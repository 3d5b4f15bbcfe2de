/*
 * Turns an image Uri into a file path: file Uris give their path directly, and others are looked
 * up in the media store's data column.
 */
package com.bs.encc.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册返回的Uri转为文件路径（部分系统如小米的相册返回file://）
 */
public class MiPictureHelper {

	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			// Only the first row is read; an empty result or any query error yields null, and the
			// cursor is closed in every case.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
