package com.cymetor.cymetor.usecase.detaileddashboard

import java.util.TreeMap

/**
 * Picks the samples of a time range out of a sensor's samples.
 */
object SubMapFinder {
    /**
     * The samples from [from] to [to], both included; none when there are no samples.
     */
    fun getSubMapForRange(from: Long, to: Long, samples: TreeMap<Long, Float>?): Map<Long, Float> =
        if (samples == null || from > to) emptyMap() else samples.subMap(from, true, to, true)
}
