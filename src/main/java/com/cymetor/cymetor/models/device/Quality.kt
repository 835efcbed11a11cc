package com.cymetor.cymetor.models.device

/**
 * The assessed quality of a reading. A lower index is worse, so the overall quality of several
 * readings is the one with the lowest index.
 */
enum class Quality(val index: Int) {
    POOR(0),
    AVERAGE(1),
    GOOD(2),
    UNKNOWN(3)
}
