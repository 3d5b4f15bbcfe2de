/*
 * Stand-in for Android's hidden platform class com.android.internal.http.multipart.FilePart:
 * a file field of a multipart/form-data body, sent as application/octet-stream.
 */
package com.android.internal.http.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePart extends Part {
	private final File file;

	public FilePart(String name, File file) throws FileNotFoundException {
		super(name);
		// Only a path that is not a regular file is rejected here, while the public FilePartSource
		// also throws FileNotFoundException for a file that cannot be read.
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		this.file = file;
	}

	@Override
	protected String extraHeaders() {
		return "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n";
	}

	@Override
	protected void sendData(OutputStream out) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
	}
}
