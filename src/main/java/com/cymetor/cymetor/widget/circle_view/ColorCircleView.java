/*
 * Draws a coloured ring and a wider soft glow ring around the base circle, taking both from
 * CircleViewResources by the current data type and level. The setters only store those two values.
 * updatePaint rebuilds both paints from them but does not call invalidate, so a redraw has to be
 * requested separately. onSizeChanged recomputes the glow bounds before it rebuilds the paints,
 * because the glow shader's centre and radius come from those bounds.
 */
package com.cymetor.cymetor.widget.circle_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

public class ColorCircleView extends CircleView {

    protected CircleViewResources circleResources;
    protected LinearGradient circleColorGradient;
    protected RectF glowBounds;
    protected Paint colorCirclePaint;
    protected Paint glowCirclePaint;
    protected int valueInFocus = CircleViewResources.RADON; //current type of data to display
    protected int valueLevel = CircleViewResources.NO_VALUE_LEVEL; //current level of value.

    public ColorCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        glowBounds = new RectF();
        colorCirclePaint = new Paint();
        glowCirclePaint = new Paint();
        circleResources = new CircleViewResources(context);
    }

    public void setValueInFocus(int valueInFocus) {
        this.valueInFocus = valueInFocus;
    }

    public void setValueLevel(int valueLevel) {
        this.valueLevel = valueLevel;
    }

    public void updatePaint() {
        setColorCirclePaint();
        setGlowCirclePaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);
        // Builds a maxDiameter square inset by the padding divided by 1.7, so a padding of 34
        // gives a 20 px inset; the offset below then moves it onto the centre of circleBounds.
        glowBounds = new RectF(xpadCircle/1.7f,ypadCircle/1.7f,maxDiameter+xpadCircle/1.7f,maxDiameter+ypadCircle/1.7f);
        //Center glowBounds with circleBounds to compensate for the difference in padding
        glowBounds.offset(circleBounds.centerX()-glowBounds.centerX(), circleBounds.centerY()-glowBounds.centerY());

        setGlowCirclePaint();
        setColorCirclePaint();
    }

    private void setGlowCirclePaint() {
            // With circleThickness 0 nothing is configured, and the paint keeps its previous
            // shader and style.
            if (circleThickness != 0) {
                glowCirclePaint.setStyle(Paint.Style.STROKE);
                // The glow stroke is 1.4 times the ring thickness, so a 10 px ring gets a 14 px
                // glow.
                glowCirclePaint.setStrokeWidth(circleThickness*1.4f);
                glowCirclePaint.setAntiAlias(true);
                glowCirclePaint.setAlpha(CircleViewResources.GLOW_ALPHA);
                // The radius is half the glow box height, and the stops are fractions of it: in a
                // 200 px box the tint starts 85 px from the centre.
                glowCirclePaint.setShader(new RadialGradient(glowBounds.centerX(),glowBounds.centerY(), (glowBounds.bottom - glowBounds.top) / 2.0f,
                        circleResources.getGlowGradient(valueInFocus, valueLevel),
                        CircleViewResources.GLOW_GRADIENT_STOPS, Shader.TileMode.CLAMP));
            }
        }

    private void setColorCirclePaint() {

            if (circleThickness !=0) {
                int upperColor;
                int lowerColor;
                int[] colorGradient = circleResources.getColorCircleColor(valueInFocus, valueLevel);
                upperColor = colorGradient[0];
                lowerColor = colorGradient[1];

                // A 0 in either slot means no colour pair exists for this combination, such as
                // temperature with no level; the paint then keeps whatever shader it already had.
                if (upperColor != 0 && lowerColor != 0) {
                    //create LinearGradient to interpolate between the two colors
                    circleColorGradient = new LinearGradient(0, 0, 0, getHeight(), upperColor, lowerColor, Shader.TileMode.MIRROR);
                    colorCirclePaint.setShader(circleColorGradient);
                    colorCirclePaint.setStrokeWidth(circleThickness);
                    colorCirclePaint.setStyle(Paint.Style.STROKE);
                    colorCirclePaint.setAntiAlias(true);
                }
            }
        }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no level nothing extra is drawn. The glow goes first so that the coloured ring
        // paints over its inner part.
        if(valueLevel!=CircleViewResources.NO_VALUE_LEVEL) {
            canvas.drawOval(glowBounds, glowCirclePaint);
            canvas.drawOval(circleBounds, colorCirclePaint);
        }
    }
}
