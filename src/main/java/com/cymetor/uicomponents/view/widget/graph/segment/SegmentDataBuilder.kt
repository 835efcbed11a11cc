package com.cymetor.uicomponents.view.widget.graph.segment

import android.graphics.PointF
import android.graphics.RectF

import com.cymetor.utilities.Log

/**
 * Builds the segment data used for graph creation
 *
 * @param dataPoints Graph data
 * @param graphBounds The bounds of the graph
 */
class SegmentDataBuilder(dataPoints: List<PointF>?, graphBounds: RectF) {

    companion object {
        private val TAG = SegmentDataBuilder::class.java.simpleName
    }

    val segmentList = ArrayList<Segment>()
    private var distanceBetweenPoints = 0.toFloat()

    /**
     * We draw two sorts of segments, lines and curves. Both extend the Segment class. We move along
     * the data, testing if we have valid or invalid data values. Valid values are >= 0
     *
     * Invalid values are < 0, this means we should draw a flat line for this period
     *      - Callback to buildLineSegment(currentIndexX = currentIndex)
     *          - Find next valid value, this is the endIndex
     *          - Create new lineSegment up to endIndex
     *          - Set currentIndex = endIndex
     *
     * Valid values >= 0
     *      - Callback to buildCurvedSegment(startIndex = currentIndex)
     *          - Find next invalid value starting a gap wider than 10 percent of the graph, this is the endIndex
     *          - Create new CurveSegment between startIndex and endIndex
     *          - Set currentIndex = endIndex
     *
     * Edge cases to handle
     * No data points, draw flat line from bounds.left to bounds.right
     * No valid values left after a curve, draw a flat line from the end of the curve to bounds.right
     */
    init {
        // With no data there is nothing to curve, so one flat line is drawn across the vertical
        // centre of the bounds.
        if (dataPoints.isNullOrEmpty()) {
            addSingleLineSegment(graphBounds)
        } else {
            buildSegments(dataPoints, graphBounds)
        }
    }

    /**
     * Ends are exclusive and curve segments are ignored, so a position exactly on a line's end
     * point returns false.
     */
    fun isOverLineSegment(posX: Float): Boolean {
        segmentList.forEach { segment ->
            if (segment is LineSegment) {
                if (segment.segmentStart.x < posX && posX < segment.segmentEnd.x) {
                    return true
                }
            }
        }
        return false
    }

    private fun addSingleLineSegment(graphBounds: RectF) {
        val startPoint = PointF(graphBounds.left, graphBounds.centerY())
        val endPoint = PointF(graphBounds.right, graphBounds.centerY())
        val segment = LineSegment(startPoint, endPoint)
        segmentList.add(segment)
    }

    private fun buildSegments(dataPoints: List<PointF>, graphBounds: RectF) {
        Log.d(TAG, "Bounds width: ${graphBounds.width()}, num data points: ${dataPoints.size}")
        // Each point sits in the middle of a slot this wide, so segment ends are placed half a
        // slot from a point's x. Example: width 300 with 30 points gives 10, so a curve starts 5
        // left of its first point. The list is non-empty here, so there is no division by zero.
        distanceBetweenPoints = graphBounds.width() / dataPoints.size

        var currentIndex = 0
        // The segment builders return -1 once the data is used up, which ends this loop. Otherwise
        // they return the index where the next segment starts.
        while (indexIsWithinBounds(dataPoints, currentIndex)) {
            currentIndex = when {
                dataPoints[currentIndex].y >= 0 -> buildCurvedSegment(currentIndex, dataPoints, graphBounds)
                dataPoints[currentIndex].y < 0 -> buildLineSegment(dataPoints, graphBounds, currentIndex)
                else -> currentIndex
            }
        }
    }

    private fun indexIsWithinBounds(dataPoints: List<PointF>, currentIndex: Int) =
        dataPoints.isNotEmpty() && currentIndex < dataPoints.size && -1 < currentIndex

