/*
 * Stores one bitmap set through setLoadBitmap; the constructor does not keep its context.
 */
package com.bs.encc.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片加载：加载中显示的占位图
 */
public class ImageWorker {
	private Bitmap loadBitmap;

	public ImageWorker(Context context) {
	}

	public void setLoadBitmap(Bitmap bitmap) {
		this.loadBitmap = bitmap;
	}
}
