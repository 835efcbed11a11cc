/*
 * Draws one sensor's history and lets the user drag a value marker along it. setAdapter,
 * setTimeHorizon and setValueInFocus set the inputs. buildGraph starts a BuildGraphTask for the
 * current horizon and sensor, or waits for onSizeChanged if the view has no size yet. build turns
 * the adapter's buckets into canvas points, segments and paths, picks a colour setter by sensor,
 * and publishes everything together through the volatile graph field. onDraw and onTouchEvent only
 * read that published Graph; touches move sliderX and trigger a redraw.
 */
package com.cymetor.uicomponents.view.widget.graph

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.cymetor.core.util.SuccessState
import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.view.widget.graph.color.GreenYellowRedColorSetter
import com.cymetor.uicomponents.view.widget.graph.color.HumidityColorSetter
import com.cymetor.uicomponents.view.widget.graph.color.PressureColorSetter
import com.cymetor.uicomponents.view.widget.graph.color.SliderAndBackgroundColorSetter
import com.cymetor.uicomponents.view.widget.graph.color.TemperatureColorSetter
import com.cymetor.uicomponents.view.widget.graph.path.BackgroundPathBuilder
import com.cymetor.uicomponents.view.widget.graph.path.DataPathBuilder
import com.cymetor.uicomponents.view.widget.graph.path.SliderPathBuilder
import com.cymetor.uicomponents.view.widget.graph.segment.SegmentDataBuilder
import com.cymetor.uicomponents.view.widget.graph.slider.SliderTextBox
import com.cymetor.uicomponents.view.widget.graph.slider.SliderTextFormatter
import java.lang.ref.WeakReference

/**
 * The history graph of one sensor over a time horizon: the adapter's bucket averages drawn as a
 * curve over a filled background, dashed lines over gaps, axis labels, and a slider that shows the
 * value under it. buildGraph computes the paths on a worker thread (build), then redraws.
 */
