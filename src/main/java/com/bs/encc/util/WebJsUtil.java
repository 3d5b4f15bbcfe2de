/*
 * Bridge object for a WebView's page script: each exposed method passes its string arguments on to
 * the WebIterface given by setWebIterface. Only sharType checks whether that handler is set, so
 * the other four need setWebIterface to have been called before the page calls them.
 */
package com.bs.encc.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebJsUtil {
	private WebIterface webIterface;

	public WebJsUtil(Context mContext) {
	}

	@JavascriptInterface
	public void deleteCom(String id) {
		webIterface.deleteCom(id);

	}

	@JavascriptInterface
	public void replyComments(String id) {
		webIterface.replyComments(id);
	}

	@JavascriptInterface
	public void otherInfo(String userName) {
		webIterface.otherInfo(userName);
	}

	@JavascriptInterface
	public void newsPicBig(String url) {
		webIterface.newsPicBig(url);
	}

	@JavascriptInterface
	public void sharType(String type, String url) {
		if (webIterface != null) {
			webIterface.sharType(type, url);
		}
	}

	public interface WebIterface {
		public void deleteCom(String id);

		public void replyComments(String id);

		public void otherInfo(String userName);

		public void newsPicBig(String url);

		public void sharType(String type, String url);
	}

	public void setWebIterface(WebIterface webIterface) {
		this.webIterface = webIterface;
	}
}
