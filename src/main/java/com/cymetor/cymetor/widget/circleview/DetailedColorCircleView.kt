/*
 * Draws a detailed readout inside the parent's coloured circle: a large value with an optional
 * suffix, a small unit to its right (numerator over denominator with a divider for radon), and two
 * centred description lines below. updatePaint picks the label, unit strings and divider flag from
 * valueInFocus and measurementUnit, sizes the description text by label length, then hands over to
 * the parent. onSizeChanged derives the value and description bands from circleBounds and rescales
 * the text. onDraw paints the parent first, then the text; setMeasuredValue and setDurationText
 * store strings and run updatePaint.
 */
package com.cymetor.cymetor.widget.circleview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.DisplayMetrics

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.MeasurementUnit
import com.cymetor.cymetor.widget.circleview.CircleViewResources.Sensor

import java.util.Locale

/**
 * Depends on ColorCircleView for circleBounds, valueInFocus, updatePaint and onDraw.
 */
class DetailedColorCircleView(context: Context, attrs: AttributeSet) : ColorCircleView(context, attrs) {
    /**
     * Density turns the dp offsets used in drawOn into pixels.
     */
    private val displayMetrics: DisplayMetrics = resources.displayMetrics

    private var measuredValue: String = ""
    private var measuredValueUnit: String = ""
    /**
     * These defaults are the metric radon unit and stay until updatePaint first runs.
     */
    private var unitNumerator: String = becquerel
    private var unitDenominator: String = cubicMeter
    /**
     * Line one is the uppercased sensor label; line two comes only from setDurationText.
     */
    private var measurementDescription1: String = ""
    private var measurementDescription2: String = ""
    /**
     * Both bands stay empty until onSizeChanged runs, so nothing is positioned before layout.
     */
    private var measuredValueBounds: RectF = RectF()
    private var measurementDescriptionBounds: RectF = RectF()
    private var shouldDrawUnitDivider: Boolean = true

    var measurementUnit = MeasurementUnit.METRIC
        set(value) {
            // Only redraws: drawOn does not read this field, so radon unit strings follow the new
            // value only after updatePaint runs again.
            field = value
            invalidate()
        }

    /**
     * getFont can return null, and a null typeface leaves the paint with the default font.
     */
    private var avenirNextRegular: Typeface? = ResourcesCompat.getFont(context, R.font.avenirnext_regular)
    private var avenirNextBold: Typeface? = ResourcesCompat.getFont(context, R.font.avenirnext_bold)
    private var avenirNextDemiBold: Typeface? = ResourcesCompat.getFont(context, R.font.avenirnext_demibold)
    private var avenirNextMedium: Typeface? = ResourcesCompat.getFont(context, R.font.avenirnext_medium)

    private val valueTextPaint = Paint()
    private val descriptionTextPaint = Paint()
    private val linePaint = Paint()
    private val unitTextPaint = Paint()

    companion object {
        private const val becquerel = "Bq"
        private const val picoCurie = "pCi"
        private const val cubicMeter = "m\u00B3"
        private const val liter = "l"
        private const val mbar = "mbar"
        private const val percent = "%"
        private const val degrees = "\u00B0"
        private const val partsPrMillion = "ppm"
        private const val partsPrBillion = "ppb"
        private const val zeroToTen = "0-10"
    }

    /**
     * These sizes are provisional; onSizeChanged overwrites them from circleBounds.
     */
    init {
        setValueTextPaint()
        setDescriptionTextPaint()
        setUnitTextPaint()
    }

    private fun setValueTextPaint(){
        valueTextPaint.textSize = circleBounds.height() / 5
        valueTextPaint.typeface = avenirNextBold
        valueTextPaint.isAntiAlias = true
        valueTextPaint.isSubpixelText = true
        valueTextPaint.color = ContextCompat.getColor(context, R.color.charcoalGrey)
        valueTextPaint.textAlign = Paint.Align.CENTER
    }

