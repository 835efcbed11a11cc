package com.cymetor.uicomponents.view.widget.graph.path

import android.graphics.Path
import android.graphics.RectF

import com.cymetor.uicomponents.view.widget.graph.segment.CurveSegment
import com.cymetor.uicomponents.view.widget.graph.segment.LineSegment
import com.cymetor.uicomponents.view.widget.graph.segment.SegmentDataBuilder

/**
 * Responsible for building the path used for the slider background
 */
class BackgroundPathBuilder : PathBuilder() {

    /**
     * Builds a closed shape from the bottom-left corner. Curve segments follow the data, and line
     * segments drop to the bottom, so they enclose no fill. An empty segmentList throws at index
     * 0.
     */
    fun buildBackgroundPath(
        builder: SegmentDataBuilder,
        bounds: RectF
    ): Path {
        val path = Path()
        path.moveTo(bounds.left, bounds.bottom)

        val firstSegment = builder.segmentList[0]
        if (firstSegment is CurveSegment) {
            // Draw a line to the first point in the curve segment
            path.lineTo(bounds.left, firstSegment.segmentStart.y)
            addCurvedSegmentToPath(path, firstSegment)

        } else if (firstSegment is LineSegment) {
            // Draw a line from the left side to bottom point in the line segment
            path.lineTo(firstSegment.segmentStart.x, bounds.bottom)
            // Draw a line to the bottom right point in the line segment
            path.lineTo(firstSegment.segmentEnd.x, bounds.bottom)
        }

        // Starts at 1 because the first segment is handled above with its edge from the left side.
        for (i in 1 until builder.segmentList.size) {
            val segment = builder.segmentList[i]
            if (segment is CurveSegment) {
                // Draw a line to the first point in the curve segment
                path.lineTo(segment.segmentStart.x, segment.segmentStart.y)

                addCurvedSegmentToPath(path, segment)

            } else if (segment is LineSegment) {
                // Draw a line from the previous point to bottom point in the line segment
                path.lineTo(segment.segmentStart.x, bounds.bottom)
                // Draw a line to the bottom right point in the line segment
                path.lineTo(segment.segmentEnd.x, bounds.bottom)
            }
        }

        // Draw a line to the right edge at the height of the last segment end
        path.lineTo(bounds.right, builder.segmentList[builder.segmentList.size - 1].segmentEnd.y)

        // Finally draw down to the bottom right corner
        path.lineTo(bounds.right, bounds.bottom)

        // Closing returns to the bottom-left start and makes the outline fillable.
        path.close()

        return path
    }
}
