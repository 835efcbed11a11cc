package com.cymetor.instrumentapi.util

import java.util.Date

/**
 * Instrument time: seconds since 1904-01-01, as corentiumio.TimeUtil has it.
 */
class TimeUtil {
    fun secondsSince1904toDate1970(seconds: Long): Date = Date((seconds - SECONDS_1904_TO_1970) * 1000)

    companion object {
        const val SECONDS_1904_TO_1970 = 2082844800L
    }
}
