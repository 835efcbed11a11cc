/*
 * A Segment with only a start and an end point and no inner points.
 */
package com.cymetor.uicomponents.view.widget.graph.segment;

import android.graphics.PointF;

public class LineSegment extends Segment {

    LineSegment(final PointF segmentStart, final PointF segmentEnd) {
        super(segmentStart, segmentEnd);
    }

}
