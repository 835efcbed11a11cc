/*
 * Holds a segment's start and end points; the constructors are package-private, so segments are
 * only created within this package.
 */
package com.cymetor.uicomponents.view.widget.graph.segment;

import android.graphics.PointF;

public class Segment {

    private PointF segmentStart;
    private PointF segmentEnd;

    Segment(final PointF start, final PointF end) {
        segmentStart = start;
        segmentEnd = end;
    }

    public PointF getSegmentStart() {
        return segmentStart;
    }

    public PointF getSegmentEnd() {
        return segmentEnd;
    }

}
