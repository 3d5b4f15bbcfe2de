/*
 * Part of the phone stand-in (see Phone): Robolectric's WebView loads no page, so this shadow
 * remembers the last page the app asked a WebView for (a "javascript:" call is no page).
 */
package device;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class WebViewShadow extends ShadowWebView {
	private String page;

	@Implementation
	@Override
	protected void loadUrl(String url) {
		if (!url.startsWith("javascript:")) {
			page = url;
		}
		super.loadUrl(url);
	}

	public static String page(WebView web) {
		return ((WebViewShadow) Shadow.extract(web)).page;
	}
}
