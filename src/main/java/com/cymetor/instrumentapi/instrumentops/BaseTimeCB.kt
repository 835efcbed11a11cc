/*
 * Receives a base-time read as a Date, or an error message.
 */
package com.cymetor.instrumentapi.instrumentops

import java.util.Date

interface BaseTimeCB {
    fun readSuccess(baseTime: Date)
    fun readError(message: String)
}
