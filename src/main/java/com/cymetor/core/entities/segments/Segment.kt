package com.cymetor.core.entities.segments

import java.util.SortedMap
import java.util.TreeMap

abstract class Segment {

    abstract fun getSamples() : TreeMap<Long, Sample>?
    abstract val id: String
    abstract fun getTimeLastSynced(): Long?
    abstract val startTime: Long

    internal var samples: TreeMap<Long, Sample>? = TreeMap<Long, Sample>()
    internal var timeLastSynced: Long = 0
    internal var segmentId: String? = null
    internal var active: Boolean = false
    internal var startDate: Long = 0
    internal var endDate: Long = 0

    internal
    /**
     * Holds the stored keys strictly inside from and to. The returned map is a live
     * view, so changes to samples show through it.
     */
    fun getSamplesInRange(from: Long, to: Long): SortedMap<Long, Sample> {
        return samples!!.subMap(from, false, to, false)
    }
}
