/*
 * Density and ratio helpers: dp becomes pixels by the display density, rounded half up, so 10 dp
 * at density 1.5 gives 15.
 */
package com.pt.gezijiaozi.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * dip 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 缩放比例：a / b
	 */
	public static double calculateScale(int a, int b) {
		return (double) a / b;
	}
}