    private fun setDescriptionTextPaint(){
        descriptionTextPaint.textSize = 14F
        descriptionTextPaint.typeface = avenirNextMedium
        descriptionTextPaint.isAntiAlias = true
        descriptionTextPaint.isSubpixelText = true
        descriptionTextPaint.color = ContextCompat.getColor(context, R.color.charcoalGrey)
        descriptionTextPaint.textAlign = Paint.Align.CENTER
    }

    private fun setUnitTextPaint(){
        unitTextPaint.textSize = 42F
        unitTextPaint.typeface = avenirNextBold
        unitTextPaint.isAntiAlias = true
        unitTextPaint.isSubpixelText = true
        unitTextPaint.color = ContextCompat.getColor(context, R.color.charcoalGrey)
        unitTextPaint.textAlign = Paint.Align.CENTER
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // For a circle 400 px high with top 0, the value band spans y 100 to 200 and the
        // description band y 200 to 300.
        measuredValueBounds = RectF(circleBounds.left, circleBounds.top + circleBounds.height() / 4, circleBounds.right, circleBounds.centerY())
        measurementDescriptionBounds = RectF(circleBounds.left, circleBounds.centerY(), circleBounds.right, circleBounds.bottom - circleBounds.height() / 4)

        setTextSizes()
    }

    /**
     * With a 400 px circle this gives value 80, description 28 and unit 24 px; updatePaint later
     * replaces the description size with a density-based one.
     */
    private fun setTextSizes() {
        valueTextPaint.textSize = circleBounds.height() / 5
        descriptionTextPaint.textSize = circleBounds.height() * 0.07F
        unitTextPaint.textSize = circleBounds.height() * 0.06F
    }


    override fun updatePaint() {
        val sensor = valueInFocus
        // Cleared first because only temperature and humidity set a suffix, so an old one would
        // otherwise stay on the value.
        measuredValueUnit = ""

        // Each branch sets the label, both unit strings and the divider flag; only radon stacks a
        // numerator over a denominator with a divider.
        when (sensor) {
            Sensor.RADON -> {
                measurementDescription1 = context.getString(R.string.detailed_dashboard_radon_avg)
                if (measurementUnit == MeasurementUnit.METRIC){
                    unitNumerator = becquerel
                    unitDenominator = cubicMeter
                } else {
                    unitNumerator = picoCurie
                    unitDenominator = liter
                }
                shouldDrawUnitDivider = true
            }
            Sensor.TEMPERATURE -> {
                measurementDescription1 = context.getString(R.string.detailed_dashboard_temp_avg)
                measuredValueUnit = degrees
                unitNumerator = ""
                unitDenominator = ""
                shouldDrawUnitDivider = false
            }
            Sensor.HUMIDITY -> {
                measurementDescription1 = context.getString(R.string.detailed_dashboard_humidity_avg)
                measuredValueUnit = percent
                unitNumerator = ""
                unitDenominator = ""
                shouldDrawUnitDivider = false
            }
            Sensor.CO2 -> {
                measurementDescription1 = context.getString(R.string.detailed_dashboard_co2_avg)
                unitNumerator = partsPrMillion
                unitDenominator = ""
                shouldDrawUnitDivider = false
            }
            Sensor.VOC -> {
                measurementDescription1 = context.getString(R.string.detailed_dashboard_voc_avg)
                unitNumerator = partsPrBillion
                unitDenominator = ""
                shouldDrawUnitDivider = false
            }
            Sensor.PRESSURE -> {
                measurementDescription1 = context.getString(R.string.detailed_dashboard_pressure_avg)
                unitNumerator = mbar
                unitDenominator = ""
                shouldDrawUnitDivider = false
            }
            Sensor.MOLD -> {
                measurementDescription1 = context.getString(R.string.detailed_dashboard_mold_avg)
                unitNumerator = zeroToTen
                unitDenominator = ""
                shouldDrawUnitDivider = false
            }
        }

        // Uppercased with the device locale before the length test, so the test counts the
        // displayed text.
        measurementDescription1 = measurementDescription1.toUpperCase(Locale.getDefault())

        // A 24-character label at density 2 gets 22 px and a 15-character one 26 px; this
        // overrides the size from setTextSizes.
        if(measurementDescription1.length > 20) descriptionTextPaint.textSize = 11 * displayMetrics.density
        else descriptionTextPaint.textSize = 13 * displayMetrics.density

        // Runs last, once every field this class draws is up to date.
        super.updatePaint()
    }

