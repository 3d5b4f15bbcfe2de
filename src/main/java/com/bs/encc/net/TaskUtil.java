/*
 * AsyncTask bridge whose subclasses supply only executeAfter.
 */
package com.bs.encc.net;

import android.os.AsyncTask;

/**
 * 网络请求：execute(url, 参数map, "post"或"get")在子线程调用HttpService，
 * 结果在主线程交给executeAfter，网络失败时为null
 */
public abstract class TaskUtil extends AsyncTask<Object, Object, Object> {

	@Override
	protected Object doInBackground(Object... params) {
		return HttpService.newInstance.doHttp(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		executeAfter(result);
	}

	/**
	 * Runs on the main thread, so a subclass may touch views here.
	 */
	public abstract void executeAfter(Object result);
}
