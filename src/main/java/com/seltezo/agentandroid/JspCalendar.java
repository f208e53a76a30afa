/*
 * Formats one fixed instant, captured when the object is created, as date text or date-time text.
 * Create a new instance to get the current time again.
 */
package com.seltezo.agentandroid;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 当前日期时间的文字
 */
public class JspCalendar {
	private Date date = new Date();

	// yyyy-MM-dd
	public String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	// yyyy-MM-dd HH:mm:ss
	public String getDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}
}
