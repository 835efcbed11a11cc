/*
 * Turns each segment into its own stroke path, shifted down by the top padding. Curve segments go
 * into the measured list and line segments into the no-data list. Both lists are returned in a
 * SparseArray under the MEASURED_PATHS and NO_DATA_PATHS keys, and either list may be empty.
 */
package com.cymetor.cymetor.widget.graph.path;

import android.graphics.Path;
import android.util.SparseArray;

import com.cymetor.cymetor.widget.graph.segment.CurveSegment;
import com.cymetor.cymetor.widget.graph.segment.LineSegment;
import com.cymetor.cymetor.widget.graph.segment.Segment;
import com.cymetor.cymetor.widget.graph.segment.SegmentDataBuilder;

import java.util.ArrayList;

public class DataPathBuilder extends PathBuilder  {

    public static final Integer MEASURED_PATHS = 0;
    public static final Integer NO_DATA_PATHS = 1;

    public SparseArray<ArrayList<Path>> buildDataPaths(SegmentDataBuilder segmentDataBuilder, float graphTopPadding_px) {

        SparseArray<ArrayList<Path>> paths = new SparseArray<>();
        ArrayList<Path> measuredPaths = new ArrayList<>();
        ArrayList<Path> noDataPaths = new ArrayList<>();

        Segment segment;
        Path path;

        for (int i = 0; i<segmentDataBuilder.segmentList.size(); i++) {
            segment = segmentDataBuilder.segmentList.get(i);

            // Start drawing
            path = new Path();

            // Each path starts at its segment's start. For a curve, addCurvedSegmentToPath then
            // begins with a zero-length line to that same point.
            path.moveTo(segment.getSegmentStart().x, segment.getSegmentStart().y);

            if (segment instanceof CurveSegment) {

                path = addCurvedSegmentToPath(path, (CurveSegment) segment);
                // The offset applies to the whole finished path, so every point, control points
                // included, moves down by the same amount.
                path.offset(0, graphTopPadding_px);
                measuredPaths.add(path);
            }

            if (segment instanceof LineSegment) {

                path.lineTo(segment.getSegmentEnd().x, segment.getSegmentEnd().y);
                path.offset(0, graphTopPadding_px);
                noDataPaths.add(path);
            }


        }
        paths.put(MEASURED_PATHS, measuredPaths);
        paths.put(NO_DATA_PATHS, noDataPaths);

        return paths;
    }

}
