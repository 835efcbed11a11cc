package com.cymetor.instrumentapi.instrument

import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType

/** The values that the instrument has; a record type it has no value for is left out. */
internal fun HashMap<RecordType, Float?>.withoutMissing(): HashMap<RecordType, Float> {
    val present = HashMap<RecordType, Float>()
    forEach { (type, value) -> if (value != null) present[type] = value }
    return present
}
