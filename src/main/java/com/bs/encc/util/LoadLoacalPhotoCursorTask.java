/*
 * Reads every image row of the external MediaStore on a background thread and turns each into a
 * PicInfo with its id, file path and an unchecked flag. The list is built in doInBackground and
 * handed to the OnLoadPhotoCursor listener in onPostExecute, so the listener must be set before
 * the task finishes. Cancelling, or calling setExitTasksEarly(true), stops the loop at the next
 * row and suppresses the callback.
 */
package com.bs.encc.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.bs.encc.enty.PicInfo;

import java.util.ArrayList;

/** 遍历手机里所有的图片cursor */
public class LoadLoacalPhotoCursorTask extends AsyncTask<Object, Object, Object> {
	private final ContentResolver mContentResolver;
	/**
	 * Checked before each row and again before the callback; it is set by onCancelled or by
	 * setExitTasksEarly.
	 */
	private boolean mExitTasksEarly = false;
	private ArrayList<PicInfo> picList = new ArrayList<PicInfo>();
	private OnLoadPhotoCursor onLoadPhotoCursor;
	private Context mContext;

	public interface OnLoadPhotoCursor {
		public void onLoadPhotoSursorResult(ArrayList<PicInfo> picList);// 异步获取图片表cursor后回调
	}

	public LoadLoacalPhotoCursorTask(Context context) {
		mContentResolver = context.getContentResolver();
		mContext = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// null 为全部查询，不为空则需要加上查询的列名
		Cursor cursor = mContext.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
				null);

		int indexFile = cursor
				.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);

			for (int i = 0; cursor.moveToNext() && i < cursor.getCount()
					&& !mExitTasksEarly; i++) {

				PicInfo picInfo = new PicInfo();
				
				long origId = cursor.getLong(indexFile);
				String data = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				picInfo.setOrigId(origId);
				picInfo.setCheck(false);
				picInfo.setPath(data);
				
				picList.add(picInfo);

				cursor.moveToPosition(i);

		}
		cursor.close();
		if (mExitTasksEarly) {
			// A stopped load replaces its partial list with an empty one.
			picList = new ArrayList<PicInfo>();
			return null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {

		// Runs on the UI thread; no callback is made when no listener is set or the load was
		// stopped.
		if (onLoadPhotoCursor != null && !mExitTasksEarly) {
			onLoadPhotoCursor.onLoadPhotoSursorResult(picList);
		}

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		mExitTasksEarly = true;
	}

	public void setExitTasksEarly(boolean b) {
		mExitTasksEarly = b;
	}

	public void setOnLoadPhotoCursor(OnLoadPhotoCursor onLoadPhotoCursor) {
		this.onLoadPhotoCursor = onLoadPhotoCursor;
	}
}
