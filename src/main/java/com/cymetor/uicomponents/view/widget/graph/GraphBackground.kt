/*
 * Draws the background of a sensor graph on a Canvas: vertical divider lines with date labels
 * along the x-axis, and three value labels along the y-axis. Before drawing, the owner calls
 * setDimensions with the screen density and updateSizeDependentParams with the canvas and graph
 * rectangles, because both drawing methods read the paddings, text sizes, bounds and divider
 * shader set there. drawGraphBackground walks a calendar backwards from now, one division per
 * step, and offsets the dividers so the current partial day, week or quarter sits at the right
 * edge. drawVerticalAxisBackground turns three canvas heights back into data values through the
 * mapper's scalar and bias, then prints them with the adapter's value formatter.
 */
package com.cymetor.uicomponents.view.widget.graph

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.view.widget.graph.GraphDefines.GRAPH_BOTTOM_PADDING_DP
import com.cymetor.uicomponents.view.widget.graph.GraphDefines.GRAPH_TOP_PADDING_DP
import com.cymetor.uicomponents.view.widget.graph.GraphDefines.H48_HORIZON
import com.cymetor.uicomponents.view.widget.graph.GraphDefines.MONTHLY_HORIZON
import com.cymetor.uicomponents.view.widget.graph.GraphDefines.TEXT_SIZE_DP
import com.cymetor.uicomponents.view.widget.graph.GraphDefines.WEEKLY_HORIZON
import com.cymetor.uicomponents.view.widget.graph.GraphDefines.X_AXIS_LABEL_BOTTOM_PADDING_DP
import com.cymetor.uicomponents.view.widget.graph.GraphDefines.YEARLY_HORIZON
import com.cymetor.uicomponents.view.widget.graph.GraphDefines.Y_AXIS_LABEL_LEFT_PADDING_DP
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Time labels come from the device clock and default locale; value labels need an adapter set
 * through setDataAdapter.
 */
class GraphBackground(private val context: Context) {

    /**
     * The paints are built in init, so they exist before setDimensions or
     * updateSizeDependentParams change them.
     */
    private lateinit var verticalDividerPaint: Paint
    private lateinit var yAxisTextPaint: Paint
    private lateinit var xAxisTextPaint: Paint

    /**
     * updateSizeDependentParams replaces these by reference; until then they are empty rectangles
     * with zero width and height.
     */
    private var canvasBounds: RectF = RectF()
    private var graphBounds: RectF = RectF()

    /**
     * Pixel values that stay zero until setDimensions scales the dp constants by density.
     */
    private var xAxisLabelBottomPaddingPx: Float = 0f
    private var yAxisTextLeftPaddingPx: Float = 0f
    private var bottomPadding: Float = 0f
    private var topPadding: Float = 0f

    /**
     * While this is null, drawVerticalAxisBackground draws nothing.
     */
    private var adapter: GraphViewAdapter? = null

    init {
        initTextPaint(context)
    }

    fun setDataAdapter(adapter: GraphViewAdapter) {
        this.adapter = adapter
    }

    private fun initTextPaint(context: Context) {
        yAxisTextPaint = Paint()
        xAxisTextPaint = Paint()

        // The text size here is the raw dp constant; setDimensions later scales it by density for
        // both paints.
        yAxisTextPaint.typeface = ResourcesCompat.getFont(context, R.font.avenirnext_medium)
        yAxisTextPaint.textSize = TEXT_SIZE_DP
        yAxisTextPaint.color = ContextCompat.getColor(context, R.color.coolGray)
        yAxisTextPaint.isAntiAlias = true
        yAxisTextPaint.isSubpixelText = true
        yAxisTextPaint.textAlign = Paint.Align.LEFT

        // The x-axis paint is a copy of the y-axis paint, so the CENTER alignment below applies
        // only to x-axis labels; setDimensions sets the text size of both.
        xAxisTextPaint = Paint(yAxisTextPaint)
        xAxisTextPaint.textAlign = Paint.Align.CENTER

        // Plain paint for now; updateSizeDependentParams attaches its gradient shader once the
        // canvas height is known.
        verticalDividerPaint = Paint()
    }

