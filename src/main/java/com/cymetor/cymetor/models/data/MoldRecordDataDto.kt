package com.cymetor.cymetor.models.data

data class MoldRecordDataDto(
        val calculatedTimeMs: Long = 0,
        val moldIndex: Float = 0f
) {
    companion object {
        /**
         * One hour: 1 × 60 × 60 × 1000 = 3,600,000 ms.
         */
        const val IN_SYNC_WINDOW_MS = 1 * 60 * 60 * 1000L
    }
}

fun MoldRecordData.toDto() = MoldRecordDataDto(
    calculatedTimeMs = this.calculatedTimeMs,
    moldIndex = this.moldIndex
)

fun MoldRecordDataDto.toRealmObject() = MoldRecordData().apply {
    calculatedTimeMs = this@toRealmObject.calculatedTimeMs
    moldIndex = this@toRealmObject.moldIndex
}

// Synced when calculated no earlier than the given time minus the threshold (one hour by default)
fun MoldRecordDataDto.isSynced(timeMs: Long, thresholdMs: Long = 3600000L): Boolean {
    // With timeMs 10,000,000 and the default threshold, any calculatedTimeMs from 6,400,000 upward
    // counts, the boundary included.
    return calculatedTimeMs >= timeMs - thresholdMs
}
