/*
 * Turns each segment into its own short path, shifted down by topPadding, and sorts the paths into
 * two lists in a SparseArray: curve segments go under MEASURED_PATHS and line segments under
 * NO_DATA_PATHS. Within each list the order follows the segment list. An empty segment list gives
 * two empty lists, and a segment of any other type is dropped.
 */
package com.cymetor.uicomponents.view.widget.graph.path

import android.graphics.Path
import android.util.SparseArray

import com.cymetor.uicomponents.view.widget.graph.segment.CurveSegment
import com.cymetor.uicomponents.view.widget.graph.segment.LineSegment
import com.cymetor.uicomponents.view.widget.graph.segment.SegmentDataBuilder

import java.util.ArrayList

/**
 * Responsible for building the data path
 */
class DataPathBuilder : PathBuilder() {

    fun buildDataPaths(
        builder: SegmentDataBuilder,
        topPadding: Float
    ): SparseArray<ArrayList<Path>> {

        val dataPaths = SparseArray<ArrayList<Path>>()
        val measuredDataPaths = ArrayList<Path>()
        val noDataPaths = ArrayList<Path>()

        for (segment in builder.segmentList) {
            val path = Path()
            path.moveTo(segment.segmentStart.x, segment.segmentStart.y)

            if (segment is CurveSegment) {
                addCurvedSegmentToPath(path, segment)
                // The offset is applied after the path is built, so every point, control points
                // included, moves down by topPadding.
                path.offset(0f, topPadding)
                measuredDataPaths.add(path)
            } else if (segment is LineSegment) {
                path.lineTo(segment.segmentEnd.x, segment.segmentEnd.y)
                path.offset(0f, topPadding)
                noDataPaths.add(path)
            }
        }

        dataPaths.put(MEASURED_PATHS, measuredDataPaths)
        dataPaths.put(NO_DATA_PATHS, noDataPaths)
        return dataPaths
    }

    companion object {
        const val MEASURED_PATHS = 0
        const val NO_DATA_PATHS = 1
    }
}
