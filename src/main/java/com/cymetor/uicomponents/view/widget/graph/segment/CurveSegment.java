/*
 * A Segment that also carries the points lying between its start and end; the list is stored as
 * passed and returned as that same reference.
 */
package com.cymetor.uicomponents.view.widget.graph.segment;

import android.graphics.PointF;

import java.util.ArrayList;

public class CurveSegment extends Segment {

    private ArrayList<PointF> innerPoints;

    CurveSegment(final ArrayList<PointF> innerPoints, final PointF segmentStart, final PointF segmentEnd) {
        super(segmentStart, segmentEnd);
        this.innerPoints = innerPoints;
    }

    public ArrayList<PointF> getInnerPoints() {
        return innerPoints;
    }

}
