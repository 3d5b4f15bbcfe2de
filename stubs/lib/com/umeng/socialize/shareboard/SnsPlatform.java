/*
 * Stand-in for Umeng share's com.umeng.socialize.shareboard.SnsPlatform: one button of the share
 * board; mKeyword names a custom button.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
	public String mShowWord;
	public String mKeyword;

	public SnsPlatform(String showWord, String keyword) {
		mShowWord = showWord;
		mKeyword = keyword;
	}
}
