/*
 * Holds the parsed dataset header fields; endTime is computed once at construction from startTime
 * and hoursInDataset using the current clock.
 */
package com.cymetor.instrumentapi.instrument.wavemini

open class MerlinDatasetInfo(
    val datasetIndex: Int,
    val flags: Flags,
    val hoursInDataset: Int,
    val startAddress: Long,
    val startTime: Long,
    val randomId: Int,
    val bleFwVersion: String) {

    enum class Flags() {
        VALID,
        INVALID
    }

    val endTime = DatasetEndCalculator().calcEndTime(startTime, hoursInDataset)
}
