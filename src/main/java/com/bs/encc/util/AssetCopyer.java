/*
 * Copies every top-level asset whose name ends in .skin into Android/data/<package>/files under
 * external storage, overwriting files with the same name.
 */
package com.bs.encc.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把assets里的皮肤包(*.skin)拷贝到sdcard/Android/data/包名/files/
 */
public class AssetCopyer {
	private Context context;

	public AssetCopyer(Context context) {
		this.context = context;
	}

	public void copy() throws IOException {
		File dir = new File(CommonUtil.getDirStr() + File.separator + "Android" + File.separator + "data"
				+ File.separator + context.getPackageName() + File.separator + "files");
		// Throws IOException when the directory is missing and cannot be created.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("不能创建目录 " + dir);
		}
		// Only the asset root is listed, so skins in subfolders are not copied.
		for (String name : context.getAssets().list("")) {
			if (!name.endsWith(".skin")) {
				continue;
			}
			InputStream in = context.getAssets().open(name);
			OutputStream out = new FileOutputStream(new File(dir, name));
			try {
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				// Both streams are closed whether or not the copy finishes.
				in.close();
				out.close();
			}
		}
	}
}
