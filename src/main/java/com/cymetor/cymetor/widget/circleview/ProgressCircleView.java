/*
 * Indeterminate spinner: a 270-degree arc with a sweep-gradient stroke, rotated about the circle
 * centre by an angle that an endlessly repeating animator advances. Each size change rebuilds the
 * paint from the fresh thickness and bounds computed by CircleView, then restarts the animator.
 * Each animation frame stores the new angle and invalidates the view, and detaching from the
 * window stops the animator. Subclasses reuse the paint, the angle and the start and stop methods.
 */
package com.cymetor.cymetor.widget.circleview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.cymetor.cymetor.R;

public class ProgressCircleView extends CircleView {

    private static final String TAG = "ProgressCircleView";
    ValueAnimator progressAnimation;
    Paint progressCirclePaint;
    /**
     * Current rotation in degrees; it keeps growing across restarts because each new animation
     * begins at the last value.
     */
    float progressCircleAngle;

    ValueAnimator.AnimatorUpdateListener animationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            progressCircleAngle = (float) animation.getAnimatedValue();
            invalidate();
        }
    };


    public ProgressCircleView(Context context, AttributeSet attr) {
        super(context, attr);
        this.init();
    }

    protected void init() {
        progressCirclePaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Rotating after super.onDraw keeps the logo upright, while the gradient shader turns with
        // the canvas, so the colours stay fixed along the arc.
        canvas.rotate(progressCircleAngle, circleBounds.centerX(), circleBounds.centerY());
        // The arc runs from 85° to 355°, about 0.236 to 0.986 of the gradient, so the white stops
        // at 0 and 0.05 fall in the 90° gap and the visible stroke fades from pale gray through
        // light blues to blue.
        canvas.drawArc(circleBounds, 85.0f, 270.0f, false, progressCirclePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // setRingPaint needs the thickness and bounds that super has just computed; stopping first
        // leaves a single animator running.
        setRingPaint();
        stopAnimation();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stopAnimation();
    }

    protected void setRingPaint() {

        // Zero thickness means no size pass has happened yet or the view is empty, so the paint is
        // left as it is.
        if (circleThickness == 0)
            return;

        progressCirclePaint.setStyle(Paint.Style.STROKE);
        progressCirclePaint.setStrokeWidth(circleThickness);
        progressCirclePaint.setAntiAlias(true);
        progressCirclePaint.setAlpha(255);
        int[] colors = {Color.WHITE, Color.WHITE,
                ContextCompat.getColor(getContext(), R.color.paleGray),
                ContextCompat.getColor(getContext(), R.color.paleGray),
                ContextCompat.getColor(getContext(), R.color.scanVeryLightBlue),
                ContextCompat.getColor(getContext(), R.color.scanLightBlue),
                ContextCompat.getColor(getContext(), R.color.scanBlue)
        };

        SweepGradient linearGradient = new SweepGradient(circleBounds.centerX(), circleBounds.centerY(), colors, new float[] { 0, 0.05f, 0.1f, 0.265f, 0.40f, 0.60f, 1f });
        progressCirclePaint.setShader(linearGradient);
        progressCirclePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    protected void startAnimation() {
        // Starts from the current angle so a restart continues where the spinner stopped; each
        // 359° turn takes 4 seconds at constant speed and repeats forever.
        progressAnimation = ObjectAnimator.ofFloat(progressCircleAngle, progressCircleAngle + 359);
        progressAnimation.setDuration( 4000 ).addUpdateListener(animationUpdateListener);
        progressAnimation.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimation.setRepeatMode(ValueAnimator.RESTART);
        progressAnimation.setInterpolator(new LinearInterpolator());
        progressAnimation.start();
    }

    protected void stopAnimation() {
        if(progressAnimation != null) {
            // Listeners are removed before cancel so no further frame updates invalidate the view;
            // clearing the field makes repeated calls do nothing.
            progressAnimation.removeAllUpdateListeners();
            progressAnimation.cancel();
            progressAnimation = null;
        }
    }
}
