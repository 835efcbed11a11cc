/*
 * Covers the graph's data path from values to colours: DataToCanvasMapper picks a
 * ValueToCanvasTransformer (bias and scalar) for each sensor and turns values into one point per
 * equal-width slot, GraphViewAdapter averages raw samples into time buckets, SegmentDataBuilder
 * splits points into line segments for gaps and curve segments for data, DataPathBuilder turns
 * those into paths, and GreenYellowRedColorSetter picks a band colour from a y position.
 * Throughout, -1 marks a missing value, and it stays negative after mapping.
 */
package com.cymetor.uicomponents.view.widget.graph

import android.content.Context
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.format.PreferredUnit
import com.cymetor.uicomponents.format.ValueFormatter
import com.cymetor.uicomponents.view.widget.graph.color.GreenYellowRedColorSetter
import com.cymetor.uicomponents.view.widget.graph.path.DataPathBuilder
import com.cymetor.uicomponents.view.widget.graph.segment.CurveSegment
import com.cymetor.uicomponents.view.widget.graph.segment.LineSegment
import com.cymetor.uicomponents.view.widget.graph.segment.SegmentDataBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TreeMap

/**
 * The rules under the graph: value to canvas mapping, bucketing, segments and the band colours.
 */
@RunWith(RobolectricTestRunner::class)
class GraphRulesTest {
    /**
     * A 300 by 200 canvas shared by the mapper, segment and colour tests.
     */
    private val bounds = RectF(0f, 0f, 300f, 200f)

    @Test
    fun radonBelow100IsScaledToAFixedRangeAndGapsStayNegative() {
        val mapper = DataToCanvasMapper(GraphDefines.Sensor.RADON, bounds)
        // Three values give three 100 px slots, with x centres at 50, 150 and 250.
        val points = mapper.mapDataPoints(listOf(50f, -1f, 80f))

        // With radon below 100, the 200 px height covers 0..100, so the scalar is 2 and the bias
        // 0.
        assertEquals(2f, mapper.transformer.scalar, 0.001f)
        assertEquals(0f, mapper.transformer.bias, 0.001f)
        // centred in slots of 100 px; y measured down from the top: 200 - 50 * 2
        assertEquals(PointF(50f, 100f), points[0])
        // The -1 gap maps to a negative y instead of being flipped into the canvas.
        assertTrue(points[1].y < 0)
        // 200 - 80 * 2 = 40.
        assertEquals(PointF(250f, 40f), points[2])
    }

    @Test
    fun aNarrowTemperatureSpreadIsCentredInAFiveDegreeWindow() {
        val mapper = DataToCanvasMapper(GraphDefines.Sensor.TEMPERATURE, bounds)
        mapper.mapDataPoints(listOf(20f, 23f))
        // The spread 20..23 is under five degrees, so the window is five degrees around its middle
        // 21.5: bias 21.5 - 2.5 = 19 and scalar 200 / 5 = 40.
        assertEquals(19f, mapper.transformer.bias, 0.001f)
        assertEquals(40f, mapper.transformer.scalar, 0.001f)

        // no data: a fixed window from 17.5
        mapper.mapDataPoints(emptyList())
        assertEquals(17.5f, mapper.transformer.bias, 0.001f)
    }

    @Test
    fun transformerMapsValueMinusBiasTimesScalar() {
        // toYPos gives (value - bias) * scalar without any flip: (20 - 10) * 4 = 40, and (-1 - 10)
        // * 4 = -44 is negative.
        val transformer = ValueToCanvasTransformer(bias = 10f, scalar = 4f)
        assertEquals(40f, transformer.toYPos(20f), 0f)
        assertTrue(transformer.toYPos(-1f) < 0)
    }

    /**
     * Serves samples from a sorted map; subMap includes both ends, and a missing timestamp gives
     * -1, the gap marker.
     */
    private class Adapter(val samples: TreeMap<Long, Float>) :
        GraphViewAdapter(ValueFormatter(PreferredUnit.METRIC), 100, 150) {
        override fun getValueList(from: Long, to: Long, sensor: GraphDefines.Sensor): Map<Long, Float> =
            samples.subMap(from, true, to, true)

        override fun getValue(timestamp: Long, sensor: GraphDefines.Sensor) = samples[timestamp] ?: -1f
    }

