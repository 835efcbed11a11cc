/*
 * Draws, on top of the colour circle drawn by its parent, the focused measurement value with its
 * unit to its right and two description lines below the centre. onSizeChanged derives the value
 * and description areas and the text sizes from circleBounds. setSizesBasedOnDensity supplies the
 * density that onDraw scales its offsets by. updatePaint picks the description and unit strings
 * for valueInFocus 10, 11 or 12 and forces a redraw, while setMeasuredValue and setDurationText
 * only store text that appears at the next redraw.
 */
package com.cymetor.cymetor.widget.circle_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.user.CurrentUser;

/**
 * Class handling drawing of the detailed circle showing the measured value in focus together with its unit and description
 */

public class DetailedColorCircleView extends ColorCircleView {
    private static final String TAG = DetailedColorCircleView.class.getSimpleName();
    private Typeface avenirNext_regular, avenirNext_bold, avenirNext_demiBold, avenirNext_medium;
    private Paint valueTextPaint, descriptionTextPaint, linePaint, unitTextPaint;
    private DisplayMetrics displayMetrics;
    /**
     * Starts empty, so the value slot shows nothing until setMeasuredValue is called.
     */
    private String measuredValue = "";
    private String unitNumerator = "Bq";
    private String unitDenominator = "m³";
    private String measurementDescription_1 = "RADON AVERAGE";
    private String measurementDescription_2 = "LAST 48 HOURS";
    private float textWidth = 0f;
    /**
     * Both start empty and are replaced in onSizeChanged, so text drawn before a size is known is
     * placed at the origin.
     */
    private RectF measuredValueBounds = new RectF(), measurementDescriptionBounds = new RectF();
    /**
     * Unit strings chosen by updatePaint; the degree sign is appended to the value itself rather
     * than drawn as a unit.
     */
    private static final String degrees = "°",  percent = "%", bequerel = "Bq", qubicMeter = "m³", picoCurie = "pCi", liter = "l";
    /**
     * Read in updatePaint to choose the radon unit.
     */
    CurrentUser currentUser;
    /**
     * Only radon has a two-part unit, so only that case sets this true; temperature and humidity
     * clear it.
     */
    boolean shouldDrawUnitDivider = true;

    public DetailedColorCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs once from the constructor, and the typefaces must load before the set*Paint helpers
     * assign them. linePaint is only created here; it gets its colour and width later in
     * setSizesBasedOnDensity.
     */
    private void init(){
        currentUser = CurrentUser.getInstance(context);
        avenirNext_regular =  Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-Regular.ttf");
        avenirNext_bold =  Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-Bold.ttf");
        avenirNext_demiBold =  Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-DemiBold.ttf");
        avenirNext_medium =  Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-Medium.ttf");
        valueTextPaint = new Paint();
        setValueTextPaint();
        descriptionTextPaint = new Paint();
        setDescriptionTextPaint();
        linePaint = new Paint();
        unitTextPaint = new Paint();
        setUnitTextPaint();
    }

