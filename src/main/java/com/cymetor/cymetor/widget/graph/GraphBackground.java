/*
 * Draws the static backdrop of the graph: vertical dividers with date labels across the time axis,
 * and three value labels down the left edge. updateSizeDependentParams must run before either draw
 * method, because both read the stored canvas and graph bounds. setDimensions converts the dp
 * sizes into pixels for the current density. drawGraphBackground picks a divider spacing, the
 * position of the newest divider and a date pattern from the horizon code, then walks a calendar
 * backwards from now, writing one label per divider. drawVerticalAxisBackground turns three fixed
 * label heights back into data values through the mapper's transform and formats them with the
 * adapter's formatter.
 */
package com.cymetor.cymetor.widget.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;

import com.cymetor.cymetor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import static com.cymetor.cymetor.widget.graph.GraphDefines.GRAPH_BOTTOM_PADDING_DP;
import static com.cymetor.cymetor.widget.graph.GraphDefines.H48_HORIZON;
import static com.cymetor.cymetor.widget.graph.GraphDefines.MONTHLY_HORIZON;
import static com.cymetor.cymetor.widget.graph.GraphDefines.RADON;
import static com.cymetor.cymetor.widget.graph.GraphDefines.TEMPERATURE;
import static com.cymetor.cymetor.widget.graph.GraphDefines.TEXT_SIZE_DP;
import static com.cymetor.cymetor.widget.graph.GraphDefines.WEEKLY_HORIZON;
import static com.cymetor.cymetor.widget.graph.GraphDefines.X_AXIS_LABEL_BOTTOM_PADDING_DP;
import static com.cymetor.cymetor.widget.graph.GraphDefines.YEARLY_HORIZON;
import static com.cymetor.cymetor.widget.graph.GraphDefines.Y_AXIS_LABEL_LEFT_PADDING_DP;

class GraphBackground {

    /**
     * Kept for the colour lookups made each time the divider gradient is rebuilt on a resize.
     */
    private Context context;

    private Paint yAxisTextPaint;
    private Paint xAxisTextPaint;
    private Paint verticalDividerPaint;

    private float xAxisLabelBottomPadding_px;
    private float graphTopPadding_px;
    private float graphBottomPadding_px;

    private float yAxisTextLeftPadding_px;

    /**
     * Both bounds are references handed in by updateSizeDependentParams and stay null until it is
     * called.
     */
    private RectF canvasBounds;
    private RectF graphBounds;

    private GraphDataAdapter adapter;

    GraphBackground(Context context) {
        this.context = context;
        initTextPaint(context);
        verticalDividerPaint = new Paint();
    }
    void setDataAdapter(GraphDataAdapter adapter) { this.adapter = adapter;}

