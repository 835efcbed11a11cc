/*
 * Draws a line graph of adapter-supplied bucket values for one selected quantity over a chosen
 * time span, with a round slider that rides along the curve and shows the value beneath it.
 * Changing the adapter data, time horizon or value in focus marks the graph stale. onDraw then
 * posts a BuildGraphTask whose onPostExecute, on the UI thread, maps values to canvas points,
 * builds the background, slider and data paths, primes the shared PathMeasure and redraws.
 * onSizeChanged supplies the bounds every mapping uses, and setSizesBasedOnDensity sizes the
 * paints and slider. Touches either drag the slider or animate it to a tapped point near the
 * curve.
 */
package com.cymetor.cymetor.widget.graph;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.widget.graph.path.BackgroundPathBuilder;
import com.cymetor.cymetor.widget.graph.path.DataPathBuilder;
import com.cymetor.cymetor.widget.graph.path.SliderPathBuilder;
import com.cymetor.cymetor.widget.graph.segment.SegmentDataBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class GraphView extends View {

    private static final String TAG = GraphView.class.getSimpleName();
    /**
     * Selects the bucket series in getYDataValues: 1, 3, 4 and 5 pick 48-hour, one-week, one-month
     * and one-year buckets. Any other value yields an empty list.
     */
    private int timeHorizon = 1;
    /**
     * 10, 11 and 12 choose the radon, temperature and humidity shaders, slider colours and value
     * formatting used below.
     */
    private int valueInFocus = 10;
    private GraphDataAdapter adapter;
    private float curveThickness_px;
    private RectF graphBounds;
    private RectF canvasBounds;
    private ArrayList<PointF> dataPoints;
    /**
     * Cleared by notifyDataSetChanged and set only in BuildGraphTask.onPostExecute once all paths
     * exist.
     */
    private boolean graphIsUpToDate = false;
    /**
     * Holds 20 px until setSizesBasedOnDensity replaces it with 40 dp. The top of graphBounds and
     * every value-to-y conversion depend on it.
     */
    private float graphTopPadding_px = 20;
    private float graphBottomPadding_px;
    private Paint noDataPathPaint = new Paint();
    private Paint sliderPathPaint = new Paint();
    /**
     * Fill of the slider's inner dot. updateSliderColor swaps its colour or shader as the slider
     * moves between bands.
     */
    Paint sliderInnerPaint= new Paint();
    private Paint sliderOuterPaint;
    private Paint verticalDividerPaint;
    private Paint measuredPathPaint = new Paint();
    private Paint backgroundPathPaint = new Paint();
    private SliderTextBox sliderTextBox;
    private float sliderSize_px;
    private float sliderTouchSize_px;
    /**
     * True from an ACTION_DOWN inside the touch area until ACTION_UP; only then do move events
     * drag the slider.
     */
    private boolean sliderPressed;
    /**
     * While false, drawSlider re-places the slider on every draw so it follows a rebuilt path.
     * setDataPoints resets it on each rebuild.
     */
    private boolean isSliderMoved;
    /**
     * Visible oval of sliderSize_px. The touch rectangle shares its centre but is
     * sliderTouchSize_px square, 40 dp against 24 dp, so it is easier to grab.
     */
    private RectF sliderBounds_px;
    private RectF sliderTouchBounds_px;
    private AccelerateDecelerateInterpolator interpolator;
    private Vibrator vibrator;
    DataToCanvasMapper pointMapper;
    SegmentDataBuilder segmentDataBuilder;
    private DisplayMetrics displayMetrics;
    private GraphBackground graphBackground;
    BackgroundPathBuilder backgroundPathBuilder = new BackgroundPathBuilder();
    SliderPathBuilder sliderPathBuilder = new SliderPathBuilder();
    DataPathBuilder dataPathBuilder = new DataPathBuilder();
    /**
     * Measures sliderPath after each build. Every x-to-y lookup on the curve walks this one
     * instance.
     */
    PathMeasure pathMeasure = new PathMeasure();
    private boolean metricsSet;
    Path backgroundPath = null;
    Path sliderPath = null;
    /**
     * Keyed by DataPathBuilder.MEASURED_PATHS and NO_DATA_PATHS. onDraw reads both lists.
     */
    SparseArray<ArrayList<Path>> dataPaths = null;
    private Context context;
    /**
     * The colour-band rectangles below are in canvas coordinates, set by pathRadonBackgroundBitmap
     * and reused to colour the slider. They stay null until a radon build has run.
     */
    private RectF greenArea;
    private RectF yellowArea;
    private RectF readArea;
    private RectF redAreaLongTerm;

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator service is fetched before init so handleSliderTouched can use it. Paint and
        // rectangle objects created in init are later mutated rather than replaced.
        init();
    }

    private void init() {
        Log.d(TAG, "init");
        graphBackground = new GraphBackground(context);
        sliderOuterPaint = new Paint();
        verticalDividerPaint = new Paint();
        sliderBounds_px = new RectF();
        sliderTouchBounds_px = new RectF();
        interpolator = new AccelerateDecelerateInterpolator();
    }

    public void setAdapter(GraphDataAdapter adapter) {
        // The background drawer shares the same adapter. The adapter must be set before the first
        // layout, because onSizeChanged and notifyDataSetChanged call it without a null check.
        this.adapter = adapter;
        graphBackground.setDataAdapter(adapter);
    }

    public void setTimeHorizon(int timeHorizon) {
        this.timeHorizon = timeHorizon;
        notifyDataSetChanged();
    }

    public void setValueInFocus(int valueInFocus) {
        this.valueInFocus = valueInFocus;
        notifyDataSetChanged();
    }

    /**
     * Marks the graph stale and starts a rebuild only once layout has produced graphBounds and the
     * adapter reports ready. Otherwise the flag stays false and the next onDraw tries again.
     */
    public void notifyDataSetChanged() {
        Log.d(TAG, "notifyDataSetChanged: " + valueInFocus + " " + timeHorizon);
        graphIsUpToDate = false;
        if (graphBounds != null && adapter.isReady()) {
            new BuildGraphTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The order matters. The mapper is built from the current focus, horizon and bounds before
     * mapping. Segments are derived from the mapped points. The shader needs the mapper's
     * transform. Resetting isSliderMoved sends the slider back to its default spot on new data.
     */
    private void setDataPoints() {
        ArrayList<Float> yDataValues = new ArrayList<>();
        yDataValues = getYDataValues(yDataValues);
        pointMapper = new DataToCanvasMapper(valueInFocus, timeHorizon, graphBounds, graphTopPadding_px);
        initDataPoints();
        dataPoints = pointMapper.mapDataPoints(yDataValues);
        segmentDataBuilder = new SegmentDataBuilder(dataPoints, graphBounds);
        isSliderMoved = false;
        setMeasuredPathShader(pointMapper.getValueToCanvasTf());
    }

    /**
     * For values other than 10, 11 and 12, the paint keeps whatever shader it had. For 10, the
     * band bitmap is tiled with REPEAT in both directions.
     */
    private void setMeasuredPathShader(ValueToCanvasTf valueToCanvasTf) {
        if (valueInFocus == 10) {
            measuredPathPaint.setShader(new BitmapShader(pathRadonBackgroundBitmap(valueToCanvasTf), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else if (valueInFocus == 11) {
            measuredPathPaint.setShader(temperatureShader(valueToCanvasTf));
        } else if (valueInFocus == 12) {
            setSliderColorForHumidity(measuredPathPaint);
        }
    }

    private void initDataPoints() {
        if (dataPoints != null) {
            dataPoints.clear();
        } else {
            dataPoints = new ArrayList<>();
        }
    }

    /**
     * The incoming list is returned unchanged when no horizon matches. The weekly series also
     * receives the current hour of day in UTC.
     */
    private ArrayList<Float> getYDataValues(ArrayList<Float> yDataValues) {
        if (timeHorizon == 1) {
            yDataValues = adapter.get48HrBuckets(valueInFocus);
        }
        else if (timeHorizon == 3) {
            yDataValues = adapter.getOneWeekBuckets(valueInFocus,
                    Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY));
        }
        else if (timeHorizon == 4) {
            yDataValues = adapter.getOneMonthBuckets(valueInFocus);
        }
        else if (timeHorizon == 5) {
            yDataValues = adapter.getOneYearBuckets(valueInFocus);
        }
        return yDataValues;
    }

    /**
     * Must run before the slider can draw, since it creates the text box and sets metricsSet. For
     * example, density 2 gives an 8 px curve, 80 px top and 60 px bottom padding, a 48 px slider
     * and an 80 px touch area.
     */
    public void setSizesBasedOnDensity(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
        graphBackground.setDimensions(displayMetrics.density);
        curveThickness_px = setCurveThickness(displayMetrics);
        graphTopPadding_px = setGraphTopPadding_px(displayMetrics);
        graphBottomPadding_px = setGraphBottomPadding_px(displayMetrics);
        verticalDividerPaint.setStrokeWidth(setVerticalDividerLineWidth(displayMetrics));
        setSlopePaint();
        setSliderDimension();
        sliderTextBox = new SliderTextBox(context, displayMetrics.density);
        metricsSet = true;
    }

    private void setSlopePaint() {
        PathPaintHelper paintHelper = new PathPaintHelper();
        measuredPathPaint = paintHelper.initMeasuredPathPaint(measuredPathPaint, curveThickness_px, context);
        backgroundPathPaint.setColor(ContextCompat.getColor(context,R.color.grayWhite));
        backgroundPathPaint.setStyle(Paint.Style.FILL);
        sliderPathPaint.setColor(ContextCompat.getColor(context,R.color.transparent));
        noDataPathPaint.setColor(ContextCompat.getColor(context,R.color.silver));
        noDataPathPaint.setStyle(Paint.Style.STROKE);
        noDataPathPaint.setStrokeWidth(curveThickness_px/2);
        // Dashes and gaps are each half the curve thickness, so density 2 draws 4 px dashes
        // separated by 4 px gaps.
        noDataPathPaint.setPathEffect(new DashPathEffect(new float[]{curveThickness_px/2,curveThickness_px/2},0));
    }

    private void setSliderDimension() {
        sliderSize_px = setSliderSize(displayMetrics);
        sliderTouchSize_px = setSliderTouchSize(displayMetrics);
        setSliderPaint();
    }

    private void setSliderPaint() {
        sliderOuterPaint.setColor(Color.WHITE);
        sliderOuterPaint.setAntiAlias(true);
        // The shadow blur radius is a tenth of the slider size, offset 5 px downward.
        sliderOuterPaint.setShadowLayer(sliderSize_px / 10, 0, 5, ContextCompat.getColor(context, R.color.coolGray));
        // Shadow layers need software rendering
        setLayerType(View.LAYER_TYPE_SOFTWARE, sliderOuterPaint);
        sliderInnerPaint.setColor(ContextCompat.getColor(context,R.color.freshGreen));
        sliderInnerPaint.setAntiAlias(true);
    }

    private float setGraphBottomPadding_px(DisplayMetrics dm) {
        return dm.density * 30;
    }

    private float setGraphTopPadding_px(DisplayMetrics dm) {
        return dm.density * 40;
    }

    private float setVerticalDividerLineWidth(DisplayMetrics displayMetrics) {
        return displayMetrics.density * 1;
    }

    private float setSliderTouchSize(DisplayMetrics displayMetrics) {
        return displayMetrics.density * 40;
    }

    private float setSliderSize(DisplayMetrics displayMetrics) {
        return displayMetrics.density * 24;
    }

    private float setCurveThickness(DisplayMetrics displayMetrics) {
        return displayMetrics.density * 4;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d(TAG, "onSizeChanged");
        Log.d(TAG, "Graph padding px: " + graphTopPadding_px);
        // The graph spans the full width between the paddings. For example, h = 600 at density 2
        // gives top 80 and bottom 540. If density metrics are not yet set, the defaults of 20 and
        // 0 are used.
        graphBounds = new RectF(0, graphTopPadding_px, w, h - graphBottomPadding_px);
        canvasBounds = new RectF(0, 0, w, h);
        graphBackground.updateSizeDependentParams(canvasBounds, graphBounds);
        // Points are mapped here only the first time. Later changes go through BuildGraphTask.
        // Clearing the flag makes the next draw rebuild the paths for the new size.
        if (adapter.isReady()) {
            if (dataPoints == null) {
                setDataPoints();
            }
            graphIsUpToDate = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "onMeasure. width: " + widthMeasureSpec + " height: " + heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stale graph draws nothing and starts a build task, which builds and invalidates in
        // onPostExecute; the next pass draws the result. Each draw while stale starts another task.
        if (!graphIsUpToDate) {
            notifyDataSetChanged();
        } else {
            // Paths exist only after a build. Layers are painted in order: filled background,
            // background decorations, transparent slider path, measured curves, dashed no-data
            // gaps, the axis background over them, then the slider on top.
            if (backgroundPath != null) {
                canvas.drawPath(backgroundPath, backgroundPathPaint);
                graphBackground.drawGraphBackground(canvas, timeHorizon, valueInFocus, pointMapper);
                canvas.drawPath(sliderPath, sliderPathPaint);
                ArrayList<Path> measuredPaths = dataPaths.get(DataPathBuilder.MEASURED_PATHS);
                for (Path path: measuredPaths) {
                    canvas.drawPath(path, measuredPathPaint);
                }
                ArrayList<Path> noDataPaths = dataPaths.get(DataPathBuilder.NO_DATA_PATHS);
                for (Path path: noDataPaths) {
                    canvas.drawPath(path, noDataPathPaint);
                }
                graphBackground.drawVerticalAxisBackground(canvas, pointMapper, valueInFocus);
                if (metricsSet) {
                    drawSlider(canvas);
                }
            }


        }
    }

    private void drawSlider(Canvas canvas) {
        // A slider the user has not moved keeps its x but is re-seated on the current path each
        // frame.
        if (!isSliderMoved) {
            setDefaultSliderPosition(sliderBounds_px, sliderTouchBounds_px, sliderSize_px, pathMeasure);
        }
        canvas.drawOval(sliderBounds_px, sliderOuterPaint);
        // The inner dot is inset by a sixth of the size on every side, so a 24 dp slider gets a 16
        // dp dot.
        canvas.drawOval(sliderBounds_px.left + sliderSize_px/6, sliderBounds_px.top + sliderSize_px/6, sliderBounds_px.right - sliderSize_px/6 , sliderBounds_px.bottom - sliderSize_px/6,sliderInnerPaint);
        sliderTextBox.drawOnCanvas(canvas);
    }

    private void setDefaultSliderPosition(RectF sliderBounds, RectF sliderBoundsTouchDetection, float sliderSize, PathMeasure pathMeasure) {
        Log.d(TAG, "Slider default xpos = " + sliderBounds.centerX() );
        // A centre x of 0 means the slider was never placed, since its bounds start as an empty
        // RectF. Otherwise the existing x is kept and only y is taken from the new path.
        if (sliderBounds.centerX() != 0) {
            float sliderYPos = getYPosGivenXPosOnPath(sliderBounds.centerX(), pathMeasure, graphBounds);
            sliderBounds.offsetTo(sliderBounds.centerX() - sliderSize/2, sliderYPos - sliderSize/2);
            // The touch area is square, so its width also serves as its height when centring it
            // vertically.
            sliderBoundsTouchDetection.offsetTo(sliderBounds.centerX() - sliderBoundsTouchDetection.width()/2, sliderYPos - sliderBoundsTouchDetection.width()/2);
            updateSlider(sliderBounds);
        }
        else {
            // First placement: a quarter of the graph width along the path
            float pos[] = {0, 0};
            // The distance is an arc length, not an x coordinate. PathMeasure clamps it to the
            // path's length.
            pathMeasure.getPosTan(graphBounds.width()/4, pos, new float[] {0,0});
            sliderBounds.set(pos[0] - sliderSize/2, pos[1] - sliderSize/2,
                    pos[0] + sliderSize/2, pos[1] + sliderSize/2);
            sliderBoundsTouchDetection.set(pos[0] - sliderTouchSize_px/2, pos[1] - sliderTouchSize_px/2,
                    pos[0] + sliderTouchSize_px/2, pos[1] + sliderTouchSize_px/2);
            // Refreshes the label text, position and colour for the new spot.
            updateSlider(sliderBounds);
        }
    }

    private void updateSlider(RectF sliderBounds) {
        ValueToCanvasTf canvasTf = pointMapper.getValueToCanvasTf();
        // Map the slider's canvas y position back to a data value
        float value = (graphBounds.height() - sliderBounds.centerY() + graphTopPadding_px)/canvasTf.getScalar() + canvasTf.getBias();
        if (value < 0) {
            value = 0;
        }
        String sliderText;
        if (valueInFocus == 10) {
             sliderText = adapter.valueFormatter.formatRadonValue(value);
        }
        else if (valueInFocus == 11){
             sliderText = adapter.valueFormatter.formatTemperatureValue(value);
        }
        else {
            // Other quantities show the value rounded to a whole number in the default locale.
            sliderText = String.format(Locale.getDefault(), "%.0f", value);
        }

        sliderTextBox.setText(sliderText, valueInFocus);
        sliderTextBox.offset(sliderBounds.centerX(), sliderBounds.centerY());
        // The colour update runs last so its "MISSING DATA" text overrides the label set above.
        updateSliderColor();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The slider's own area is tested first, so a tap on it grabs it rather than
                // starting an animation.
                if (sliderTouchBounds_px.contains(touchX, touchY)) {
                    handleSliderTouched();
                }
                else if (isPointOnPath(touchX, touchY)) {
                    startSlideToPointAnimation(touchX);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (sliderPressed) {
                    handleSliderMoved(touchX);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (sliderPressed) {
                    sliderPressed = false;
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * The slider's x follows the finger directly and its y is read from the path. Setting
     * isSliderMoved stops drawSlider from re-placing it.
     */
    private void handleSliderMoved(float touchX) {
        isSliderMoved = true;
        float sliderYPos = getYPosGivenXPosOnPath(touchX, pathMeasure, graphBounds);
        sliderBounds_px.offsetTo(touchX - sliderSize_px/2, sliderYPos - sliderSize_px/2);
        sliderTouchBounds_px.offsetTo(touchX - sliderTouchBounds_px.width()/2, sliderYPos - sliderTouchBounds_px.width()/2);
        updateSlider(sliderBounds_px);
    }

    private void startSlideToPointAnimation(float touchX) {
        // Animates the centre x from its current value to the tap over 300 ms. The update listener
        // re-seats the slider on the curve each frame. isSliderMoved stays false, but default
        // placement keeps the reached x.
        ValueAnimator sliderAnimation = ObjectAnimator.ofFloat(sliderBounds_px.centerX(), touchX);
        sliderAnimation.setDuration(300);
        sliderAnimation.setInterpolator(interpolator);
        sliderAnimation.addUpdateListener(sliderAnimationUpdateListener);
        sliderAnimation.start();
    }

    private void handleSliderTouched() {
        sliderPressed = true;
        if (vibrator.hasVibrator()) {
            // Gives a 50 ms haptic pulse when the slider is grabbed, if the device can vibrate.
            vibrator.vibrate(50);
        }
    }

    /**
     * doInBackground does no work, so the whole build happens in onPostExecute on the UI thread.
     * Tasks run on the thread pool executor and can be queued several at once.
     */
    private class BuildGraphTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            super.onPostExecute(params);
            // Points, mapper and segments are rebuilt on every task, even when a previous task
            // already made the graph current. Only the path building below is skipped in that
            // case.
            setDataPointsFromThread();
            updateSliderColorFromThread();
            // The flag is cleared on the UI thread by notifyDataSetChanged and set here, also on
            // the UI thread. onDraw draws only once it reads true.
            if (!graphIsUpToDate) {
                backgroundPath = backgroundPathBuilder.buildBackgroundPath(segmentDataBuilder, canvasBounds);
                sliderPath = sliderPathBuilder.buildSliderPath(segmentDataBuilder);
                dataPaths = dataPathBuilder.buildDataPaths(segmentDataBuilder, graphTopPadding_px);
                // The background and slider paths are shifted down by the top padding here. The
                // data builder receives the padding as an argument instead.
                backgroundPath.offset(0, graphTopPadding_px);
                sliderPath.offset(0, graphTopPadding_px);
                // Uses the path as built, without closing it, for all later y lookups.
                pathMeasure.setPath(sliderPath, false);
                graphIsUpToDate = true;
            }
            invalidate();
        }

        private void setDataPointsFromThread() {
            setDataPoints();
        }

        private void updateSliderColorFromThread() {
            updateSliderColor();
        }
    }

    /**
     * A tap counts as near the curve when its y is strictly within the full touch size of the
     * path's y at that x, for example ±80 px at density 2.
     */
    private boolean isPointOnPath(float touchX, float touchY) {
        float yPosOnPath = getYPosGivenXPosOnPath(touchX, pathMeasure, graphBounds);
        return approximatelyEqual(touchY, yPosOnPath, sliderTouchSize_px);
    }

    private void updateSliderColor() {
        // A slider over a gap in the data turns silver and shows a fixed label, passing focus 10
        // to the text box whatever the current focus is.
        if (segmentDataBuilder.isOverLineSegment(sliderBounds_px.centerX())) {
            sliderInnerPaint.setShader(null);
            sliderInnerPaint.setColor(ContextCompat.getColor(context, R.color.silver));
            sliderTextBox.setText("MISSING DATA", 10);

        }
        else if (valueInFocus == 10) {
            setSliderColorForRadon(sliderBounds_px.centerX(), sliderBounds_px.centerY());
        }
        else if (valueInFocus == 12) {
            setSliderColorForHumidity(sliderInnerPaint);
        }
        else if (valueInFocus == 11) {
            setSliderColorForTemp();
        }
    }

    /**
     * Bands are checked red, then long-term red, then yellow, then green, and the first match
     * wins. Exceptions from the two red checks are ignored so the lookup continues. If no band
     * contains the point, the previous colour stays.
     */
    private void setSliderColorForRadon(float xpos, float ypos) {
        sliderInnerPaint.setShader(null);
        try {
            if (readArea.contains(xpos, ypos)) {
                sliderInnerPaint.setColor(ContextCompat.getColor(context, R.color.coralTwo));
                return;
            }
        }
        catch (Exception e) {

        }
        try {
            if (redAreaLongTerm.contains(xpos, ypos)) {
                sliderInnerPaint.setColor(ContextCompat.getColor(context, R.color.coralTwo));
                return;
            }
        }
        catch (Exception e) {
        }

        if (yellowArea.contains(xpos, ypos)) {
            sliderInnerPaint.setColor(ContextCompat.getColor(context, R.color.lightGold));
        }
        else if (greenArea.contains(xpos, ypos)) {
            sliderInnerPaint.setColor(ContextCompat.getColor(context, R.color.freshGreen));
        }
    }

    private void setSliderColorForTemp() {
        sliderInnerPaint.setShader(temperatureShader(pointMapper.getValueToCanvasTf()));
    }

    private void setSliderColorForHumidity(Paint sliderInnerPaint) {
        sliderInnerPaint.setShader(humidityShader());
    }

    /**
     * Samples the slider path every 5 px of arc length from the end nearer xPos, stopping at the
     * first point whose x is within 5 px. If none matches, the y of the last sample is returned.
     * On an empty path the result is 0.
     */
    private float getYPosGivenXPosOnPath(float xPos, PathMeasure pathMeasure, RectF graphBounds) {
        float len = pathMeasure.getLength();
        float pos[];
        pos = new float[]{0 , 0};
        float graphMidPoint = graphBounds.width()/2;
        // Walk the path from the nearer end until the x position matches
        if (xPos < graphMidPoint) {
            searchFromLeftSide(xPos, len, pos, pathMeasure);
        }
        else {
            searchFromRightSide(xPos, len, pos, pathMeasure);
        }
        return pos[1];
    }

    private void searchFromRightSide(float xPos, float len, float[] pos, PathMeasure pathMeasure) {
        // The loop stops before distance reaches 0, so the path's start point is never sampled
        // from this side.
        for (float distance = len; 0 < distance; distance -= 5) {
            boolean needToBreak = breakIfApproxEqual(xPos, pos, distance, pathMeasure);
            if (needToBreak) {
                break;
            }
        }
    }

    private void searchFromLeftSide(float xPos, float len, float[] pos, PathMeasure pathMeasure) {
        for (float distance = 0; distance < len; distance += 5) {
            boolean needToBreak = breakIfApproxEqual(xPos, pos, distance, pathMeasure);
            if (needToBreak) {
                break;
            }
        }
    }

    private boolean breakIfApproxEqual(float xPos, float[] pos, float distance, PathMeasure pathMeasure) {
        pathMeasure.getPosTan(distance, pos, new float[]{0 , 0});
        return approximatelyEqual(pos[0], xPos, 5);
    }

    private boolean approximatelyEqual(float x, float y, float acceptedDiff) {
        // The bounds are strict, so a difference equal to acceptedDiff does not count as equal.
        return (-acceptedDiff < (x - y)) && ((x - y) < acceptedDiff);
    }


    /**
     * The bitmap is the graph's width by the full canvas height. Band edges use y = height −
     * (level − bias) × scalar + padding. For example, height 460, padding 80, bias 0, scalar 2,
     * yellow 100 and red 150 put green from 340 down, yellow from 240 to 340, and red from 0 to
     * 240.
     */
    private Bitmap pathRadonBackgroundBitmap(ValueToCanvasTf tf) {
        Bitmap paintBackgroundBitmap = Bitmap.createBitmap((int) graphBounds.width(),
                (int) canvasBounds.height(), Bitmap.Config.ARGB_8888);
        Canvas paintBackGroundCanvas = new Canvas(paintBackgroundBitmap);
        Paint greenPaint = new Paint();
        Paint yellowPaint = new Paint();
        Paint redPaint = new Paint();
        greenPaint.setColor(ContextCompat.getColor(context, R.color.freshGreen));
        yellowPaint.setColor(ContextCompat.getColor(context, R.color.lightGold));
        redPaint.setColor(ContextCompat.getColor(context, R.color.coral));

        int yellowThreshold = adapter.getYellowLevel();
        int redThreshold = adapter.getRedLevel();

        greenArea =new RectF(0,graphBounds.height() - (yellowThreshold - tf.getBias()) * tf.getScalar()
                + graphTopPadding_px, graphBounds.width(), canvasBounds.height());

        yellowArea= new RectF(0,graphBounds.height() - (redThreshold - tf.getBias()) * tf.getScalar()
                + graphTopPadding_px,graphBounds.width(), graphBounds.height() - (yellowThreshold - tf.getBias()) * tf.getScalar()
                + graphTopPadding_px);

        readArea = new RectF(0,0,graphBounds.width(), graphBounds.height() - (redThreshold - tf.getBias()) * tf.getScalar()
                + graphTopPadding_px);

        paintBackGroundCanvas.drawRect(yellowArea, yellowPaint);
        paintBackGroundCanvas.drawRect(greenArea , greenPaint);
        paintBackGroundCanvas.drawRect(readArea, redPaint);
        return paintBackgroundBitmap;
    }

    private LinearGradient temperatureShader(ValueToCanvasTf tf) {
        // The gradient runs from the y of value 45 at the top down to the y of value 10. The
        // colour stops sit at fractions of that span, and CLAMP extends the end colours beyond it.
        LinearGradient linearGradient = new LinearGradient(0,
                graphBounds.height() - (45 - tf.getBias()) * tf.getScalar() + graphTopPadding_px,
                0,
                graphBounds.height() - (10 - tf.getBias()) * tf.getScalar() + graphTopPadding_px,
                new int[]{ContextCompat.getColor(context, R.color.watermelon),
                        ContextCompat.getColor(context, R.color.orangeish),
                        ContextCompat.getColor(context, R.color.butterscotch),
                        ContextCompat.getColor(context, R.color.tealish),
                        ContextCompat.getColor(context, R.color.darkSkyBlueTwo)},
                new float[]{0.1f, 0.45f, 0.77f, 0.85f, 0.95f},
                Shader.TileMode.CLAMP);
        return linearGradient;
    }

    private LinearGradient humidityShader() {
        // A two-colour vertical gradient across graphBounds, clamped outside it.
        LinearGradient linearGradient = new LinearGradient(0,
                graphBounds.top,
                0,
                graphBounds.bottom,
                ContextCompat.getColor(context, R.color.coolBlue),
                ContextCompat.getColor(context, R.color.bluegrey),
                Shader.TileMode.CLAMP);
        return linearGradient;
    }

    /**
     * Each frame takes the animated x, finds the curve's y there, re-centres both rectangles on
     * that point, updates the label and colour, and redraws.
     */
    ValueAnimator.AnimatorUpdateListener sliderAnimationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Log.d(TAG, "Animation update");
            float xPos = (Float) animation.getAnimatedValue();
            float yPos = getYPosGivenXPosOnPath(xPos, pathMeasure, graphBounds);
            sliderBounds_px.offsetTo(xPos - sliderBounds_px.width()/2, yPos - sliderBounds_px.width()/2);
            sliderTouchBounds_px.offsetTo(xPos - sliderTouchBounds_px.width()/2, yPos - sliderTouchBounds_px.width()/2);
            updateSlider(sliderBounds_px);
            invalidate();
        }
    };

}
