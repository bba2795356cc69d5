/*
 * Converts dp to pixels using the screen density. Example: 10dp at density 1.5 gives 15.5, which
 * is truncated to 15.
 */
package com.evsaria.utils;

import android.content.Context;

public class DensityUtil {
	/** dp 转成 px，四舍五入。 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
