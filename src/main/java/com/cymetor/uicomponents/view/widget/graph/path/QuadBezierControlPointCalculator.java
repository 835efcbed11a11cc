/*
 * For three consecutive points, computes two Bezier control points around the middle point, both
 * offset along the direction from the first point to the third. The first lies before the middle
 * point and the second after it.
 */
package com.cymetor.uicomponents.view.widget.graph.path;

import android.graphics.PointF;

public class QuadBezierControlPointCalculator {

    PointF[] getBezierControlPoints(double point0x, double point0y,
                                    double point1x, double point1y,
                                    double point2x, double point2y,
                                    double slopeFactor) {
        final double distanceP0P1 = Math.sqrt(Math.pow(point1x - point0x, 2) + Math.pow(point1y - point0y, 2));
        final double distanceP1P2 = Math.sqrt(Math.pow(point2x - point1x, 2) + Math.pow(point2y - point1y, 2));
        final double distancesTotal = distanceP0P1 + distanceP1P2;

        // The offsets are slopeFactor shares weighted by leg length. Example: (0,0), (1,1), (2,0)
        // with 0.5 give legs of √2 each and fa = fb = 0.25, so the control points are (0.5,1) and
        // (1.5,1). If all three points coincide, distancesTotal is 0 and the coordinates become
        // NaN.
        double fa = slopeFactor * distanceP0P1 / distancesTotal;
        double fb = slopeFactor * distanceP1P2 / distancesTotal;

        float controlPoint1CoordinateX = (float) (point1x - fa * (point2x - point0x));
        float controlPoint1CoordinateY = (float) (point1y - fa * (point2y - point0y));
        float controlPoint2CoordinateX = (float) (point1x + fb * (point2x - point0x));
        float controlPoint2CoordinateY = (float) (point1y + fb * (point2y - point0y));

        final PointF controlPoint1
                = new PointF(controlPoint1CoordinateX, controlPoint1CoordinateY);
        final PointF controlPoint2
                = new PointF(controlPoint2CoordinateX, controlPoint2CoordinateY);
        return new PointF[]{controlPoint1, controlPoint2};
    }

}
