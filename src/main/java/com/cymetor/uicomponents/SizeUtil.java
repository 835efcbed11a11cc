/*
 * Converts between pixels and dp with densityDpi / 160 as the scale; e.g. at 480 dpi, 10 dp gives
 * 30 px and 30 px gives 10 dp.
 */
package com.cymetor.uicomponents;

import android.util.DisplayMetrics;

public class SizeUtil {
	private DisplayMetrics metrics;

	public SizeUtil(DisplayMetrics metrics) {
		this.metrics = metrics;
	}

	public float pxToDp(float px) {
		return px / (metrics.densityDpi / 160f);
	}

	public float dpToPx(float dp) {
		return dp * (metrics.densityDpi / 160f);
	}
}
