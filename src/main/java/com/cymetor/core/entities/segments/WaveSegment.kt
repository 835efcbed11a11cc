/*
 * Stores WaveSample objects in the inherited timestamp-keyed sample map and exposes the base-class
 * id, start time and last-sync values, plus location fields.
 */
package com.cymetor.core.entities.segments

import java.util.ArrayList
import java.util.TreeMap

open class WaveSegment (
    override val id: String,
    override val startTime: Long
    ) : Segment() {

    override fun getSamples(): TreeMap<Long, Sample>? {
        return samples
    }

    override fun getTimeLastSynced(): Long? {
        return timeLastSynced
    }

    var location: String? = null
    var room: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    internal fun addSample(waveSample: WaveSample) {
        samples!!.put(waveSample.timestamp, waveSample)
    }

    fun addSamples(newSamples: ArrayList<WaveSample>) {
        for (i in newSamples.indices) {
            // Existing timestamps are skipped, so the first stored sample wins, including
            // duplicates within newSamples; addSample instead overwrites.
            if (samples!!.containsKey(newSamples[i].timestamp)) {
                continue
            }
            samples!!.put(newSamples[i].timestamp, newSamples[i])
        }
    }


}
