/*
 * Renders GraphView end to end with Robolectric native graphics. The test gives the view an
 * adapter over a sample map, measures and lays it out at 400 by 300, calls buildGraph, waits for
 * OnGraphBuildCompletedListener to report a SuccessState, and then draws into a bitmap so the
 * pixels can be checked. Completion is reported through the listener, so buildAndWait runs the
 * main looper until the result arrives.
 */
package com.cymetor.uicomponents.view.widget.graph

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import com.cymetor.core.util.SuccessState
import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.format.PreferredUnit
import com.cymetor.uicomponents.format.ValueFormatter
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.util.TreeMap

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GraphViewTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * The same sample-map adapter as in the graph rules test: an inclusive range query, with -1
     * for a missing timestamp.
     */
    private class SampleAdapter(val samples: TreeMap<Long, Float>) :
        GraphViewAdapter(ValueFormatter(PreferredUnit.METRIC), 100, 150) {
        override fun getValueList(from: Long, to: Long, sensor: GraphDefines.Sensor): Map<Long, Float> =
            samples.subMap(from, true, to, true)

        override fun getValue(timestamp: Long, sensor: GraphDefines.Sensor) = samples[timestamp] ?: -1f
    }

    /**
     * The adapter, sensor and horizon are set before layout, so the view has both data settings
     * and a size before any build.
     */
    private fun graphOf(samples: TreeMap<Long, Float>) = GraphView(context, null).apply {
        setAdapter(SampleAdapter(samples))
        setValueInFocus(GraphDefines.Sensor.RADON)
        setTimeHorizon(GraphDefines.H48_HORIZON)
        layOut()
    }

    private fun GraphView.layOut() {
        // EXACTLY specs force a 400 by 300 size no matter what the view would ask for.
        measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        layout(0, 0, 400, 300)
    }

    /**
     * Starts the build, runs beforeWaiting once the build has been requested, then polls up to 500
     * times: each round runs due main-looper tasks and returns the result as soon as the callback
     * has set it, otherwise sleeps 10 ms, about five seconds in all before failing.
     */
    private fun buildAndWait(graph: GraphView, beforeWaiting: () -> Unit = {}): SuccessState {
        var result: SuccessState? = null
        graph.buildGraph(object : OnGraphBuildCompletedListener {
            override fun onCompleted(successState: SuccessState) {
                result = successState
            }
        })
        beforeWaiting()
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            result?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("the graph build did not complete")
    }

    @Test
    fun drawsTheSamplesOfTheLast48HoursAsAGreenCurve() {
        val now = System.currentTimeMillis()
        val samples = TreeMap<Long, Float>()
        // One sample of 50 each hour for 48 hours, each a minute inside its hour so it lands
        // within the horizon.
        for (hour in 0 until 48) samples[now - hour * 3_600_000L - 60_000L] = 50f
        val graph = graphOf(samples)

        assertTrue(buildAndWait(graph).success)

        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        graph.draw(Canvas(bitmap))
        // radon 50 is below the yellow level, so the curve is drawn in the green band's colour
        val green = ContextCompat.getColor(context, R.color.freshGreen)
        val pixels = IntArray(400 * 300).also { bitmap.getPixels(it, 0, 400, 0, 0, 400, 300) }
        // More than 100 pixels of the exact green are needed, which leaves room for anti-aliased
        // edges in other shades.
        assertTrue(pixels.count { it == green } > 100)
    }

    @Test
    fun reportsMissingDataWhenNoSampleIsInTheHorizon() {
        // A sample ten days old falls outside the 48-hour horizon, so the build reports no
        // success.
        val old = System.currentTimeMillis() - 10L * 24 * 3_600_000L
        val result = buildAndWait(graphOf(TreeMap(mapOf(old to 50f))))
        assertFalse(result.success)
    }

    @Test
    fun aBuildAskedForBeforeLayoutRunsOnceTheViewHasASize() {
        // Only an adapter is set and there is no layout yet; the build is requested first, and
        // layOut runs inside beforeWaiting, after which the build still completes.
        val graph = GraphView(context, null).apply {
            setAdapter(SampleAdapter(TreeMap(mapOf(System.currentTimeMillis() - 60_000L to 20f))))
        }
        assertTrue(buildAndWait(graph) { graph.layOut() }.success)
    }
}
