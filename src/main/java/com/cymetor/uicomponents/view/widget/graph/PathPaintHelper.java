/*
 * Sets up a given Paint for stroking the measured graph path in the freshGreen color, and returns
 * the same object so the call can be chained.
 */
package com.cymetor.uicomponents.view.widget.graph;

import android.content.Context;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.cymetor.uicomponents.R;

class PathPaintHelper {
    Paint setMeasuredPathPaint(final Paint measuredPathPaint, final float strokeWidth, final Context context) {
        measuredPathPaint.setStyle(Paint.Style.STROKE);
        measuredPathPaint.setStrokeCap(Paint.Cap.BUTT);
        measuredPathPaint.setStrokeWidth(strokeWidth);
        measuredPathPaint.setColor(ContextCompat.getColor(context, R.color.freshGreen));

        measuredPathPaint.setDither(true);
        measuredPathPaint.setStrokeJoin(Paint.Join.BEVEL);
        // This later call overrides the BUTT cap set above, so strokes end rounded.
        measuredPathPaint.setStrokeCap(Paint.Cap.ROUND);
        measuredPathPaint.setAntiAlias(true);
        return measuredPathPaint;
    }
}
