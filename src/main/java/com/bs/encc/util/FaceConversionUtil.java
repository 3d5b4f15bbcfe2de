/*
 * Keeps one shared table from emoji names to faces, filled by getFileText from an asset, and
 * serves it in file order to the face panel and to text rendering. getFileText must run first;
 * until then getFaceNames is empty and getFace returns null.
 */
package com.bs.encc.util;

import android.content.Context;
import android.text.SpannableString;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情：assets/emoji.txt每行"[名称],表情"；文字里的[名称]显示为表情
 */
public class FaceConversionUtil {
	private static FaceConversionUtil instance;
	private Map<String, String> emojiMap = new LinkedHashMap<String, String>();

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/** 读取表情表 **/
	public void getFileText(Context context) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Splitting at the last comma lets a name hold commas: "[a,b],c" gives name
				// "[a,b]" and face "c". A line with no comma, or one starting with a comma, is
				// skipped. A repeated name takes the later face but keeps its first position.
				int comma = line.lastIndexOf(',');
				if (comma > 0) {
					map.put(line.substring(0, comma), line.substring(comma + 1));
				}
			}
			reader.close();
		} catch (Exception e) {
			MyLog.system("表情读取失败");
		}
		// The new table replaces the old one only after reading ends; if reading fails, the lines
		// read before the failure are kept.
		emojiMap = map;
	}

	/** 表情名称，按表里的顺序 **/
	public List<String> getFaceNames() {
		return new ArrayList<String>(emojiMap.keySet());
	}

	public String getFace(String name) {
		return emojiMap.get(name);
	}

	public SpannableString getExpressionString(Context context, String text) {
		if (text == null) {
			return new SpannableString("");
		}
		// Replaces every occurrence of each name with its face, one name at a time in table order.
		for (Map.Entry<String, String> entry : emojiMap.entrySet()) {
			text = text.replace(entry.getKey(), entry.getValue());
		}
		return new SpannableString(text);
	}
}
