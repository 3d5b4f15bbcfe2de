/*
 * Formats a conversation time given in seconds, with coarser formats for older times.
 */
package com.bs.encc.tencent.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 会话时间：今天显示时分，今年显示月日，更早显示年月日
 */
public class TimeUtil {

	public static String getTimeStr(long timeStamp) {
		// Zero or negative, as NomalConversation reports for a conversation without messages,
		// gives an empty string; otherwise seconds are scaled to milliseconds.
		if (timeStamp <= 0) {
			return "";
		}
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(timeStamp * 1000);
		Calendar now = Calendar.getInstance();
		String pattern;
		// The year is checked first, so the same day-of-year in another year still shows the full
		// date; only the same day shows 24-hour HH:mm.
		if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd";
		} else if (time.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeStamp * 1000));
	}
}