    private fun buildCurvedSegment(startIndex: Int, dataPoints: List<PointF>, graphBounds: RectF): Int {
        Log.d(TAG, "Build curved segment")
        var currentIndex = startIndex

        val curvedPoints = ArrayList<PointF>()
        // The curve starts half a slot left of its first point, at that point's height.
        val startPoint = PointF(dataPoints[currentIndex].x - (distanceBetweenPoints / 2), dataPoints[currentIndex].y)

        // For every point in the data or until we have found a gap of negative values that is too wide
        while (currentIndex < dataPoints.size) {
            // A negative value ends the curve only if no valid value follows or the gap is too
            // wide. Shorter gaps are stepped over, and their negative points are never added to
            // curvedPoints.
            if (dataPoints[currentIndex].y < 0) {
                val indexOfNextPoint = getIndexOfNextNonZeroPoint(dataPoints, currentIndex)
                if (indexOfNextPoint < 0) {
                    // We reached the end of the data and didnt find another non zero value
                    currentIndex--
                    val endPoint = PointF(
                        dataPoints[currentIndex].x + (distanceBetweenPoints / 2), dataPoints[currentIndex].y
                    )
                    val curveSegment = CurveSegment(curvedPoints, startPoint, endPoint)
                    segmentList.add(curveSegment)
                    // A flat line at the last value's height runs on to the right edge.
                    addLineSegmentBetween(endPoint, PointF(graphBounds.right, endPoint.y))
                    return -1
                } else if (greaterThan10PercentOfGraphWidth(indexOfNextPoint, currentIndex, graphBounds)) {
                    val endPoint =
                        PointF(dataPoints[currentIndex - 1].x + (distanceBetweenPoints / 2), dataPoints[currentIndex - 1].y)
                    val curveSegment = CurveSegment(curvedPoints, startPoint, endPoint)
                    segmentList.add(curveSegment)
                    // Returns the first negative index so the next pass builds the gap line.
                    return currentIndex
                }
            } else {
                curvedPoints.add(dataPoints[currentIndex])
            }
            currentIndex++
        }

        // All points were consumed, so the curve ends half a slot past the last point.
        val endPoint = PointF(
            dataPoints[dataPoints.size - 1].x + (distanceBetweenPoints / 2), dataPoints[dataPoints.size - 1].y
        )
        val curveSegment = CurveSegment(curvedPoints, startPoint, endPoint)
        segmentList.add(curveSegment)
        return currentIndex
    }

    private fun greaterThan10PercentOfGraphWidth(indexOfNextPoint: Int, currentIndex: Int, graphBounds: RectF): Boolean {
        Log.d(
            TAG,
            "Checking gap of ${indexOfNextPoint - currentIndex} length, with $distanceBetweenPoints units of distance between the points"
        )
        val gap = (indexOfNextPoint - currentIndex)
        Log.d(
            TAG,
            "10 Percent? distance: ${(gap * distanceBetweenPoints)} 10 percent: ${graphBounds.width() / 10}"
        )
        // Example: with a width of 300 and a slot of 10, a gap of 4 gives 40 > 30, which is wide.
        // A gap of 3 gives 30, which is not.
        return ((gap) * distanceBetweenPoints) > graphBounds.width() / 10
    }

    private fun buildLineSegment(dataPoints: List<PointF>, graphBounds: RectF, currentIndexX: Int): Int {
        Log.d(TAG, "Build line segment")
        var currentIndex = currentIndexX
        val indexOfNextPoint = getIndexOfNextNonZeroPoint(dataPoints, currentIndex)
        // All remaining values are negative. A full-width centre line is added even if curves were
        // already added.
        if (indexOfNextPoint < 0) {
            // We reached the end of the data and didnt find another non zero value

            // Draw a single line of bounds
            val startPoint = PointF(graphBounds.left, graphBounds.centerY())
            val endPoint = PointF(graphBounds.right, graphBounds.centerY())
            addLineSegmentBetween(startPoint, endPoint)
            return -1
        } else {
            // Need to check if this is the start of the graph, if one missing data and we actually have some data.
            if (currentIndex > 0) {
                // Draw a "break" or missing data. Use distanceBetweenPoints to connect the two segments
                addLineSegmentAsGap(dataPoints, indexOfNextPoint, currentIndex)
            } else {
                // Draw a line from the beginning of the graph, to next "curvedsegment".
                val startPoint = PointF(
                    graphBounds.left, dataPoints[indexOfNextPoint].y
                )
                val endPoint = PointF(
                    dataPoints[indexOfNextPoint].x - (distanceBetweenPoints / 2), dataPoints[indexOfNextPoint].y
                )
                addLineSegmentBetween(startPoint, endPoint)
            }
            // Returns the first valid index so the next pass builds a curve.
            currentIndex = indexOfNextPoint
        }
        return currentIndex
    }

    /**
     * currentIndex is the first valid point after the gap, and prevIndex is the first negative.
     * prevIndex - 1 is the last valid point before the gap, so prevIndex must be at least 1.
     */
    private fun addLineSegmentAsGap(dataPoints: List<PointF>, currentIndex: Int, prevIndex: Int) {
        val startPoint =
            PointF(dataPoints[prevIndex].x - (distanceBetweenPoints / 2), dataPoints[prevIndex - 1].y)
        val endPoint = PointF(
            dataPoints[currentIndex - 1].x + (distanceBetweenPoints / 2), dataPoints[currentIndex].y
        )
        addLineSegmentBetween(startPoint, endPoint)
    }

    private fun addLineSegmentBetween(startPoint: PointF, endPoint: PointF) {
        val segment = LineSegment(startPoint, endPoint)
        segmentList.add(segment)
    }

    /**
     * Returns the first index at or after startIndex with y >= 0, so zero counts as valid. Returns
     * -1 if none.
     */
    private fun getIndexOfNextNonZeroPoint(dataPoints: List<PointF>, startIndex: Int): Int {
        val size = dataPoints.size
        var index = startIndex
        while (index < size) {
            if (dataPoints[index].y >= 0) {
                return index
            }
            index++
        }
        return -1
    }
}
