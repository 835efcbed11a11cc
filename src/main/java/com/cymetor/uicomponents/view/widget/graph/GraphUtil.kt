/*
 * Finds a path's y coordinate at a given canvas x by sampling PathMeasure positions every 5 units
 * of path length, starting from whichever half of the graph holds x. The first sample whose x lies
 * within 5 of the target wins. If none matches, the y of the last sample is returned, and an empty
 * path returns 0.
 */
package com.cymetor.uicomponents.view.widget.graph

import android.graphics.PathMeasure
import android.graphics.RectF

fun getYPosGivenXPosOnPath(xPos: Float, pathMeasure: PathMeasure, graphBounds: RectF): Float {
    val pathLength = pathMeasure.length
    val pos = floatArrayOf(0f, 0f)

    // Start the search from the side of the path nearest to xPos
    if (xPos < graphBounds.width() / 2) {
        searchFromLeftSide(xPos, pathLength, pos, pathMeasure)
    } else {
        searchFromRightSide(xPos, pathLength, pos, pathMeasure)
    }

    return pos[1]
}

private fun searchFromRightSide(xPos: Float, pathLength: Float, pos: FloatArray, pathMeasure: PathMeasure) {
    var distance = pathLength
    while (distance > 0) {
        if (breakIfApproxEqual(xPos, pos, distance, pathMeasure)) {
            break
        }
        distance -= 5
    }
}

private fun searchFromLeftSide(xPos: Float, pathLength: Float, pos: FloatArray, pathMeasure: PathMeasure) {
    var distance = 0f
    while (distance < pathLength) {
        if (breakIfApproxEqual(xPos, pos, distance, pathMeasure)) {
            break
        }
        distance += 5
    }
}

private fun breakIfApproxEqual(xPos: Float, pos: FloatArray, distance: Float, pathMeasure: PathMeasure): Boolean {
    pathMeasure.getPosTan(distance, pos, floatArrayOf(0f, 0f))
    val approxX = pos[0]
    if (approximatelyEqual(approxX, xPos, 5f)) {
        return true
    }
    return false
}

/**
 * The bounds are strict: a difference of exactly acceptableDelta counts as not equal.
 */
fun approximatelyEqual(value1: Float, value2: Float, acceptableDelta: Float): Boolean {
    val diff = value1 - value2
    return -acceptableDelta < diff && diff < acceptableDelta
}
