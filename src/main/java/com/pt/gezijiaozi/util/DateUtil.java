/*
 * Formats the current time to the minute with dashes and an underscore, so calls within the same
 * minute return equal strings.
 */
package com.pt.gezijiaozi.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * 以当前时间生成字符串 便于创建文件命名
	 * 
	 * @return String
	 */
	public static String currentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}
}
