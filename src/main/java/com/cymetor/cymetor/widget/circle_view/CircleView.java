/*
 * Custom view that uses its size to place a square centred along the longer side, a circle
 * rectangle inset by a ring thickness, and a logo rectangle. When a boolean style attribute is
 * set, it draws a bitmap decoded at construction into the logo rectangle. onSizeChanged recomputes
 * both rectangles before onDraw uses them.
 */
package com.cymetor.cymetor.widget.circle_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cymetor.cymetor.R;

public class CircleView extends View {

    private static final String TAG = CircleView.class.getSimpleName();
    protected RectF circleBounds = new RectF();
    protected Bitmap cymetorLogo;
    protected RectF logoBounds = new RectF();
    protected float maxDiameter;
    protected float xpadCircle;
    protected float ypadCircle;
    protected float circleThickness;
    protected Context context;
    protected Paint logoPaint;

    private boolean shouldDrawLogo;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.cymetorLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_searching);
        this.logoPaint = new Paint();
        setupWithAttributes(attrs);
    }

    private void setupWithAttributes(AttributeSet attrs) {
        TypedArray attrIds = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleView, 0, 0);
        // Reads index 0 of the CircleView styleable, false when the attribute is absent. recycle
        // must come after the read, because the TypedArray is returned to the system for reuse.
        shouldDrawLogo = attrIds.getBoolean(0, false);
        attrIds.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example w=600, h=400: diameter 400, thickness 200*0.1667≈33.3, xpad 200, ypad 0. That
        // gives circleBounds ≈ (133.3, 33.3, 466.7, 366.7) and logoBounds ≈ (116.7, 16.7, 483.3,
        // 383.3), both centred at x=300.
        maxDiameter = Math.min(w, h);
        circleThickness = (maxDiameter / 2) * 0.1667f;
        xpadCircle = 0;
        ypadCircle = 0;

        // Only the longer side gets padding. For a square view, the second branch runs but both
        // pads stay 0.
        if (w < h) {
            ypadCircle = h - maxDiameter;
        } else if (h <= w) {
            xpadCircle = w - maxDiameter;
        }

        circleBounds = new RectF(circleThickness + (xpadCircle / 2),
                circleThickness + (ypadCircle / 2),
                maxDiameter - circleThickness + (xpadCircle / 2),
                maxDiameter - circleThickness + (ypadCircle / 2));

        logoBounds = new RectF((circleThickness + xpadCircle) / 2,
                (circleThickness + ypadCircle) / 2,
                maxDiameter - ((circleThickness - xpadCircle) / 2),
                maxDiameter - ((circleThickness - ypadCircle) / 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Before the first onSizeChanged, logoBounds is an empty RectF, so the bitmap is scaled
        // into zero area.
        if (shouldDrawLogo)
            canvas.drawBitmap(cymetorLogo, null, logoBounds, logoPaint);
    }
}
