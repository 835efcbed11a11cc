/*
 * Turns a list of raw measurement values into screen points within the graph bounds. mapDataPoints
 * first finds the largest value and the smallest positive one, then picks a bias and scale from
 * them according to valueInFocus. It scales every value, spreads the points evenly across the
 * width and flips them so larger values sit higher. The transformation chosen in the latest
 * mapping stays available through getValueToCanvasTf.
 */
package com.cymetor.cymetor.widget.graph;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

/**
 * A class to handle data transformations from data to pixel/real values
 */

class DataToCanvasMapper {
    private static final String TAG = DataToCanvasMapper.class.getSimpleName();
    private ValueToCanvasTf valueToCanvasTf;
    private RectF graphBounds;
    private float distanceBetweenPoints;
    /**
     * Reused between calls: each mapping clears and refills the same list object that earlier
     * calls returned.
     */
    private ArrayList<PointF> dataPoints;
    private int valueInFocus = 10;
    private int timeHorizon = 1;
    private float graphTopPadding_px = 20;
    private static final int INDEX_MAX = 0, INDEX_MIN = 1, INDEX_DELTA = 2;

    DataToCanvasMapper(int valueInFocus, int timeHorizon, RectF bounds, float graphTopPadding_px) {
        this.valueInFocus = valueInFocus;
        this.timeHorizon = timeHorizon;
        this.graphBounds = bounds;
        this.graphTopPadding_px = graphTopPadding_px;
    }

    ArrayList<PointF> mapDataPoints(ArrayList<Float> yDataValues) {
        ArrayList<Float> scaledYDataValues = scaleYDataValues(yDataValues);
        int numberOfDataPoints = scaledYDataValues.size();
        Log.d(TAG, "Number of points: " + numberOfDataPoints);
        // Each point gets an equal slot of the width; 300 px and 3 values give 100 px slots. An
        // empty input list produces an empty result, because the loop adds nothing.
        distanceBetweenPoints = graphBounds.width() / numberOfDataPoints;
        initDataPoints();
        for (int i = 0; i < numberOfDataPoints; i++) {
            addDataPoint(scaledYDataValues, i);
        }
        // Logs the value range the graph height covers, from the bias at the bottom to height /
        // scale + bias at the top.
        Log.d(TAG, "Max value: " + (graphBounds.height() / valueToCanvasTf.getScalar() + valueToCanvasTf.getBias()));
        Log.d(TAG, "Min value: " + (valueToCanvasTf.getBias()));
        return dataPoints;
    }

    private void initDataPoints() {
        if (dataPoints != null) {
            dataPoints.clear();
        } else {
            dataPoints = new ArrayList<>();
        }
    }

    /**
     * Adds the point for the given index, centered in its horizontal slot.
     *
     * @param scaledYDataValues The scaled Y values. Negative values are used as they are,
     *                          other values are measured upwards from the bottom of the graph.
     * @param i                 Index of the value to add
     */
    private void addDataPoint(ArrayList<Float> scaledYDataValues, int i) {
        // Centre of slot i; 100 px slots give x values of 50, 150 and 250.
        float xE = (distanceBetweenPoints / 2) + (distanceBetweenPoints * i);
        if (scaledYDataValues.get(i) < 0){
            dataPoints.add(new PointF(xE, scaledYDataValues.get(i)));
        } else {
            dataPoints.add(new PointF(xE, graphBounds.height() - scaledYDataValues.get(i)));
        }
    }

    private ArrayList<Float> scaleYDataValues(ArrayList<Float> yDataValues) {
        float[] maxMinDeltaValue = getMaxMinDeltaValue(yDataValues);
        valueToCanvasTf = getTransformation(maxMinDeltaValue);
        ArrayList<Float> scaledYDataValues = new ArrayList<>();
        for (float yDataValue : yDataValues) {
            // Values below the bias become negative here, and addDataPoint keeps them as negative
            // y.
            scaledYDataValues.add((yDataValue - valueToCanvasTf.getBias()) * valueToCanvasTf.getScalar());
        }
        return scaledYDataValues;
    }

