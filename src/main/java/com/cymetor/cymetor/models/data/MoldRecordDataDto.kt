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