    /**
     * Example: density 2.0 gives 20 px text, 16 px label bottom padding, 60 px bottom padding, 80
     * px top padding and 32 px label left padding.
     */
    fun setDimensions(density: Float) {
        yAxisTextPaint.textSize = TEXT_SIZE_DP * density
        xAxisTextPaint.textSize = TEXT_SIZE_DP * density
        xAxisLabelBottomPaddingPx = X_AXIS_LABEL_BOTTOM_PADDING_DP * density
        bottomPadding = GRAPH_BOTTOM_PADDING_DP * density
        topPadding = GRAPH_TOP_PADDING_DP * density
        yAxisTextLeftPaddingPx = Y_AXIS_LABEL_LEFT_PADDING_DP * density
    }

    /**
     * Draws numberOfDivisions dividers from startPos leftwards, spaced division pixels apart. Each
     * label is centred half a division to the right of its line. The calendar starts at the
     * current time and steps back after each label, so labels run from newest at the right to
     * oldest at the left.
     */
    fun drawGraphBackground(canvas: Canvas, timeHorizon: Int) {
        val locale = Locale.getDefault()
        val calendar = GregorianCalendar.getInstance(locale)
        // Only the fallback branch keeps this start at the right edge; every other branch
        // overwrites it.
        var startPos = graphBounds.right
        var dateFormat = SimpleDateFormat("MMM dd", locale)
        val division: Float
        val numberOfDivisions: Int

        when (timeHorizon) {
            H48_HORIZON -> {
                // Two equal days span the width. At 18:00 the first divider sits 0.75 of a
                // division left of the right edge, so the span to its right stands for today's 18
                // elapsed hours.
                division = (graphBounds.width() / 2)
                startPos = graphBounds.width() - (calendar.get(Calendar.HOUR_OF_DAY) / 24f) * division
                dateFormat = SimpleDateFormat("MMM dd", locale)
                numberOfDivisions = 2
            }
            WEEKLY_HORIZON -> {
                // At 12:00 with width 720, division is 720 / 7.5 = 96 and the first divider is at
                // 720 - 48 = 672.
                division = calcDailySeparatorSpacing(calendar, graphBounds)
                startPos = graphBounds.width() - (calendar.get(Calendar.HOUR_OF_DAY) / 24f) * division
                dateFormat = SimpleDateFormat("EEE", locale)
                // Eight labels: today and the seven days before it.
                numberOfDivisions = 8
            }
            MONTHLY_HORIZON -> {
                division = calcWeeklySeparatorSpacing(calendar, graphBounds)
                // Days are counted from the locale's first day of the week, so on that day the
                // first divider sits at the right edge.
                startPos = graphBounds.width() - (((calendar.get(Calendar.DAY_OF_WEEK) - calendar.firstDayOfWeek + 7) % 7) / 7f) * division
                // "w" is the week-of-year number, inserted into the week_number string resource.
                dateFormat = SimpleDateFormat("w", locale)
                numberOfDivisions = 5
            }
            YEARLY_HORIZON -> {
                // The spacing treats a month as 30 days and a quarter as three months, so one
                // division is one quarter.
                division = calcQuarterlySeparatorSpacing(calendar, graphBounds)
                // Day 15 with division 120 and width 800 gives 800 - (0.5 * 120) / 3 = 780.
                startPos = graphBounds.width() - ((calendar.get(Calendar.DAY_OF_MONTH) / 30f) * division) / 3
                dateFormat = SimpleDateFormat("MMM", locale)
                numberOfDivisions = 5
            }
            else -> {
                division = 10f
                numberOfDivisions = 2
            }
        }

        for (i in 0 until numberOfDivisions) {
            // H48 and weekly both step back one day per label; only the date format differs.
            val dateString: String = if (timeHorizon == H48_HORIZON || timeHorizon == WEEKLY_HORIZON) {
                val dateString = dateFormat.format(calendar.time)
                calendar.add(Calendar.DAY_OF_YEAR, -1)
                dateString
            } else if (timeHorizon == MONTHLY_HORIZON) {
                val dateString = context.getString(R.string.week_number, dateFormat.format(calendar.time))
                calendar.add(Calendar.WEEK_OF_YEAR, -1)
                dateString
            } else if (timeHorizon == YEARLY_HORIZON) {
                var dateString = ""
                // Starting in June: i = 0 gives "Jun" and moves to May, i = 1 gives "Mar - May"
                // and ends on Feb, and i = 2 gives "Dec - Feb".
                if (i == 0) {
                    dateString += dateFormat.format(calendar.time)
                    calendar.add(Calendar.MONTH, -1)
                } else {
                    // Label covers a three month span
                    calendar.add(Calendar.MONTH, -2)
                    dateString += dateFormat.format(calendar.time) + " - "
                    calendar.add(Calendar.MONTH, 2)
                    dateString += dateFormat.format(calendar.time)
                    // The net step of -3 months leaves the calendar on the last month of the next
                    // earlier range.
                    calendar.add(Calendar.MONTH, -3)
                }
                dateString
            } else {
                ""
            }

            val startX = startPos - i * division
            // Each line runs from the label baseline up to topPadding; with CENTER alignment, the
            // label is centred in the span to the right of its divider.
            val startY = canvasBounds.height() - xAxisLabelBottomPaddingPx
            val stopX = startX
            val stopY = topPadding
            // The stroke uses the shader from updateSizeDependentParams, fading from transparent
            // at the canvas top to silver at its bottom.
            canvas.drawLine(startX, startY, stopX, stopY, verticalDividerPaint)
            val textPosX = startX + division / 2
            val textPosY = canvasBounds.height() - xAxisLabelBottomPaddingPx
            canvas.drawText(dateString, textPosX, textPosY, xAxisTextPaint)
        }
    }

