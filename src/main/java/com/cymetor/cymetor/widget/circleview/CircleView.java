/*
 * Square drawing surface that, on every size change, fits the largest square into the view and
 * centres it. From that square it derives a ring thickness and two rectangles: circleBounds for
 * subclasses' arcs and logoBounds for a bitmap logo. The logo is decoded once at construction, and
 * an XML attribute decides whether onDraw paints it. The ring itself is drawn only by subclasses,
 * which use the shared protected fields.
 */
package com.cymetor.cymetor.widget.circleview;

import android.content.Context;
import android.content.res.Resources;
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

    // Custom view stuff
    protected Context context;
    protected float circleThickness;
    private boolean shouldDrawLogo;

    // Padding
    protected float xpadCircle;
    protected float ypadCircle;

    // Circle specific
    protected RectF circleBounds;
    protected float maxDiameter;

    // Cymetor icon
    protected Bitmap cymetorLogo;
    protected Paint logoPaint;
    protected RectF logoBounds;

    public CircleView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
    }

    private void init(Context context, AttributeSet attr){
        this.context = context;
        this.circleBounds = new RectF();
        this.logoBounds = new RectF();
        this.cymetorLogo = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_cymetor_logo_iron);
        logoPaint = new Paint();

        // Register custom values
        setupWithAttributes(attr);
    }

    private void setupWithAttributes(AttributeSet attr) {

        final Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attr, R.styleable.CircleView, 0, 0);
        // Index 1 of the CircleView styleable is read as the logo flag and defaults to false, so
        // the logo stays hidden unless the layout turns it on; recycle must follow so the
        // TypedArray can be reused.
        shouldDrawLogo = a.getBoolean(1, false);
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Calculate width of circle rings
        this.maxDiameter = Math.min(w, h);
        // The ring is about a sixth of the radius thick: a 300 by 400 view gives maxDiameter 300
        // and thickness 150 * 0.1667 ≈ 25.
        this.circleThickness = ((maxDiameter / 2.0f)) * 0.1667F;

        this.xpadCircle = 0;
        this.ypadCircle = 0;

        // Only the longer side gets padding; when the view is square, both pads stay 0.
        if(w < h){
            this.ypadCircle = (h - maxDiameter);
        } else if(h <= w){
            this.xpadCircle = (w - maxDiameter);
        }

        // Adding half of each pad centres the square; for 300 by 400 with thickness 25 this gives
        // circleBounds (25, 75, 275, 325), centred at (150, 200).
        this.circleBounds = new RectF(circleThickness + xpadCircle/2,
                circleThickness + ypadCircle/2,
                maxDiameter - circleThickness + xpadCircle/2,
                maxDiameter - circleThickness + ypadCircle/2);

        // With the same numbers, logoBounds is (12.5, 62.5, 287.5, 337.5), half a thickness
        // outside circleBounds, which is exactly the outer edge of a stroke of width
        // circleThickness drawn on circleBounds.
        this.logoBounds = new RectF((circleThickness + xpadCircle)/2,
                (circleThickness + ypadCircle)/2,
                maxDiameter - (circleThickness - xpadCircle)/2,
                maxDiameter - (circleThickness - ypadCircle)/2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (shouldDrawLogo) {
            canvas.drawBitmap(this.cymetorLogo, null, this.logoBounds, this.logoPaint);
        }
    }
}
