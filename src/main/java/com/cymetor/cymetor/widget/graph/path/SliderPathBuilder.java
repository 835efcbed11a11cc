/*
 * Builds one open line through all segments in order, starting at the first segment's start. Curve
 * segments are traced with addCurvedSegmentToPath and line segments with a straight line to their
 * end. Unlike the other builders it neither closes nor offsets the path, and an empty segment list
 * fails on the first read.
 */
package com.cymetor.cymetor.widget.graph.path;

import android.graphics.Path;

import com.cymetor.cymetor.widget.graph.segment.CurveSegment;
import com.cymetor.cymetor.widget.graph.segment.LineSegment;
import com.cymetor.cymetor.widget.graph.segment.Segment;
import com.cymetor.cymetor.widget.graph.segment.SegmentDataBuilder;

public class SliderPathBuilder extends  PathBuilder{

    public Path buildSliderPath(SegmentDataBuilder segmentDataBuilder)  {

        Path path = new Path();
        Segment segment;

        // Start drawing at the start of the first segment
        segment = segmentDataBuilder.segmentList.get(0);

        path.moveTo(segment.getSegmentStart().x, segment.getSegmentStart().y);

        for (Segment segment1 : segmentDataBuilder.segmentList) {
            if (segment1 instanceof CurveSegment) {
                path = addCurvedSegmentToPath(path, (CurveSegment) segment1);
            }
            if(segment1 instanceof LineSegment){
                path.lineTo(segment1.getSegmentEnd().x, segment1.getSegmentEnd().y);

            }
        }
        return path;
    }
}
