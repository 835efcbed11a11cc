/*
 * Progress ring with two drawing modes: an infinite spinner inherited from ProgressCircleView, and
 * a fixed arc whose sweep comes from setProgress. setInfiniteMode and setProgress flip the mode
 * flag, swap the paint through setRingPaint, and start or stop the parent's animator. onDraw
 * chooses its drawing path from the same flag.
 */
package com.cymetor.cymetor.widget.circleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.cymetor.cymetor.R;

public class ControllableProgressCircleView extends ProgressCircleView {

    // Show infinite loading, set from outside
    private boolean inInfiniteMode = false;

    float startingAngle = 0.0f;
    /**
     * Sweep in degrees for the fixed arc, drawn clockwise from startingAngle, where 0 is the three
     * o'clock position.
     */
    float progressAngle = 0.0f;

    public ControllableProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(inInfiniteMode) {
            super.onDraw(canvas);
        } else {
            drawArc(canvas);
        }
    }

    private void drawArc(Canvas canvas) {
        // The logo is drawn here whatever the shouldDrawLogo attribute says, since only
        // CircleView's onDraw checks that flag.
        canvas.drawBitmap(this.cymetorLogo, null, this.logoBounds, this.logoPaint);
        canvas.drawArc(circleBounds, startingAngle, progressAngle, false, progressCirclePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setRingPaint();
    }

    @Override
    protected void setRingPaint() {

        // Used to show infinite spinner
        if(inInfiniteMode) {
            super.setRingPaint();
            return;
        }

        if(circleThickness == 0){
            return;
        }

        // Reset clears the SweepGradient shader left by the parent's setRingPaint, so the solid
        // colour set below is what shows.
        progressCirclePaint.reset();

        progressCirclePaint.setStyle(Paint.Style.STROKE);
        progressCirclePaint.setStrokeWidth(circleThickness);
        progressCirclePaint.setAntiAlias(true);
        progressCirclePaint.setAlpha(255);
        progressCirclePaint.setColor(ContextCompat.getColor(context, R.color.scanBlue));
        progressCirclePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setInfiniteMode() {
        inInfiniteMode = true;
        setRingPaint();
        this.startAnimation();
    }

    public void setProgress(int progress) {

        // Leaving infinite mode stops the spinner animator and replaces the gradient paint before
        // the new sweep is drawn.
        if (inInfiniteMode) {
            inInfiniteMode = false;
            this.stopAnimation();
            setRingPaint();
        }

        // Out-of-range input is clamped to 0..100: 50 gives a 180° sweep, and 150 is treated as
        // 100 and gives a full 360° circle.
        if (progress < 0)
            progress = 0;
        else if (progress > 100)
            progress = 100;

        this.progressAngle = this.startingAngle + progress / 100.0f * 360.0f;

        invalidate();
    }
}
