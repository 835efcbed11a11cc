/*
 * Configures a paint for stroking the measured-value curve.
 */
package com.cymetor.cymetor.widget.graph;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.cymetor.cymetor.R;

class PathPaintHelper {
    /**
     * Mutates and returns the same paint; the width is expected in pixels.
     */
    Paint initMeasuredPathPaint(Paint paint, float curveThickness_px, Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeWidth(curveThickness_px);
        paint.setColor(ContextCompat.getColor(context, R.color.freshGreen));
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        // Overrides the BUTT cap set above, so stroke ends are round.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        return paint;
    }
}
