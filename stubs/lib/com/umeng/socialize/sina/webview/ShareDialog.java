/*
 * Stand-in for Umeng share's com.umeng.socialize.sina.webview.ShareDialog: the app only names
 * the type.
 */
package com.umeng.socialize.sina.webview;

public class ShareDialog {
}