    override fun onDraw(canvas: Canvas) {
        // The parent is painted first so this text lies on top of the circle.
        super.onDraw(canvas)
        drawOn(canvas)
    }

    private fun drawOn(canvas: Canvas) {
        // All value and unit text share this baseline, 10 dp above the band bottom; with the 400
        // px example and density 2 it is y 180.
        val valueTextY: Float = measuredValueBounds.bottom - 10 * displayMetrics.density

        // Text is centre-aligned, so moving it left by half of (numerator width + 12 dp) leaves
        // room for the unit on its right.
        canvas.drawText(
                /* text = */ measuredValue + measuredValueUnit,
                /* x = */ measuredValueBounds.centerX() - (descriptionTextPaint.measureText(unitNumerator) + 12 * displayMetrics.density) / 2,
                /* y = */ valueTextY,
                /* paint = */ valueTextPaint
        )

        // The unit starts at centre plus half the value width, which is about where the shifted
        // value text ends; in the example its baseline is 180 − 50 + 8 = 138.
        canvas.drawText(
                /* text = */ unitNumerator,
                /* x = */ measuredValueBounds.centerX() + valueTextPaint.measureText(measuredValue + measuredValueUnit) / 2 + 0 * displayMetrics.density,
                /* y = */ valueTextY - measuredValueBounds.height() / 2 + 4 * displayMetrics.density,
                /* paint = */ unitTextPaint
        )

        // True only for radon; the line is horizontal, centred on the numerator's x and 0.8 times
        // the numerator's width measured with the description paint.
        if (shouldDrawUnitDivider){
            // Its y is the baseline minus the numerator's width in the unit paint, which sets its
            // height between the numerator and denominator baselines.
            canvas.drawLine(
                    /* startX = */ measuredValueBounds.centerX() + valueTextPaint.measureText(measuredValue + measuredValueUnit) / 2 - descriptionTextPaint.measureText(unitNumerator) / 2.5F + (0 * displayMetrics.density),
                    /* startY = */ valueTextY - unitTextPaint.measureText(unitNumerator),
                    /* stopX = */ measuredValueBounds.centerX() + valueTextPaint.measureText(measuredValue + measuredValueUnit) / 2 + descriptionTextPaint.measureText(unitNumerator) / 2.5F + (0 * displayMetrics.density),
                    /* stopY = */ valueTextY - unitTextPaint.measureText(unitNumerator),
                    /* paint = */ linePaint
            )
        }

        // Same x as the numerator, 4 dp above the shared baseline (172 in the example); empty for
        // every sensor except radon.
        canvas.drawText(
                unitDenominator,
                measuredValueBounds.centerX() + valueTextPaint.measureText(measuredValue + measuredValueUnit) / 2 + 0 * displayMetrics.density,
                valueTextY - 4 * displayMetrics.density,
                unitTextPaint
        )

        // The first description line is centred horizontally with its baseline on the lower band's
        // centre.
        canvas.drawText(
                /* text = */ measurementDescription1,
                /* x = */ measurementDescriptionBounds.centerX(),
                /* y = */ measurementDescriptionBounds.centerY(),
                /* paint = */ descriptionTextPaint
        )

        // The second line sits one description text size plus 8 dp lower than the first.
        canvas.drawText(
                measurementDescription2,
                measurementDescriptionBounds.centerX(),
                measurementDescriptionBounds.centerY() + 8 * displayMetrics.density + descriptionTextPaint.textSize,
                descriptionTextPaint
        )
    }

    /**
     * Goes through updatePaint so label, units and parent paint are recomputed together.
     */
    fun setMeasuredValue(measuredValue: String) {
        this.measuredValue = measuredValue
        updatePaint()
    }

    /**
     * Shown as the second description line; the first line is re-derived from valueInFocus in
     * updatePaint.
     */
    fun setDurationText(durationText: String) {
        measurementDescription2 = durationText
        updatePaint()
    }
}