    /**
     * Prints three value labels at the left edge, at 10 %, 50 % and 90 % of the graph height,
     * using the mapping in pointMapper.transformer.
     */
    fun drawVerticalAxisBackground(
        canvas: Canvas,
        pointMapper: DataToCanvasMapper,
        valueInFocus: GraphDefines.Sensor
    ) {
        adapter?.let { adapter ->
            val topPosX = graphBounds.top + (graphBounds.height() * 0.1f)
            val centerPosY = graphBounds.centerY()
            val bottomPosY = graphBounds.bottom - (graphBounds.height() * 0.1f)

            val dataPointMapper = pointMapper.transformer

            // Map canvas positions back to data values
            val topPointY = (graphBounds.height() - topPosX + graphBounds.top) / dataPointMapper.scalar + dataPointMapper.bias
            val centerPointY = (graphBounds.height() - centerPosY + graphBounds.top) / dataPointMapper.scalar + dataPointMapper.bias
            val bottomPointY = (graphBounds.height() - bottomPosY + graphBounds.top) / dataPointMapper.scalar + dataPointMapper.bias

            val topText: String
            val centerText: String
            val bottomText: String

            // The when covers every Sensor value, and the three vals must be definitely assigned,
            // so a new enum value needs a branch here before this compiles.
            when (valueInFocus) {
                GraphDefines.Sensor.RADON -> {
                    topText = adapter.valueFormatter.formatRadonValue(topPointY)
                    centerText = adapter.valueFormatter.formatRadonValue(centerPointY)
                    bottomText = adapter.valueFormatter.formatRadonValue(bottomPointY)
                }
                GraphDefines.Sensor.TEMPERATURE -> {
                    topText = adapter.valueFormatter.formatTemperatureValue(topPointY)
                    centerText = adapter.valueFormatter.formatTemperatureValue(centerPointY)
                    bottomText = adapter.valueFormatter.formatTemperatureValue(bottomPointY)
                }
                GraphDefines.Sensor.HUMIDITY -> {
                    topText = adapter.valueFormatter.formatHumidityValue(topPointY)
                    centerText = adapter.valueFormatter.formatHumidityValue(centerPointY)
                    bottomText = adapter.valueFormatter.formatHumidityValue(bottomPointY)
                }
                GraphDefines.Sensor.CO2 -> {
                    topText = adapter.valueFormatter.formatCO2Value(topPointY)
                    centerText = adapter.valueFormatter.formatCO2Value(centerPointY)
                    bottomText = adapter.valueFormatter.formatCO2Value(bottomPointY)
                }
                GraphDefines.Sensor.VOC -> {
                    topText = adapter.valueFormatter.formatVOCValue(topPointY)
                    centerText = adapter.valueFormatter.formatVOCValue(centerPointY)
                    bottomText = adapter.valueFormatter.formatVOCValue(bottomPointY)
                }
                GraphDefines.Sensor.PRESSURE -> {
                    topText = adapter.valueFormatter.formatPressureValue(topPointY)
                    centerText = adapter.valueFormatter.formatPressureValue(centerPointY)
                    bottomText = adapter.valueFormatter.formatPressureValue(bottomPointY)
                }
                GraphDefines.Sensor.MOLD -> {
                    topText = adapter.valueFormatter.formatMoldValue(topPointY)
                    centerText = adapter.valueFormatter.formatMoldValue(centerPointY)
                    bottomText = adapter.valueFormatter.formatMoldValue(bottomPointY)
                }
            }

            // Texts are left aligned at the left padding and use each position as the baseline, so
            // they sit just above it.
            canvas.drawText(topText, yAxisTextLeftPaddingPx, topPosX, yAxisTextPaint)
            canvas.drawText(centerText, yAxisTextLeftPaddingPx, centerPosY, yAxisTextPaint)
            canvas.drawText(bottomText, yAxisTextLeftPaddingPx, bottomPosY, yAxisTextPaint)
        }
    }

