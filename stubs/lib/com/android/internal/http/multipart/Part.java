/*
 * Stand-in for Android's hidden platform class com.android.internal.http.multipart.Part, which
 * apps cannot compile against. Only what the app uses: a part of a multipart/form-data body that
 * writes itself to a stream.
 */
package com.android.internal.http.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public abstract class Part {
	private static final String BOUNDARY = "----enccMultipartBoundary7MA4YWxkTrZu0gW";
	protected static final Charset UTF_8 = Charset.forName("UTF-8");

	protected final String name;

	protected Part(String name) {
		this.name = name;
	}

	public static String getBoundary() {
		return BOUNDARY;
	}

	/** The headers after Content-Disposition's name, each line ending in CRLF. */
	protected abstract String extraHeaders();

	protected abstract void sendData(OutputStream out) throws IOException;

	/** Writes the parts, the null ones left out, and the closing boundary. */
	public static void sendParts(OutputStream out, Part[] parts) throws IOException {
		// Null parts are skipped here; the real sendParts fails on them.
		for (Part part : parts) {
			if (part == null) {
				continue;
			}
			String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + part.name + "\""
					+ part.extraHeaders() + "\r\n";
			out.write(head.getBytes(UTF_8));
			part.sendData(out);
			out.write("\r\n".getBytes(UTF_8));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(UTF_8));
	}
}