    private void initTextPaint(Context context) {
        yAxisTextPaint = new Paint();
        xAxisTextPaint = new Paint();

        yAxisTextPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-Medium.ttf"));
        // Unscaled here until setDimensions multiplies it by the screen density.
        yAxisTextPaint.setTextSize(TEXT_SIZE_DP);
        yAxisTextPaint.setColor(ContextCompat.getColor(context, R.color.coolGray));
        yAxisTextPaint.setAntiAlias(true);
        yAxisTextPaint.setSubpixelText(true);
        yAxisTextPaint.setTextAlign(Paint.Align.LEFT);

        // Copies font, size and colour from the y-axis paint; centre alignment makes each x
        // label's x coordinate its midpoint.
        xAxisTextPaint = new Paint(yAxisTextPaint);
        xAxisTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Every call starts from the current time, so the dividers drift as time passes. The calendar
     * fields used for spacing are read before the loop below starts moving the calendar back.
     */
    void drawGraphBackground(Canvas canvas, int xAxisUnit, int valueInFocus, DataToCanvasMapper pointMapper) {

        Calendar calendar = GregorianCalendar.getInstance();

        float separatorSpacing = 10;
        int numberOfSeparators = 2;
        float rightSeparatorStart = graphBounds.right;
        SimpleDateFormat dateFormat  = new SimpleDateFormat("MMM dd", Locale.US);

        if(xAxisUnit == H48_HORIZON) {
            separatorSpacing = graphBounds.width() / 2;
            // Dividers mark midnights: on a 400 px graph at 06:00 the spacing is 200, so today's
            // midnight sits at 400 - 0.25 * 200 = 350 and yesterday's at 150.
            float relativeDurationOfCurrentDay = calendar.get(Calendar.HOUR_OF_DAY)/24f;
            rightSeparatorStart = graphBounds.width() - (relativeDurationOfCurrentDay * separatorSpacing);
            numberOfSeparators = 2;
            dateFormat = new SimpleDateFormat("MMM dd", Locale.US);
        } else if(xAxisUnit == WEEKLY_HORIZON) {
            // Example: at 12:00 on a 400 px graph the spacing is 400 / 7.5 ≈ 53.3, and the newest
            // midnight divider is at 400 - 26.7 ≈ 373.3.
            separatorSpacing = calcDailySeparatorSpacing(calendar, graphBounds);
            float relativeDurationOfCurrentDay = calendar.get(Calendar.HOUR_OF_DAY)/24f;
            rightSeparatorStart = graphBounds.width() - (separatorSpacing * relativeDurationOfCurrentDay);
            numberOfSeparators = 8;
            dateFormat = new SimpleDateFormat("EEE", Locale.US);
        } else if(xAxisUnit == MONTHLY_HORIZON) {
            separatorSpacing = calcWeeklySeparatorSpacing(calendar, graphBounds);
            // Calendar counts Sunday as 1, so on a Sunday the offset is zero and the newest
            // divider sits at the right edge.
            int timeOfDayAsWeekPart = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            float relativeDurationOfCurrentWeek = timeOfDayAsWeekPart/7f;
            rightSeparatorStart = graphBounds.width() - (separatorSpacing * relativeDurationOfCurrentWeek);
            numberOfSeparators = 5;
            dateFormat = new SimpleDateFormat("w", Locale.US);
        } else if(xAxisUnit == YEARLY_HORIZON) {
            separatorSpacing = calcQuarterlySeparatorSpacing(calendar, graphBounds);
            float relativeDurationOfCurrentMonth= calendar.get(Calendar.DAY_OF_MONTH) / 30f;
            // Example: on day 15 on a 400 px graph, the spacing is 400/(4 + 0.5/3) = 96, and the
            // first divider is at 400 - 96*0.5/3 = 384.
            rightSeparatorStart = graphBounds.width() - (separatorSpacing * relativeDurationOfCurrentMonth / 3f);
            numberOfSeparators = 5;
            dateFormat = new SimpleDateFormat("MMM", Locale.US);
        }

        String textToDraw = "";
        // Divider i lies i spacings left of the newest one. Its label is centred half a spacing to
        // its right, in the interval that begins at that divider.
        for(int i = 0; i < numberOfSeparators; i++) {
            if(xAxisUnit == H48_HORIZON || xAxisUnit == WEEKLY_HORIZON) {
                textToDraw = dateFormat.format(calendar.getTime());
                calendar.add(Calendar.DAY_OF_YEAR, -1);
            } else if (xAxisUnit == MONTHLY_HORIZON) {
                textToDraw = "WEEK " + dateFormat.format(calendar.getTime());
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
            } else if (xAxisUnit == YEARLY_HORIZON) {
                // The first label names only the current month; each later label names a
                // three-month span. Starting in June the labels are Jun, Mar - May, Dec - Feb, Sep
                // - Nov and Jun - Aug: each step moves back two months for the start, forward two
                // for the end, then back three.
                if(i == 0) {
                    textToDraw = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.MONTH, -1);
                } else {
                    calendar.add(Calendar.MONTH, -2);
                    textToDraw = dateFormat.format(calendar.getTime()) + " - ";
                    calendar.add(Calendar.MONTH, 2);
                    textToDraw = textToDraw + dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.MONTH, -3);
                }
            }

            // Each divider runs from the x-label baseline up to the top padding and is shaded by
            // the vertical gradient set in updateSizeDependentParams.
            canvas.drawLine(rightSeparatorStart - i * separatorSpacing,
                    canvasBounds.height() - xAxisLabelBottomPadding_px,
                    rightSeparatorStart - i * separatorSpacing,
                    graphTopPadding_px,
                    verticalDividerPaint);

            canvas.drawText(textToDraw,
                    rightSeparatorStart - i * separatorSpacing + separatorSpacing / 2f,
                    canvasBounds.height() - xAxisLabelBottomPadding_px, xAxisTextPaint);
        }
    }

    /**
     * Needs setDataAdapter first when valueInFocus is RADON or TEMPERATURE, since the adapter's
     * formatter is used for those.
     */
    void drawVerticalAxisBackground(Canvas canvas, DataToCanvasMapper pointMapper, int valueInFocus) {
        final ValueToCanvasTf valueToCanvasTf = pointMapper.getValueToCanvasTf();
        // The top and bottom labels are inset from the graph edges by the bottom padding; the
        // middle one sits on the vertical centre.
        float topLabelYPos = graphBounds.top + graphBottomPadding_px;
        float midLabelYPos = graphBounds.centerY();
        float bottomLabelYPos = graphBounds.bottom - graphBottomPadding_px;

        // Inverts y = top + height - (value - bias) * scalar. Example: top 0, height 300, scalar 2
        // and bias 10 at y = 150 give 150 / 2 + 10 = 85. A zero scalar yields an infinite or NaN
        // label value.
        float topLabelValue = (graphBounds.height() - topLabelYPos + graphBounds.top)/valueToCanvasTf.getScalar() + valueToCanvasTf.getBias();
        float midLevelValue = (graphBounds.height() - midLabelYPos + graphBounds.top)/valueToCanvasTf.getScalar() + valueToCanvasTf.getBias();
        float bottomLabelValue = (graphBounds.height() - bottomLabelYPos + graphBounds.top)/valueToCanvasTf.getScalar() + valueToCanvasTf.getBias();

        String topLabelText;
        String midLevelText;
        String bottomLevelText;

        if(valueInFocus == RADON) {
            topLabelText = adapter.valueFormatter.formatRadonValue(topLabelValue);
            midLevelText = adapter.valueFormatter.formatRadonValue(midLevelValue);
            bottomLevelText = adapter.valueFormatter.formatRadonValue(bottomLabelValue);
        } else if (valueInFocus == TEMPERATURE) {
            topLabelText = adapter.valueFormatter.formatTemperatureValue(topLabelValue);
            midLevelText = adapter.valueFormatter.formatTemperatureValue(midLevelValue);
            bottomLevelText = adapter.valueFormatter.formatTemperatureValue(bottomLabelValue);
        } else {
            // Any other quantity, humidity included, is shown as a whole number in the device
            // locale.
            topLabelText = String.format(Locale.getDefault(), "%.0f", topLabelValue);
            midLevelText = String.format(Locale.getDefault(), "%.0f", midLevelValue);
            bottomLevelText = String.format(Locale.getDefault(), "%.0f", bottomLabelValue);
        }

        canvas.drawText(topLabelText, yAxisTextLeftPadding_px, topLabelYPos, yAxisTextPaint);
        canvas.drawText(midLevelText, yAxisTextLeftPadding_px, midLabelYPos, yAxisTextPaint);
        canvas.drawText(bottomLevelText, yAxisTextLeftPadding_px, bottomLabelYPos, yAxisTextPaint);
    }

    /**
     * Must run before drawing so that label sizes and paddings are in pixels; at density 2 the 16
     * dp label inset becomes 32 px.
     */
    void setDimensions(float density) {
        yAxisTextPaint.setTextSize(TEXT_SIZE_DP * density);
        xAxisTextPaint.setTextSize(TEXT_SIZE_DP * density);
        xAxisLabelBottomPadding_px = X_AXIS_LABEL_BOTTOM_PADDING_DP * density;
        graphBottomPadding_px = GRAPH_BOTTOM_PADDING_DP * density;
        yAxisTextLeftPadding_px = Y_AXIS_LABEL_LEFT_PADDING_DP * density;
    }

    /**
     * Fits seven whole days plus the elapsed fraction of today into the width, counting only whole
     * hours.
     */
    private float calcDailySeparatorSpacing(Calendar calendar, RectF graphBounds) {
        float relativeDurationOfCurrentDay = calendar.get(Calendar.HOUR_OF_DAY)/24f;
        return graphBounds.width()/(7 + relativeDurationOfCurrentDay);
    }

    /**
     * Fits four whole weeks plus the elapsed fraction of the current week, counting whole days
     * since Sunday.
     */
    private float calcWeeklySeparatorSpacing(Calendar calendar, RectF graphBounds) {
        int timeOfDayAsWeekPart = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        float relativeDurationOfCurrentWeek = timeOfDayAsWeekPart/7f;
        return graphBounds.width()/(4 + relativeDurationOfCurrentWeek);
    }
    /**
     * Fits four quarters plus the elapsed part of the current month, taking a month as 30 days and
     * as a third of a quarter.
     */
    private float calcQuarterlySeparatorSpacing(Calendar calendar, RectF graphBounds) {
        float relativeDurationOfCurrentMonth= calendar.get(Calendar.DAY_OF_MONTH) / 30f;
        return graphBounds.width()/(4 + (relativeDurationOfCurrentMonth / 3f));
    }

    /**
     * The gradient spans the canvas height, from transparent at the top to silver at the bottom,
     * so it is rebuilt on every size change.
     */
    void updateSizeDependentParams(RectF canvasBounds, RectF graphBounds) {
        this.canvasBounds = canvasBounds;
        this.graphBounds = graphBounds;
        verticalDividerPaint.setShader(new LinearGradient(0, 0, 0, canvasBounds.height(),
                ContextCompat.getColor(context, R.color.transparent), ContextCompat.getColor(context, R.color.silver), Shader.TileMode.CLAMP));
    }
}
