/*
 * Parameters for one scan; minimumRssi defaults to the lowest Int, so any signal strength meets it
 * unless set.
 */
package com.cymetor.instrumentapi.scanner

import com.cymetor.core.entities.instrument.InstrumentType

open class ScanRequest(
        val serialNumbersToFind: List<String>,
        val purpose: ScanPurpose,
        val instrumentTypes: List<InstrumentType>,
        val minimumRssi: Int = Integer.MIN_VALUE,
        val durationMillis: Long)
