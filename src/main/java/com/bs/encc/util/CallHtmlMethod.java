/*
 * Runs named JavaScript functions in a ProgressWebView page through javascript: URLs, so the
 * loaded page must define each function.
 */
package com.bs.encc.util;

import com.bs.encc.view.ProgressWebView;

/**
 *@类的功能、说明等:调用js中的方法
 */
public class CallHtmlMethod {
	
	// 0--小号，1--中号，2--大号，3--特大号
	/**改变字体大小**/
	public static void checkFontSize(ProgressWebView web,String size){
			web.loadUrl("javascript:checkFontSize('"+size+"')");
	}
	
	/**加载评论列表**/
	public static void loadCommentList(ProgressWebView web){
			web.loadUrl("javascript:loadCommentList()");
	}
	
	/**调起暗黑模式调用**/
	public static void darkModle(ProgressWebView web){
			web.loadUrl("javascript:yejian()");
	}
}