    @Test
    fun bucketsAverageTheirSamplesOldestFirstAndMarkEmptyOnes() {
        val hour = 3_600_000L
        val now = 1_000_000_000_000L
        // Samples taken 10 ms, one hour and three hours before now.
        val adapter = Adapter(TreeMap(mapOf(now - 10 to 10f, now - hour to 30f, now - 3 * hour to 99f)))

        // Over the 48-hour horizon radon gets 24 two-hour buckets, ordered from oldest to newest.
        val radon = adapter.getBuckets(GraphDefines.H48_HORIZON, GraphDefines.Sensor.RADON, now)
        assertEquals(24, radon.size)
        // the newest two-hour bucket holds now-10 and now-1h
        assertEquals(20f, radon.last(), 0.001f)
        // The sample from three hours back is alone in the second-newest bucket; the oldest bucket
        // has no samples and holds -1.
        assertEquals(99f, radon[22], 0.001f)
        assertEquals(-1f, radon[0], 0f)

        // Humidity gets 48 one-hour buckets, so the 10 ms and one-hour samples land in separate
        // buckets (10 and 30).
        val humidity = adapter.getBuckets(GraphDefines.H48_HORIZON, GraphDefines.Sensor.HUMIDITY, now)
        assertEquals(48, humidity.size)
        assertEquals(10f, humidity.last(), 0.001f)
        assertEquals(30f, humidity[46], 0.001f)

        // This horizon yields an empty list rather than an error.
        assertTrue(adapter.getBuckets(2, GraphDefines.Sensor.RADON, now).isEmpty())
    }

    @Test
    fun noDataGivesOneLineThroughTheMiddle() {
        // With no points the builder still returns one LineSegment, at y 100, half the 200 px
        // height.
        val segments = SegmentDataBuilder(emptyList(), bounds).segmentList
        assertEquals(1, segments.size)
        assertTrue(segments[0] is LineSegment)
        assertEquals(100f, segments[0].segmentStart.y, 0f)
    }

    @Test
    fun gapsBecomeLinesAndDataBecomesCurves() {
        // slots of 30 px: a leading gap, five values, then a trailing gap
        val ys = listOf(-1f, 50f, 60f, 70f, 60f, 50f, -1f, -1f, -1f, -1f)
        // Ten 30 px slots across 300 px, with x centres at 15 + 30 * i.
        val points = ys.mapIndexed { i, y -> PointF(15f + 30f * i, y) }
        val builder = SegmentDataBuilder(points, bounds)
        val types = builder.segmentList.map { it::class.java }
        // The five adjacent values form a single curve, and each run of -1 becomes one line.
        assertEquals(listOf(LineSegment::class.java, CurveSegment::class.java, LineSegment::class.java), types)
        // the trailing line runs to the right edge
        assertEquals(300f, builder.segmentList.last().segmentEnd.x, 0f)

        // x 10 lies on the leading line, 100 on the curve and 250 on the trailing line.
        assertTrue(builder.isOverLineSegment(10f))
        assertFalse(builder.isOverLineSegment(100f))
        assertTrue(builder.isOverLineSegment(250f))
        // the interval is open: its end point is not over the line
        assertFalse(builder.isOverLineSegment(builder.segmentList[0].segmentEnd.x))

        // One measured path comes from the curve and one no-data path from each of the two lines.
        val paths = DataPathBuilder().buildDataPaths(builder, 10f)
        assertEquals(1, paths.get(DataPathBuilder.MEASURED_PATHS).size)
        assertEquals(2, paths.get(DataPathBuilder.NO_DATA_PATHS).size)
    }

    @Test
    fun theSliderTakesTheColourOfTheBandItIsIn() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // scalar 1, no padding: yellow (100) at y 100, red (150) at y 50 in a 200 px graph
        val setter = GreenYellowRedColorSetter(
            context, bounds, RectF(0f, 0f, 300f, 200f), 0f, ValueToCanvasTransformer(0f, 1f), 100, 150
        )
        val paint = Paint()
        // Canvas y grows downward, so a larger y means a lower value.
        setter.setSliderInnerPaint(paint, 10f, 150f)
        assertEquals(ContextCompat.getColor(context, R.color.freshGreen), paint.color)
        setter.setSliderInnerPaint(paint, 10f, 75f)
        assertEquals(ContextCompat.getColor(context, R.color.lightGold), paint.color)
        setter.setSliderInnerPaint(paint, 10f, 20f)
        assertEquals(ContextCompat.getColor(context, R.color.coralTwo), paint.color)
        // a shared edge belongs to the band below it
        setter.setSliderInnerPaint(paint, 10f, 100f)
        assertEquals(ContextCompat.getColor(context, R.color.freshGreen), paint.color)
    }
}