class GraphView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Everything one build produces, swapped in at once so a draw never sees half a build.
     */
    private class Graph(
        val mapper: DataToCanvasMapper,
        val segments: SegmentDataBuilder,
        val backgroundPath: Path,
        val sliderPath: Path,
        val dataPaths: SparseArray<ArrayList<Path>>,
        val colorSetter: SliderAndBackgroundColorSetter,
        val sensor: GraphDefines.Sensor,
        val timeHorizon: Int
    )

    /**
     * Null until setAdapter; build returns a failed state without it.
     */
    private var adapter: GraphViewAdapter? = null
    private var timeHorizon = GraphDefines.H48_HORIZON
    private var valueInFocus = GraphDefines.Sensor.RADON
    /**
     * Reused by buildGraph while the horizon and sensor stay the same; either setter clears it so
     * the next buildGraph makes a task with the new values.
     */
    private var buildGraphTask: BuildGraphTask? = null
    /**
     * Holds the listener of a buildGraph call made before the view had a size; only the latest
     * such call is kept, and onSizeChanged replays it once.
     */
    private var pendingBuildListener: OnGraphBuildCompletedListener? = null

    /**
     * Volatile so the Graph written on the build thread is seen by the main thread; Graph's fields
     * are all vals, so publishing the reference publishes the whole build.
     */
    @Volatile
    private var graph: Graph? = null
    /**
     * These bounds are replaced rather than mutated on each size change, and build takes its own
     * copies of them.
     */
    private var graphBounds = RectF()
    private var canvasBounds = RectF()

    private val density = context.resources.displayMetrics.density
    /**
     * Dp constants times the screen density give pixels; for example, at density 2.0 a 4 dp
     * constant becomes 8 px.
     */
    private val topPadding = GraphDefines.GRAPH_TOP_PADDING_DP * density
    private val bottomPadding = GraphDefines.GRAPH_BOTTOM_PADDING_DP * density
    private val curveThickness = GraphDefines.CURVE_THICKNESS_DP * density
    private val sliderSize = GraphDefines.SLIDER_SIZE_DP * density

    private val graphBackground = GraphBackground(context).apply { setDimensions(density) }
    private val backgroundPathPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.porcelain)
        style = Paint.Style.FILL
    }
    private val measuredPathPaint = PathPaintHelper().setMeasuredPathPaint(Paint(), curveThickness, context)
    private val noDataPathPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.silver)
        style = Paint.Style.STROKE
        // The gap line is half the curve's width, with dashes and gaps each half the width long; a
        // curve of 8 px gives a 4 px line with 4 px dashes and 4 px gaps.
        strokeWidth = curveThickness / 2
        pathEffect = DashPathEffect(floatArrayOf(curveThickness / 2, curveThickness / 2), 0f)
    }
    private val sliderOuterPaint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
    }
    /**
     * Its colour and shader are overwritten by updateSlider on every draw.
     */
    private val sliderInnerPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.freshGreen)
        isAntiAlias = true
    }
    private val sliderTextBox = SliderTextBox(context, density)
    private val pathMeasure = PathMeasure()
    /**
     * Null until the first touch; drawSlider then places the slider a quarter of the graph width
     * along the slider path.
     */
    private var sliderX: Float? = null
    private var sliderPressed = false

    fun setAdapter(adapter: GraphViewAdapter) {
        this.adapter = adapter
        // The background gets the adapter as well as the graph.
        graphBackground.setDataAdapter(adapter)
    }

    /**
     * One of GraphDefines' horizons: 1 (48 hours), 3 (week), 4 (month), 5 (year).
     */
    fun setTimeHorizon(timeHorizon: Int) {
        this.timeHorizon = timeHorizon
        // The graph already drawn stays on screen until the next buildGraph finishes.
        buildGraphTask = null
    }

    fun setValueInFocus(valueInFocus: GraphDefines.Sensor) {
        this.valueInFocus = valueInFocus
        buildGraphTask = null
    }

    /**
     * Builds the graph off the main thread; the listener hears on the main thread whether there
     * was data to draw. Before the view has a size, the build waits for it.
     */
    fun buildGraph(listener: OnGraphBuildCompletedListener) {
        // Before layout, width and height are 0 and the bounds are empty, so the listener is
        // parked and onSizeChanged calls buildGraph again.
        if (width == 0 || height == 0) {
            pendingBuildListener = listener
            return
        }
        val task = buildGraphTask ?: BuildGraphTask(WeakReference(this), timeHorizon, valueInFocus)
        buildGraphTask = task
        task.execute(listener)
    }

    /**
     * Computes the graph from the adapter's data. Runs on the build thread.
     */
    fun build(): SuccessState {
        val adapter = adapter ?: return SuccessState(false, "No adapter.")
        // Copies of the bounds keep one snapshot for the whole build, even if onSizeChanged
        // replaces the fields on the main thread meanwhile.
        val bounds = RectF(graphBounds)
        val canvas = RectF(canvasBounds)
        // Less than one pixel in either direction counts as having no size.
        if (bounds.width() < 1 || bounds.height() < 1) {
            return SuccessState(false, "Graph has no size.")
        }
        // The sensor and horizon are read once so every step uses the same pair; they are stored
        // in Graph so drawing uses the values the paths were built for.
        val sensor = valueInFocus
        val horizon = timeHorizon
        val values = adapter.getBuckets(horizon, sensor)

        val mapper = DataToCanvasMapper(sensor, bounds)
        val points = mapper.mapDataPoints(values)
        val segments = SegmentDataBuilder(points, bounds)
        val backgroundPath = BackgroundPathBuilder().buildBackgroundPath(segments, canvas)
        val sliderPath = SliderPathBuilder().buildSliderPath(segments)
        val dataPaths = DataPathBuilder().buildDataPaths(segments, topPadding)
        // The background and slider paths are moved down by topPadding after building, while the
        // data paths take topPadding as an argument instead.
        backgroundPath.offset(0f, topPadding)
        sliderPath.offset(0f, topPadding)

        // Temperature, humidity and pressure have their own colouring; any other sensor is
        // coloured against the adapter's yellow and red levels.
        val colorSetter = when (sensor) {
            GraphDefines.Sensor.TEMPERATURE -> TemperatureColorSetter(context, bounds, topPadding, mapper.transformer)
            GraphDefines.Sensor.HUMIDITY -> HumidityColorSetter(context, bounds)
            GraphDefines.Sensor.PRESSURE -> PressureColorSetter(context, bounds, canvas)
            else -> GreenYellowRedColorSetter(
                context, bounds, canvas, topPadding, mapper.transformer, adapter.yellowLevel, adapter.redLevel
            )
        }
        // One assignment replaces the previous build whole, and it happens even when no bucket
        // holds data.
        graph = Graph(mapper, segments, backgroundPath, sliderPath, dataPaths, colorSetter, sensor, horizon)

        // A negative bucket counts as missing: [-1, -1, 12] has data, while all -1 returns false
        // with "No data.".
        val hasData = values.any { it >= 0 }
        return SuccessState(hasData, if (hasData) null else "No data.")
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The graph area spans the full width from topPadding down to bottomPadding above the
        // bottom; h 300 with paddings 20 and 40 gives 20 to 260.
        graphBounds = RectF(0f, topPadding, w.toFloat(), h - bottomPadding)
        canvasBounds = RectF(0f, 0f, w.toFloat(), h.toFloat())
        graphBackground.updateSizeDependentParams(canvasBounds, graphBounds)
        // The parked listener is cleared before buildGraph runs, and it is parked again if the new
        // size still has a zero side.
        pendingBuildListener?.let {
            pendingBuildListener = null
            buildGraph(it)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn before a build; reading graph into a local keeps one build for the
        // whole draw.
        val graph = graph ?: return
        // Layers go from the back: fill, background, measured curves, dashed gaps, vertical axis,
        // and the slider on top.
        canvas.drawPath(graph.backgroundPath, backgroundPathPaint)
        graphBackground.drawGraphBackground(canvas, graph.timeHorizon)
        // The shader is set on every draw because each build can bring a different colour setter.
        measuredPathPaint.shader = graph.colorSetter.getPathColorShader()
        // get returns null when the builder made no list for that key, and then nothing is drawn
        // for it.
        graph.dataPaths.get(DataPathBuilder.MEASURED_PATHS)?.forEach { canvas.drawPath(it, measuredPathPaint) }
        graph.dataPaths.get(DataPathBuilder.NO_DATA_PATHS)?.forEach { canvas.drawPath(it, noDataPathPaint) }
        graphBackground.drawVerticalAxisBackground(canvas, graph.mapper, graph.sensor)
        drawSlider(canvas, graph)
    }

    private fun drawSlider(canvas: Canvas, graph: Graph) {
        pathMeasure.setPath(graph.sliderPath, false)
        // With no touch yet, getPosTan writes the point a quarter of the graph width along the
        // path (distance along the path, not x) into the array, and [0] takes its x; width 400
        // gives 100 px along the path.
        val x = sliderX ?: FloatArray(2).also {
            pathMeasure.getPosTan(graphBounds.width() / 4, it, null)
        }[0]
        val y = getYPosGivenXPosOnPath(x, pathMeasure, graphBounds)
        // The text and inner colour are updated before drawing so the box and dot match this x.
        updateSlider(graph, x, y)
        canvas.drawOval(x - sliderSize / 2, y - sliderSize / 2, x + sliderSize / 2, y + sliderSize / 2, sliderOuterPaint)
        // The inner dot's radius is a third of sliderSize and the outer one's a half; a 24 px
        // slider gives radii 8 and 12.
        val inner = sliderSize / 3
        canvas.drawOval(x - inner, y - inner, x + inner, y + inner, sliderInnerPaint)
        sliderTextBox.drawOnCanvas(canvas)
    }

    /**
     * The slider shows the value at its height, or "missing data" over a gap.
     */
    private fun updateSlider(graph: Graph, x: Float, y: Float) {
        val transformer = graph.mapper.transformer
        // Over a gap segment the dot turns grey with "missing data"; the shader is cleared because
        // a colour setter may have set one on an earlier draw.
        val text = if (graph.segments.isOverLineSegment(x)) {
            sliderInnerPaint.shader = null
            sliderInnerPaint.color = ContextCompat.getColor(context, R.color.silver)
            context.getString(R.string.graph_missing_data)
        } else {
            graph.colorSetter.setSliderInnerPaint(sliderInnerPaint, x, y)
            // graphBounds.height() - y + topPadding is the distance above the graph's bottom edge.
            // For example, height 240, topPadding 20 and y 140 give 120 px; with scalar 2 and bias
            // 10 that reads 70. Values below 0 become 0.
            val value = ((graphBounds.height() - y + topPadding) / transformer.scalar + transformer.bias).coerceAtLeast(0f)
            // Without an adapter the text is empty.
            adapter?.let { SliderTextFormatter(it.valueFormatter).format(value to graph.sensor) } ?: ""
        }
        sliderTextBox.setText(text, graph.sensor)
        sliderTextBox.offset(x, y)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches are declined until a build has published a graph.
        if (graph == null) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                sliderPressed = true
                // Keeps the parent from taking over the drag once the slider is pressed.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            // A move without a press first on this view is declined.
            MotionEvent.ACTION_MOVE -> if (!sliderPressed) return false
            // Up and cancel end the press but still move the slider to the final x.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> sliderPressed = false
            else -> return false
        }
        // x is clamped to the graph area; a touch at -15 with left 0 puts the slider at 0.
        sliderX = event.x.coerceIn(graphBounds.left, graphBounds.right)
        invalidate()
        // Returning true claims the gesture so the later moves arrive here.
        return true
    }
}
