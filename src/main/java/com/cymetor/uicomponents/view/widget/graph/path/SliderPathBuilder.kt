/*
 * Joins every segment into one continuous path that starts at the first segment's start, curving
 * through curve segments and drawing straight to the end of line segments. Unlike the data paths,
 * this path gets no topPadding offset.
 */
package com.cymetor.uicomponents.view.widget.graph.path

import android.graphics.Path

import com.cymetor.uicomponents.view.widget.graph.segment.CurveSegment
import com.cymetor.uicomponents.view.widget.graph.segment.LineSegment
import com.cymetor.uicomponents.view.widget.graph.segment.SegmentDataBuilder

/**
 * Responsible for building the slider path used for the indicator
 */
class SliderPathBuilder : PathBuilder() {

    fun buildSliderPath(builder: SegmentDataBuilder): Path {

        // The segment list must be non-empty here.
        val firstSegmentOfPath = builder.segmentList[0]
        val path = Path()
        path.moveTo(firstSegmentOfPath.segmentStart.x, firstSegmentOfPath.segmentStart.y)

        for (segment in builder.segmentList) {
            if (segment is CurveSegment) {
                addCurvedSegmentToPath(path, segment)
            } else if (segment is LineSegment) {
                path.lineTo(segment.segmentEnd.x, segment.segmentEnd.y)
            }
        }

        return path
    }
}
