/*
 * Shows either a fixed progress arc or the parent's continuous animation, and switches the ring
 * paint setup with the mode. setProgress moves to fixed mode and maps 0..100 onto an arc.
 * setContinuousProgress enters continuous mode and starts the parent animation. setContinuousMode
 * rebuilds the ring paint only when the mode actually changes.
 */
package com.cymetor.cymetor.widget.circle_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.cymetor.cymetor.R;

public class ControllableProgressCircleView extends ProgressCircleView {

    float startingAngle = 0; //starting angle of the progress ring
    float progressAngle = startingAngle; //current angle of the progress ring
    boolean continuousMode = false; //whether the animation is running forever or not.

    public ControllableProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (continuousMode) {
            super.onDraw(canvas);
        } else {
            canvas.drawBitmap(cymetorLogo,null, logoBounds,logoPaint);
            // progressAngle is the arc's sweep measured from startingAngle; drawArc puts 0 degrees
            // at the 3 o'clock position and sweeps clockwise.
            canvas.drawArc(circleBounds, startingAngle, progressAngle, false, progressCirclePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw,int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);
        setRingPaint();
    }

    @Override
    protected void setRingPaint() {
        if (circleThickness != 0) {
            if (continuousMode) {
                super.setRingPaint();
            } else {
                    // reset clears any shader or settings the parent applied, so the fixed-mode
                    // ring is a plain solid colour with round caps.
                    progressCirclePaint.reset();
                    progressCirclePaint.setStyle(Paint.Style.STROKE);
                    progressCirclePaint.setStrokeWidth(circleThickness);
                    progressCirclePaint.setAntiAlias(true);
                    progressCirclePaint.setAlpha(255);
                    progressCirclePaint.setColor(ContextCompat.getColor(context, R.color.scanBlue));
                    progressCirclePaint.setStrokeCap(Paint.Cap.ROUND);
                }
        }
    }

    public void setProgress(int value) {
        setContinuousMode(false);
        if (value < 0) {
            value = 0;
        } else if (value > 100) {
            value = 100;
        }

        // For example, value 25 gives 0 + 0.25 * 360 = 90 degrees of sweep, and 150 is clamped to
        // 100, a full 360-degree ring.
        progressAngle = startingAngle + (((float) value)/ 100) * 360;
        invalidate();
    }

    public void setContinuousProgress() {
        setContinuousMode(true);
        super.startAnimation();
    }

    private void setContinuousMode(boolean isContinuous) {
        if (continuousMode != isContinuous) {
            continuousMode = isContinuous;
            setRingPaint();
        }
    }
}
