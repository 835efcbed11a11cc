/*
 * Pairs a record type with its reading, which may be null.
 */
package com.cymetor.instrumentapi.instrumentops.getsensorvalues

data class SensorRecord(val recordType: RecordType, val value: Number?)
