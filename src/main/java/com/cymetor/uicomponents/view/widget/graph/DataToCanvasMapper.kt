/*
 * Turns a list of sensor readings into canvas points for a graph drawn inside graphBounds.
 * mapDataPoints first finds the readings' max, min, smallest positive value and spread, then picks
 * a per-sensor bias and scalar, stores them as transformer, and runs every reading through it.
 * Each scaled value then gets an x in its own equal-width slot and a y flipped so larger values
 * sit higher on the canvas. The transformer stays readable after the call, so it describes only
 * the most recent mapping.
 */
package com.cymetor.uicomponents.view.widget.graph

import android.graphics.PointF
import android.graphics.RectF
import com.cymetor.utilities.Log

class DataToCanvasMapper(
    private val valueInFocus: GraphDefines.Sensor = GraphDefines.Sensor.RADON,
    private val graphBounds: RectF,
) {

    /**
     * Replaced on every mapDataPoints call before any value is scaled, so it always matches the
     * last returned points.
     */
    var transformer: ValueToCanvasTransformer = ValueToCanvasTransformer(0f, 0f)
        private set

    /**
     * Reused across calls and returned as is, so a list a caller got earlier is cleared and
     * refilled by the next call.
     */
    private var dataPoints = ArrayList<PointF>()

    companion object {
        private val TAG: String = DataToCanvasMapper::class.java.simpleName
        // Slots in the array built by getMaxMinDeltaValue and read by every getTransformationFor
        // method.
        private const val INDEX_MAX = 0
        private const val INDEX_MIN = 1
        private const val INDEX_DELTA = 2
        private const val INDEX_POSITIVE_MIN = 3
    }

    fun mapDataPoints(yData: List<Float>): List<PointF> {
        val yDataValues: ArrayList<Float> = scaleYDataValues(yData)

        val xPointsCount: Int = yDataValues.size
        Log.d(TAG, "Number of points: $xPointsCount")
        // Splits the width into one slot per point, e.g. width 300 with 3 points gives 100. An
        // empty list gives a float division by zero, but the loop then never runs and an empty
        // list comes back.
        val distanceBetweenPoints = graphBounds.width() / xPointsCount

        dataPoints.clear()
        for (i in 0 until xPointsCount) {
            val pf: PointF = getDataPoint(yDataValues, i, distanceBetweenPoints)
            dataPoints.add(pf)
        }

        // Works back from scalar and bias to the value that maps to the top edge.
        Log.d(TAG, "Max value: ${graphBounds.height() / transformer.scalar + transformer.bias}")
        Log.d(TAG, "Min value: ${transformer.bias}")
        return dataPoints
    }

    private fun getDataPoint(
        yDataValues: ArrayList<Float>,
        i: Int,
        distanceBetweenPoints: Float,
    ): PointF {
        // Puts each point at the centre of its slot, so with a slot of 100 the x values are 50,
        // 150, 250.
        val offset = distanceBetweenPoints / 2

        return if (yDataValues[i] < 0) {
            // if value is under the baseline, don't change it
            PointF(offset + (distanceBetweenPoints * i), yDataValues[i])
        } else {
            val xPos = offset + (distanceBetweenPoints * i)
            // Canvas y grows downward, so the scaled value is subtracted from the height to draw
            // larger values higher.
            val yPos = graphBounds.height() - yDataValues[i]
            PointF(xPos, yPos)
        }
    }

    private fun scaleYDataValues(yDataValues: List<Float>): ArrayList<Float> {
        // The transformer has to be set here, before the map below uses it.
        transformer = getTransformation(getMaxMinDeltaValue(yDataValues))
        return yDataValues.map { transformer.toYPos(it) } as ArrayList<Float>
    }

    private fun getTransformation(maxMinDeltaValue: FloatArray): ValueToCanvasTransformer = when (valueInFocus) {
        GraphDefines.Sensor.RADON -> getTransformationForRadon(maxMinDeltaValue)
        GraphDefines.Sensor.HUMIDITY -> ValueToCanvasTransformer(0f, toPercentage(graphBounds.height()))
        GraphDefines.Sensor.TEMPERATURE -> getTransformationForTemp(maxMinDeltaValue)
        GraphDefines.Sensor.CO2 -> getTransformationForCo2(maxMinDeltaValue)
        GraphDefines.Sensor.VOC -> getTransformationForVOC(maxMinDeltaValue)
        GraphDefines.Sensor.PRESSURE -> getTransformationForPressure(maxMinDeltaValue)
        GraphDefines.Sensor.MOLD -> ValueToCanvasTransformer(0f, graphBounds.height() / 10f)
    }

    private fun getTransformationForTemp(maxMinDeltaValue: FloatArray): ValueToCanvasTransformer {
        Log.d(
            TAG,
            "maxMinDeltaValue: INDEX_MAX " + maxMinDeltaValue[INDEX_MAX] + " MIN " + maxMinDeltaValue[INDEX_MIN] +
                " DELTA " + maxMinDeltaValue[INDEX_DELTA],
        )
        // A spread under 5 gets a 5-unit window. Positive min 20 with delta 2 gives middle 21 and
        // bias 18.5, so the data sits centred. A max of exactly 0 falls back to a fixed bias of
        // 17.5.
        return if (maxMinDeltaValue[INDEX_DELTA] < 5) {
            if (caseWithNoValidData(maxMinDeltaValue[INDEX_MAX])) {
                ValueToCanvasTransformer(17.5f, graphBounds.height() / 5f)
            } else {
                ValueToCanvasTransformer(
                    middleValue(maxMinDeltaValue) - 2.5f,
                    graphBounds.height() / 5f,
                )
            }
        } else {
            ValueToCanvasTransformer(0f, toHalfPercentage(graphBounds.height()))
        }
    }

    private fun getTransformationForRadon(maxMinDeltaValue: FloatArray): ValueToCanvasTransformer {
        val maxValue = 100f
        // A max of exactly 100 falls to the last branch, which also gives height / 100.
        return if (maxMinDeltaValue[INDEX_MAX] < maxValue) {
            ValueToCanvasTransformer(0f, toPercentage(graphBounds.height()))
        } else if (maxMinDeltaValue[INDEX_MAX] > maxValue) {
            val yModifier = toPercentage(graphBounds.height(), maxMinDeltaValue[INDEX_MAX])
            // If the spread is under 100 the window starts 50 below the middle. Min 150 and max
            // 200 give middle 175 and bias 125.
            if (maxValue > maxMinDeltaValue[INDEX_DELTA]) {
                ValueToCanvasTransformer(middleValue(maxMinDeltaValue) - 50f, yModifier)
            } else {
                ValueToCanvasTransformer(0f, yModifier)
            }
        } else {
            ValueToCanvasTransformer(0f, graphBounds.height() / maxMinDeltaValue[INDEX_MAX])
        }
    }

    private fun getTransformationForPressure(maxMinDeltaValue: FloatArray): ValueToCanvasTransformer {
        return if (caseWithNoValidData(maxMinDeltaValue[INDEX_MAX])) {
            ValueToCanvasTransformer(950f, toPercentage(graphBounds.height()))
        } else if (maxMinDeltaValue[INDEX_DELTA] <= 100) {
            ValueToCanvasTransformer(
                middleValue(maxMinDeltaValue) - 50f,
                toPercentage(graphBounds.height()),
            )
        } else {
            // Leaves 50 units on each side of the data. Positive min 900 and max 1100 give bias
            // 850 and scalar height / 300.
            ValueToCanvasTransformer(
                maxMinDeltaValue[INDEX_POSITIVE_MIN] - 50f,
                graphBounds.height() / (maxMinDeltaValue[INDEX_DELTA] + 100),
            )
        }
    }

    private fun getTransformationForVOC(maxMinDeltaValue: FloatArray): ValueToCanvasTransformer {
        val maxValue = 100f
        // A max of exactly 100 takes the else branch and uses the plain 0 to 100 scale.
        return if (maxMinDeltaValue[INDEX_MAX] > maxValue) {
            val iDelta = maxMinDeltaValue[INDEX_DELTA]
            ValueToCanvasTransformer(
                bias = if (iDelta < maxValue) middleValue(maxMinDeltaValue) - 50 else 0f,
                scalar = toPercentage(graphBounds.height(), maxMinDeltaValue[INDEX_MAX]),
            )
        } else {
            ValueToCanvasTransformer(0f, toPercentage(graphBounds.height()))
        }
    }

    private fun getTransformationForCo2(maxMinDeltaValue: FloatArray): ValueToCanvasTransformer {
        val maxValue = 400f
        val height = graphBounds.height()
        // A max below 400 still uses a 0 to 400 scale. Above it, the scale runs to the max, and a
        // spread under 200 starts the window 100 below the middle.
        return if (maxMinDeltaValue[INDEX_MAX] < maxValue) {
            ValueToCanvasTransformer(0f, toPercentage(height, maxValue))
        } else if (maxMinDeltaValue[INDEX_MAX] > maxValue) {
            val delta = maxMinDeltaValue[INDEX_DELTA]
            ValueToCanvasTransformer(
                bias = if (delta < 200) middleValue(maxMinDeltaValue) - 100 else 0f,
                scalar = height / maxMinDeltaValue[INDEX_MAX],
            )
        } else {
            ValueToCanvasTransformer(0f, height / maxMinDeltaValue[INDEX_MAX])
        }
    }

    /**
     * Midpoint of the range from the smallest positive value to the max, not of the full min to
     * max range.
     */
    private fun middleValue(maxMinDeltaValue: FloatArray): Float =
        maxMinDeltaValue[INDEX_POSITIVE_MIN] + (maxMinDeltaValue[INDEX_DELTA] / 2.0f)

    private fun getMaxMinDeltaValue(yDataValues: List<Float>): FloatArray {
        // These are what an empty list gets back: max 0, which the temperature and pressure rules
        // treat as no data, and a large min.
        val aDeltaMaxMin = floatArrayOf(0f, 1_000_000f, 0f, 0f)
        val sortedList = yDataValues.sorted()
        if (sortedList.isEmpty()) {
            return aDeltaMaxMin
        }
        val min = sortedList.first()
        val max = sortedList.last()
        aDeltaMaxMin[INDEX_MIN] = min
        aDeltaMaxMin[INDEX_MAX] = max

        // For negative data this takes the smallest value above zero, so zeros are skipped too.
        // For [-5, 0, 3, 10] it gives 3, with no positive value it gives 0.
        aDeltaMaxMin[INDEX_POSITIVE_MIN] = if (min >= 0) {
            min
        } else {
            sortedList.asSequence().filter { it > 0 }.sorted().toList().run {
                if (iterator().hasNext()) {
                    first()
                } else {
                    0f
                }
            }
        }

        // Delta leaves out negative readings: [-5, 0, 3, 10] gives 10 - 3 = 7.
        aDeltaMaxMin[INDEX_DELTA] = max - aDeltaMaxMin[INDEX_POSITIVE_MIN]
        return aDeltaMaxMin
    }

    private fun caseWithNoValidData(v: Float): Boolean = v == 0f

    private fun toPercentage(height: Float, value: Float = 100f): Float = height / value
    private fun toHalfPercentage(height: Float) = height / 50f
}
