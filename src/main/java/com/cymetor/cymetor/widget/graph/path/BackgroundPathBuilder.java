/*
 * Builds one closed, fillable shape under the graph. It starts at the canvas's bottom-left corner,
 * follows every curve segment along its data line and runs along the bottom edge for each line
 * segment. It then climbs the right edge and closes back to the start. The segment list must hold
 * at least one segment, because the first one is read directly.
 */
package com.cymetor.cymetor.widget.graph.path;

import android.graphics.Path;
import android.graphics.RectF;

import com.cymetor.cymetor.widget.graph.segment.CurveSegment;
import com.cymetor.cymetor.widget.graph.segment.LineSegment;
import com.cymetor.cymetor.widget.graph.segment.Segment;
import com.cymetor.cymetor.widget.graph.segment.SegmentDataBuilder;

public class BackgroundPathBuilder extends PathBuilder  {

    private static final String TAG = BackgroundPathBuilder.class.getSimpleName();

    public Path buildBackgroundPath(SegmentDataBuilder segmentDataBuilder, RectF canvasBounds) {

        Path path = new Path();

        // Start from lower left corner
        path.moveTo(canvasBounds.left, canvasBounds.bottom);
        Segment segment;

        // Start drawing
        segment = segmentDataBuilder.segmentList.get(0);

        if (segment instanceof CurveSegment) {

            // Rising up the left edge to the first curve's start height keeps the fill flush with
            // the left border.
            path.lineTo(canvasBounds.left, segment.getSegmentStart().y);
            path = addCurvedSegmentToPath(path, (CurveSegment) segment);

        }

        if (segment instanceof LineSegment) {

            // A line segment contributes only its x span, drawn along the bottom edge, so
            // stretches without data leave no fill above them.
            path.lineTo(segment.getSegmentStart().x, canvasBounds.bottom);
            path.lineTo(segment.getSegmentEnd().x, canvasBounds.bottom);

        }


        for (int i=1; i<segmentDataBuilder.segmentList.size(); i++) {

            Segment loopSegment = segmentDataBuilder.segmentList.get(i);

            if (loopSegment instanceof CurveSegment) {

                path.lineTo(loopSegment.getSegmentStart().x, loopSegment.getSegmentStart().y);
                path = addCurvedSegmentToPath(path, (CurveSegment) loopSegment);

            }

            if (loopSegment instanceof LineSegment) {

                path.lineTo(loopSegment.getSegmentStart().x, canvasBounds.bottom);
                path.lineTo(loopSegment.getSegmentEnd().x, canvasBounds.bottom);

            }

        }

        // End in the bottom right corner
        path.lineTo(canvasBounds.right, segmentDataBuilder.segmentList.get(segmentDataBuilder.segmentList.size()-1).getSegmentEnd().y);
        // With the previous step, this brings the outline down the right edge from the last
        // segment's end height. close() then draws the bottom edge back to the starting corner.
        path.lineTo(canvasBounds.right, canvasBounds.bottom);

        path.close();
        return path;

    }

}
