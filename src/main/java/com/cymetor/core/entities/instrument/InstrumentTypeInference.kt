/*
 * Maps a serial number to an InstrumentType by trimming it and matching its first three characters
 * against the InstrumentTypePrefix table, which is scanned in its declared order.
 */
package com.cymetor.core.entities.instrument

// InstrumentTypeInference infers instrument type based on serial numbers.
class InstrumentTypeInference {
    companion object {
        fun inferFromSerialNumber(serialNumber: String): InstrumentType =
            serialNumber.trim().let { trimmedSerialNumber ->
                if (SERIALNUMBER_MIN_LENGTH >= trimmedSerialNumber.length) {
                    InstrumentType.UNKNOWN
                } else inferOnTrimmedSerialnumber(trimmedSerialNumber)
            }

        private fun inferOnTrimmedSerialnumber(trimmedSerialNumber: String): InstrumentType {
            val prefix = trimmedSerialNumber.substring(0, PREFIX_LENGTH)
            InstrumentTypePrefix.values.forEach {
                // The first matching pair wins, so a prefix listed under two types resolves to the
                // earlier one.
                if (it.second.contains(prefix)) return it.first
            }
            return InstrumentType.UNKNOWN
        }

        private const val SERIALNUMBER_MIN_LENGTH = 3
        private const val PREFIX_LENGTH = 3
    }
}