    private void setValueTextPaint(){
        // Provisional size; onSizeChanged replaces it with a quarter of the circle height.
        valueTextPaint.setTextSize(circleBounds.height() / 5);
        valueTextPaint.setTypeface(avenirNext_bold);
        valueTextPaint.setAntiAlias(true);
        valueTextPaint.setSubpixelText(true);
        valueTextPaint.setColor(ContextCompat.getColor(context,R.color.charcoalGrey));
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void setDescriptionTextPaint(){
        // Placeholder pixel size that both setSizesBasedOnDensity and setTextSizes overwrite;
        // whichever runs last wins.
        descriptionTextPaint.setTextSize(14);
        descriptionTextPaint.setTypeface(avenirNext_medium);
        descriptionTextPaint.setAntiAlias(true);
        descriptionTextPaint.setSubpixelText(true);
        descriptionTextPaint.setColor(ContextCompat.getColor(context,R.color.charcoalGrey));
        descriptionTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void setUnitTextPaint(){
        // Placeholder; setTextSizes replaces it with 6% of the circle height.
        unitTextPaint.setTextSize(42);
        unitTextPaint.setTypeface(avenirNext_bold);
        unitTextPaint.setAntiAlias(true);
        unitTextPaint.setSubpixelText(true);
        unitTextPaint.setColor(ContextCompat.getColor(context, R.color.charcoalGrey));
        unitTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Must run before the first onDraw, which reads displayMetrics.density for every offset and
     * draws the divider with linePaint. If this is called after onSizeChanged, its 13dp
     * description size replaces the height-based one from setTextSizes.
     */
    public void setSizesBasedOnDensity(DisplayMetrics newDisplayMetrics) {
        displayMetrics = newDisplayMetrics;
        descriptionTextPaint.setTextSize(13 * displayMetrics.density);
        setLinePaint();
    }

    private void setLinePaint(){
        linePaint.setColor(ContextCompat.getColor(context, R.color.charcoalGrey));
        linePaint.setStrokeWidth(1f * displayMetrics.density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The value sits in the band from a quarter of the way down the circle to its centre, and
        // the descriptions sit in the mirrored band below the centre. For a 400 px tall circle
        // with top 0, these bands are 100 to 200 and 200 to 300.
        measuredValueBounds = new RectF(circleBounds.left, circleBounds.top + ((float)circleBounds.height() / 4), circleBounds.right, circleBounds.centerY());
        measurementDescriptionBounds = new RectF(circleBounds.left, circleBounds.centerY(), circleBounds.right, circleBounds.bottom - ((float)circleBounds.height() / 4));
        setTextSizes();
    }

    private void setTextSizes(){
        // Text sizes follow the circle height: 400 px gives 100 px value text, 28 px descriptions
        // and 24 px units.
        valueTextPaint.setTextSize(((float)circleBounds.height() / 4));
        descriptionTextPaint.setTextSize(circleBounds.height() * (float)0.07);
        unitTextPaint.setTextSize(circleBounds.height() * (float)0.06);
    }

    @Override
    public void updatePaint(){
        super.updatePaint();
        // Any valueInFocus other than 10, 11 or 12 leaves every text unchanged but still redraws.
        if (valueInFocus == 10) {
            //update main text values for Radon
            measurementDescription_1 = "RADON AVERAGE";
            // Preferred unit 0 shows Bq over m³; any other value shows pCi over l.
            if(currentUser.getPreferredUnit() == 0){
                unitNumerator = bequerel;
                unitDenominator = qubicMeter;
            } else {
                unitNumerator = picoCurie;
                unitDenominator = liter;
            }
            shouldDrawUnitDivider = true;
        } else if (valueInFocus == 11) {
            //update main text values for Temperature
            measurementDescription_1 = "TEMPERATURE AVERAGE";
            // This appends to whatever value is stored, so setMeasuredValue has to supply the bare
            // number before this runs.
            measuredValue = measuredValue + degrees;
            unitNumerator = "";
            unitDenominator = "";
            shouldDrawUnitDivider = false;
        }else if (valueInFocus == 12) {
            //update main text values for Humidity
            measurementDescription_1 = "HUMIDITY AVERAGE";
            unitNumerator = percent;
            unitDenominator = "";
            shouldDrawUnitDivider = false;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Value, numerator and denominator share this baseline, 10dp above the bottom of the value
        // band, which is the circle centre.
        float textY = measuredValueBounds.bottom - (10 * displayMetrics.density);
        // The value is centre-aligned but shifted left by half the numerator's width, measured
        // with the description paint, plus 6dp, so the value and its unit together sit roughly
        // centred.
        canvas.drawText(measuredValue, measuredValueBounds.centerX() - ((descriptionTextPaint.measureText(unitNumerator) + (12 * displayMetrics.density)) / 2), textY, valueTextPaint);
        // The numerator is centred on the value's unshifted right edge and raised half the band
        // height, less 4dp, above the baseline, so it sits over the denominator.
        canvas.drawText(unitNumerator, measuredValueBounds.centerX() + ((valueTextPaint.measureText(measuredValue) / 2) + (0 * displayMetrics.density)), textY - (measuredValueBounds.height() / 2) + (4 * displayMetrics.density), unitTextPaint);
        if (shouldDrawUnitDivider) {
            // The divider spans 0.8 of the numerator width, centred on the numerator's x position;
            // a 40 px wide numerator gives 16 px on each side.
            float xStart = measuredValueBounds.centerX() + ((valueTextPaint.measureText(measuredValue) / 2) - (descriptionTextPaint.measureText(unitNumerator) / 2.5f));
            float xEnd = measuredValueBounds.centerX() + ((valueTextPaint.measureText(measuredValue) / 2) + (descriptionTextPaint.measureText(unitNumerator) / 2.5f));
            // The numerator's text width, measured with unitTextPaint, is used as the line's
            // vertical offset above the baseline.
            canvas.drawLine(xStart + (0 * displayMetrics.density), (textY - unitTextPaint.measureText(unitNumerator)), xEnd + (0 * displayMetrics.density), textY - unitTextPaint.measureText(unitNumerator), linePaint);
        }
        // The denominator shares the numerator's x and sits 4dp above the shared baseline; it is
        // drawn even when empty.
        canvas.drawText(unitDenominator, measuredValueBounds.centerX() + ((valueTextPaint.measureText(measuredValue) / 2) + (0 * displayMetrics.density)), textY - (4 * displayMetrics.density), unitTextPaint);

        canvas.drawText(measurementDescription_1, measurementDescriptionBounds.centerX(), measurementDescriptionBounds.centerY(), descriptionTextPaint);
        // The second line goes one text size plus 8dp below the first.
        canvas.drawText(measurementDescription_2, measurementDescriptionBounds.centerX(), measurementDescriptionBounds.centerY() + (8 * displayMetrics.density) + descriptionTextPaint.getTextSize(), descriptionTextPaint);
    }

    /**
     * Does not invalidate; the new value appears at the next redraw, such as the one updatePaint
     * triggers.
     */
    public void setMeasuredValue(String measuredValue) {
        this.measuredValue = measuredValue;
    }

    /**
     * Replaces the second description line, which defaults to the 48-hour text; like
     * setMeasuredValue, it does not redraw.
     */
    public void setDurationText(String durationText) {
        measurementDescription_2 = durationText;
    }

}