    /**
     * Splits the width into seven whole days plus the fraction of today that has passed; at 00:00
     * the divisor is exactly 7.
     */
    private fun calcDailySeparatorSpacing(calendar: Calendar, graphBounds: RectF): Float {
        val daySpacing = calendar.get(Calendar.HOUR_OF_DAY) / 24f
        return graphBounds.width() / (daySpacing + 7f)
    }

    /**
     * daySpacing counts 0 to 6 days since the locale's first day of the week, and the +7 keeps the
     * modulo non-negative. With Monday first on a Thursday, the divisor is 3 / 7 + 4, so the
     * result is width / 4.43.
     */
    private fun calcWeeklySeparatorSpacing(calendar: Calendar, graphBounds: RectF): Float {
        val daySpacing = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.firstDayOfWeek + 7) % 7
        val weekSpacing = (daySpacing) / 7f
        return graphBounds.width() / (weekSpacing + 4f)
    }

    /**
     * Day 31 gives 31 / 30, so the month fraction can slightly exceed one.
     */
    private fun calcQuarterlySeparatorSpacing(calendar: Calendar, graphBounds: RectF): Float {
        val monthSpacing = calendar.get(Calendar.DAY_OF_MONTH) / 30f
        return graphBounds.width() / (monthSpacing / 3 + 4f)
    }

    /**
     * Call this on every size change before drawing, because the gradient spans the full canvas
     * height. The rectangles are kept by reference, so later changes the caller makes to them show
     * up here.
     */
    fun updateSizeDependentParams(canvasBounds: RectF, graphBounds: RectF) {
        this.canvasBounds = canvasBounds
        this.graphBounds = graphBounds
        verticalDividerPaint.shader = LinearGradient(
            0f,
            0f,
            0f,
            canvasBounds.height(),
            ContextCompat.getColor(context, R.color.transparent),
            ContextCompat.getColor(context, R.color.silver),
            Shader.TileMode.CLAMP
        )
    }
}
