/*
 * Draws a 270-degree ring whose colour sweeps from white through grey to blue, and spins it
 * continuously around the circle's centre. onSizeChanged builds the gradient paint from
 * circleBounds and circleThickness and starts an endless animator. Each animator update stores the
 * angle and redraws. Detaching cancels the animator, and reattaching starts a new one from the
 * last angle.
 */
package com.cymetor.cymetor.widget.circle_view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.cymetor.cymetor.R;

public class ProgressCircleView extends CircleView {
    private static final String TAG = ProgressCircleView.class.getSimpleName();
    protected Paint progressCirclePaint;
    ValueAnimator progressAnimation;
    /**
     * Current rotation in degrees, written by the animator listener and read by onDraw.
     */
    float progressCircleAngle;

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        progressCirclePaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rotation is not undone, so anything drawn later on this canvas in the same pass is
        // rotated too; the gradient shader turns together with the arc.
        canvas.rotate(progressCircleAngle, circleBounds.centerX(), circleBounds.centerY());
        // The arc starts at 85 degrees and sweeps 270, leaving a 90-degree gap.
        canvas.drawArc(circleBounds, 85, 270, false, progressCirclePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setRingPaint();
        startAnimation();
    }

    protected void setRingPaint() {
        // With zero thickness the paint is left as it was.
        if(circleThickness != 0) {
            progressCirclePaint.reset();
            progressCirclePaint.setStyle(Paint.Style.STROKE);
            progressCirclePaint.setStrokeWidth(circleThickness);
            progressCirclePaint.setAntiAlias(true);
            progressCirclePaint.setAlpha(255);
            int[] glowGradient = {Color.WHITE, Color.WHITE, ContextCompat.getColor(getContext(), R.color.paleGray), ContextCompat.getColor(getContext(), R.color.paleGray), ContextCompat.getColor(getContext(), R.color.scanVeryLightBlue), ContextCompat.getColor(getContext(), R.color.scanLightBlue), ContextCompat.getColor(getContext(), R.color.scanBlue)};
            // Stops are fractions of a full turn measured from the 3 o'clock direction. The arc
            // from 85 to 355 degrees (fractions 0.24 to 0.99) therefore runs from pale grey
            // through the light blues to nearly pure scanBlue.
            Shader shader = new SweepGradient(circleBounds.centerX(), circleBounds.centerY(), glowGradient, new float[] {0f, 0.05f, 0.1f, 0.265f, 0.4f, 0.6f, 1f});
            progressCirclePaint.setShader(shader);
            progressCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only if a size change has already created an animator.
        if (progressAnimation != null) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (progressAnimation != null) {
            progressAnimation.cancel();
        }
        super.onDetachedFromWindow();
    }

    protected void startAnimation() {
        if (progressAnimation != null) {
            progressAnimation.cancel();
        }
        int rotations = 1;
        // Animates from the current angle to 359 degrees further, so a restart continues from
        // where the ring stopped; a start of 100 animates from 100 to 459.
        progressAnimation = ObjectAnimator.ofFloat(progressCircleAngle, progressCircleAngle + 359 * rotations);
        progressAnimation.setDuration(4000).addUpdateListener(animationUpdateListener);
        // RESTART jumps back to the start value every 4 seconds, a linear speed of about 90
        // degrees per second.
        progressAnimation.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimation.setRepeatMode(ValueAnimator.RESTART);
        progressAnimation.setInterpolator(new LinearInterpolator());
        progressAnimation.start();
    }

    ValueAnimator.AnimatorUpdateListener animationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            progressCircleAngle = (float) progressAnimation.getAnimatedValue();
            invalidate();
        }
    };

}
