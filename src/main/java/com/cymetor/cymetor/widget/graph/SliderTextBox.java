/*
 * Builds a rounded label bubble with a downward pointer as a Path, and draws it with its text
 * above a touch position. draw traces the outline in unshifted coordinates, and the whole outline
 * is then moved. offset shifts it by the difference from the last stored position, and a resize
 * redraws it at the origin and reapplies that stored position. setText adds the unit sign and
 * rebuilds the outline only when the text length changes.
 */
package com.cymetor.cymetor.widget.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;

import com.cymetor.cymetor.R;

import static com.cymetor.cymetor.widget.graph.GraphDefines.HUMIDITY;
import static com.cymetor.cymetor.widget.graph.GraphDefines.SLIDER_TOUCH_DP;
import static com.cymetor.cymetor.widget.graph.GraphDefines.TEMPERATURE;
import static com.cymetor.cymetor.widget.graph.GraphDefines.TEXT_SIZE_DP;

class SliderTextBox extends Path {

    private Context context;
    private PointF currentPosition;
    private String sliderText;
    private Paint fillPaint;
    private Paint textPaint;
    private RectF textFieldBounds;
    private RectF textBoxBounds;
    private float density;

    SliderTextBox(Context context, float density) {
        this.fillPaint = new Paint();
        this.textPaint = new Paint();
        this.currentPosition = new PointF(0, 0);
        this.sliderText = "MISSING DATA";
        this.context = context;
        this.density = density;

        sliderText = String.valueOf(context.getText(R.string.missing_data));


        // The default box is 40 x 18 dp at the origin; every dp size here is scaled by the density
        // given to the constructor.
        textBoxBounds = new RectF(dpToPx(0f), dpToPx(0f), dpToPx(40f), dpToPx(18f));

        draw();
        setPaint();
        setText(sliderText, GraphDataAdapter.RADON);
    }

    private float dpToPx(float dp) {
        return dp * density;
    }

    private void draw() {
        // Clears the previous outline so that redrawing doesn't stack shapes.
        reset();
        moveTo(textBoxBounds.left + dpToPx(16), textBoxBounds.top + 0);
        lineTo(textBoxBounds.width() - dpToPx(32), textBoxBounds.top + 0);

        // rounded right end
        arcTo(textBoxBounds.right - dpToPx(16), textBoxBounds.top + 0,
                textBoxBounds.right,
                textBoxBounds.top + dpToPx(18), -90f, 180f, false);

        lineTo(textBoxBounds.centerX() + dpToPx(4), textBoxBounds.top + dpToPx(18));

        // The pointer tip sits 6 dp below the 18 dp box, on its horizontal centre, with an 8 dp
        // wide base.
        lineTo(textBoxBounds.centerX(), textBoxBounds.top + dpToPx(24));

        lineTo(textBoxBounds.centerX() - dpToPx(4), textBoxBounds.top + dpToPx(18));

        lineTo(textBoxBounds.left + dpToPx(16), textBoxBounds.top + dpToPx(18));

        // rounded left end
        arcTo(textBoxBounds.left, textBoxBounds.top + 0,
                textBoxBounds.left + dpToPx(16), textBoxBounds.top + dpToPx(18), 90f, 180f, false);

        close();
    }

    private void setPaint() {
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.charcoalGrey));

        // Computed once from the default box and afterwards only moved by offset; the text is
        // drawn at its centre.
        textFieldBounds = new RectF(textBoxBounds.left + dpToPx(8), textBoxBounds.top + 0,
                textBoxBounds.left + dpToPx(32), textBoxBounds.top + dpToPx(18) + dpToPx(TEXT_SIZE_DP/2));

        textPaint.setTextSize(dpToPx(TEXT_SIZE_DP));
        textPaint.setColor(ContextCompat.getColor(context, R.color.coolGray));
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-Medium.ttf"));
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void offset(float newXPos, float newYPos) {
        newXPos = newXPos - dpToPx(SLIDER_TOUCH_DP/2);
        newYPos = newYPos - dpToPx(SLIDER_TOUCH_DP);
        super.offset(newXPos - currentPosition.x, newYPos - currentPosition.y);
        textFieldBounds.offset(newXPos - currentPosition.x, newYPos - currentPosition.y);
        currentPosition.x = newXPos;
        currentPosition.y = newYPos;
    }

    void drawOnCanvas(Canvas canvas) {
        canvas.drawPath(this, fillPaint);
        canvas.drawText(sliderText, textFieldBounds.centerX(), textFieldBounds .centerY(), textPaint);
    }

    public void setText(String intSliderText, int valueInFocus) {

        if(valueInFocus == TEMPERATURE) {
            intSliderText += "°";
        }
        else if(valueInFocus == HUMIDITY) {
            intSliderText += "%";
        }

        // The unit sign is already appended, so "23°" counts as three characters when deciding
        // whether to resize.
        if(sliderText.length() != intSliderText.length()) {
            resizeSliderTextBox(intSliderText);
        }
        sliderText = intSliderText;
    }

    private void resizeSliderTextBox(String intSliderText) {
        // Widths grow evenly around the same 20 dp centre: 40 dp for up to 4 characters, 70 dp for
        // up to 8 and 100 dp for up to 12. Longer text keeps the previous box.
        if(intSliderText.length() < 5) {
            textBoxBounds.set(dpToPx(0f), dpToPx(0f), dpToPx(40f), dpToPx(18f));
        } else if(intSliderText.length() < 9) {
            textBoxBounds.set(dpToPx(-15f), dpToPx(0f), dpToPx(55f), dpToPx(18f));
        } else if(intSliderText.length() < 13) {
            textBoxBounds.set(dpToPx(-30f), dpToPx(0f), dpToPx(70f), dpToPx(18f));
        }
        draw();
        // draw rebuilds the outline at the origin, so the stored position is reapplied to put the
        // box back under the slider.
        super.offset(currentPosition.x, currentPosition.y);
    }
}
