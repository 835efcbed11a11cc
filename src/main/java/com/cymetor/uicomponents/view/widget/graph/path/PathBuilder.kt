package com.cymetor.uicomponents.view.widget.graph.path

import android.graphics.Path
import android.graphics.PointF

import com.cymetor.uicomponents.view.widget.graph.segment.CurveSegment

/**
 * Base path builder
 */
open class PathBuilder {

    /**
     * Builds a bezier curve with a predefined smoothness
     *
     * @param path the path in which this curve is appended
     * @param segment the segment holding enough data to draw a curve
     */
    fun addCurvedSegmentToPath(path: Path, segment: CurveSegment) {
        // Joins the path's current point to the segment start, so the curve always begins there.
        val startPoint = segment.segmentStart
        path.lineTo(startPoint.x, startPoint.y)

        // At least one inner point is required, since innerPoints[0] throws otherwise. With only
        // one, p1 falls back to the segment end.
        val innerPoints = segment.innerPoints

        var p0 = innerPoints[0]
        var p1: PointF = if (innerPoints.size < 2) segment.segmentEnd else innerPoints[1]

        val calculator = QuadBezierControlPointCalculator()
        var controlPoints = calculator.getBezierControlPoints(
            startPoint.x.toDouble(),
            startPoint.y.toDouble(),
            p0.x.toDouble(),
            p0.y.toDouble(),
            p1.x.toDouble(),
            p1.y.toDouble(),
            0.3
        )

        // Use quadratic curve for the beginning of the path
        path.quadTo(controlPoints[0].x, controlPoints[0].y, p0.x, p0.y)

        // Use cubic curve for drawing the rest of the path
        for (i in 2 until innerPoints.size) {
            val p2 = innerPoints[i]
            val newControlPoints = calculator.getBezierControlPoints(
                p0.x.toDouble(),
                p0.y.toDouble(),
                p1.x.toDouble(),
                p1.y.toDouble(),
                p2.x.toDouble(),
                p2.y.toDouble(),
                0.3
            )

            path.cubicTo(
                controlPoints[1].x,
                controlPoints[1].y,
                newControlPoints[0].x,
                newControlPoints[0].y,
                p1.x,
                p1.y)

            p0 = p1
            p1 = p2

            controlPoints = newControlPoints
        }

        // The last triple uses the segment end as its third point. The cubic ends at p1, and the
        // quad then reaches the segment end.
        val newControlPoints = calculator.getBezierControlPoints(
            p0.x.toDouble(),
            p0.y.toDouble(),
            p1.x.toDouble(),
            p1.y.toDouble(),
            segment.segmentEnd.x.toDouble(),
            segment.segmentEnd.y.toDouble(),
            0.3
        )

        path.cubicTo(
            controlPoints[1].x,
            controlPoints[1].y,
            newControlPoints[0].x,
            newControlPoints[0].y,
            p1.x,
            p1.y
        )

        // Use quadratic curve for the ending of the path
        path.quadTo(
            newControlPoints[1].x,
            newControlPoints[1].y,
            segment.segmentEnd.x,
            segment.segmentEnd.y
        )
    }
}
