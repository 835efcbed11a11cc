/*
 * Shared curve routine for the path builders. It appends a smooth run through a curve segment's
 * start, its inner points and its end, using control points from QuadBezierControlPointCalculator
 * for each middle point.
 */
package com.cymetor.cymetor.widget.graph.path;

import android.graphics.Path;
import android.graphics.PointF;

import com.cymetor.cymetor.widget.graph.segment.CurveSegment;

import java.util.ArrayList;

class PathBuilder {

    /**
     * Requires at least one inner point, because the first one is read unconditionally. The
     * current point is joined to the segment start by a straight line.
     */
    Path addCurvedSegmentToPath(Path path, CurveSegment curveSegment) {

        PointF startPoint = curveSegment.getSegmentStart();
        PointF firstPoint;
        PointF secondPoint;
        PointF endPoint = curveSegment.getSegmentEnd();

        // First point
        path.lineTo(startPoint.x, startPoint.y);

        // Draw a continuous, smooth line through the data points
        ArrayList<PointF> innerPoints = curveSegment.getInnerPoints();
        int i = 0;
        firstPoint = innerPoints.get(i++);

        if (innerPoints.size() < 2) {
            secondPoint = curveSegment.getSegmentEnd();
        } else {
            secondPoint = innerPoints.get(i++);
        }

        // Initial control points calculated and used
        QuadBezierControlPointCalculator quadBezierControlPointCalculator = new QuadBezierControlPointCalculator();
        final float k = 0.3f;
        // Element 0 of each returned pair is used as the control just before the middle point and
        // element 1 as the control just after it. The literal 0.3 equals k.
        PointF[] controlPoints = quadBezierControlPointCalculator.getBezierControlPoints(
                startPoint.x, startPoint.y,
                firstPoint.x, firstPoint.y,
                secondPoint.x, secondPoint.y, 0.3);

        // from start to first point
        path.quadTo(controlPoints[0].x, controlPoints[0].y, firstPoint.x, firstPoint.y);

        // Each pass ends at innerPoints[i-1]. With inner points P0, P1 and P2, the only pass joins
        // P0 to P1 using P0's outgoing control and P1's incoming one, which is computed from P0,
        // P1 and P2.
        while (i < innerPoints.size()) {

            // The two control points are calculated using the three given points
            PointF prevPoint = innerPoints.get(i-2);
            firstPoint = innerPoints.get(i-1);
            secondPoint = innerPoints.get(i++);
            PointF[] nextControlPoints = quadBezierControlPointCalculator.getBezierControlPoints(
                    prevPoint.x, prevPoint.y,
                    firstPoint.x, firstPoint.y,
                    secondPoint.x, secondPoint.y, k);
            path.cubicTo(controlPoints[1].x, controlPoints[1].y,
                    nextControlPoints[0].x, nextControlPoints[0].y,
                    firstPoint.x, firstPoint.y);
            controlPoints = nextControlPoints;
        }

        // Finishing through the last inner point to the end point
        PointF[] lastControlPoints = quadBezierControlPointCalculator.getBezierControlPoints(
                firstPoint.x, firstPoint.y,
                secondPoint.x, secondPoint.y,
                endPoint.x, endPoint.y, k);

        // Here secondPoint is the last inner point, or the end point if there is only one inner
        // point. The cubic reaches it and the quad finishes at the end point.
        path.cubicTo(controlPoints[1].x, controlPoints[1].y, lastControlPoints[0].x, lastControlPoints[0].y, secondPoint.x, secondPoint.y);
        path.quadTo(lastControlPoints[1].x, lastControlPoints[1].y, endPoint.x, endPoint.y);

        return path;

    }
}
