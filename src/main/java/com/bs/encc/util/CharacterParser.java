/*
 * Converts text to lowercase pinyin without tones, one character at a time, and copies other
 * characters unchanged.
 */
package com.bs.encc.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转拼音（小写、无声调），其他字符不变
 */
public class CharacterParser {
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] pinyin = null;
			try {
				// Conversion errors are ignored and the character is kept as it is.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (Exception e) {
			}
			// A character with several readings takes the first one; no reading means the
			// character is copied as is, e.g. "a中" gives "azhong".
			sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}