    private ValueToCanvasTf getTransformation(float[] maxMinDeltaValue) {
        // Humidity (12) maps a fixed 0 to 100 onto the height, and any value other than 10, 11 or
        // 12 maps 0 to the largest value.
        return valueInFocus == 10 ? getTransformationForRadon(maxMinDeltaValue) :
               valueInFocus == 12 ? new ValueToCanvasTf(0, (graphBounds.height() / 100)) :
               valueInFocus == 11 ? getTransformationForTemp(maxMinDeltaValue) :
                                    new ValueToCanvasTf(0, (graphBounds.height() / maxMinDeltaValue[INDEX_MAX]));
    }

    private ValueToCanvasTf getTransformationForTemp(float[] maxMinDeltaValue) {
        Log.d(TAG, "maxMinDeltaValue: INDEX_MAX " + (maxMinDeltaValue[INDEX_MAX]) + " MIN " + ((maxMinDeltaValue[INDEX_MIN])) + " DELTA " + ((maxMinDeltaValue[INDEX_DELTA])));
        // A temperature spread under 5 degrees shows a 5-degree window centred on the middle of
        // the data, or fixed at 17.5 to 22.5 when the maximum is 0. Otherwise 0 to 50 fills the
        // height. For min 20 and max 23 the window is 19 to 24.
        return maxMinDeltaValue[INDEX_DELTA] < 5 ?
                caseWithNoValidTempData(maxMinDeltaValue[INDEX_MAX]) ?
                        new ValueToCanvasTf(17.5f, graphBounds.height() / 5) :
                        new ValueToCanvasTf(middleValue(maxMinDeltaValue) - 2.5f, graphBounds.height() / 5) :
                new ValueToCanvasTf(0, (graphBounds.height() / 50));
    }

    private boolean caseWithNoValidTempData(float v) {
        // The maximum starts at 0 and only rises for positive values, so 0 here means there were
        // no positive readings.
        return v == 0;
    }

    private ValueToCanvasTf getTransformationForRadon(float[] maxMinDeltaValue){
        // A maximum of exactly 100 falls through to the last branch, which maps 0 to 100. For min
        // 150 and max 200 the spread is 50, so the bias is 125 and one unit is height / 200
        // pixels, placing 200 at 75/200 of the height.
        return maxMinDeltaValue[INDEX_MAX] < 100 ?
                /** If max radon value is less than 100, scale the graph to a max of 100 */
                new ValueToCanvasTf(0, (graphBounds.height() / 100)) :
                maxMinDeltaValue[INDEX_MAX] > 100 ?
                        maxMinDeltaValue[INDEX_DELTA] < 100 ?
                                /** If difference between graph max and min value is less than 100,
                                 *  shift the bias to 50 below the middle value.
                                 */
                                new ValueToCanvasTf(middleValue(maxMinDeltaValue) - 50f, (graphBounds.height() / (maxMinDeltaValue[INDEX_MAX]))) :
                                new ValueToCanvasTf(0, (graphBounds.height() / ((maxMinDeltaValue[INDEX_MAX]))))  :
                        new ValueToCanvasTf(0, (graphBounds.height() / ((maxMinDeltaValue[INDEX_MAX]))));
    }

    private float middleValue(float[] maxMinDeltaValue) {
        // Midpoint of the smallest positive value and the largest value; min 20 and max 23 give
        // 21.5.
        return maxMinDeltaValue[INDEX_MIN] + (maxMinDeltaValue[INDEX_DELTA] / 2);
    }

    private float[] getMaxMinDeltaValue(ArrayList<Float> yDataValues) {
        // Max starts at 0 and min at 1,000,000, so negative values never raise the maximum, and
        // values of 0 or below never count as the minimum. If no value is positive, min stays
        // 1,000,000 and delta comes out negative.
        float[] maxMinDeltaValue = new float[]{0f, 1000000f, 0f};
        for (float yDataValue : yDataValues) {
            if (maxMinDeltaValue[INDEX_MAX] < yDataValue) maxMinDeltaValue[INDEX_MAX] = yDataValue;
            if (maxMinDeltaValue[INDEX_MIN] > yDataValue && 0 < yDataValue) maxMinDeltaValue[INDEX_MIN] = yDataValue;
        }
        maxMinDeltaValue[INDEX_DELTA] = maxMinDeltaValue[INDEX_MAX] - maxMinDeltaValue[INDEX_MIN];
        return maxMinDeltaValue;
    }


    /**
     * Null until mapDataPoints has run; after that, the transformation from the latest call.
     */
    ValueToCanvasTf getValueToCanvasTf() {
        return this.valueToCanvasTf;
    }

}
