package com.cymetor.cymetor.models.data

import com.cymetor.core.entities.instrument.InstrumentType
import com.cymetor.core.entities.instrument.InstrumentTypePrefix
import com.cymetor.core.util.FirmwareImageType

/**
 * The kinds of user device; the index is what UserDeviceData.type stores, chips are the ones that
 * carry firmware.
 */
enum class UserDeviceType(val index: Int, private val instrumentType: InstrumentType, val chips: List<FirmwareImageType>) {
    WAVE_CLASSIC_GEN_1(0, InstrumentType.WAVE, listOf(FirmwareImageType.MSP, FirmwareImageType.BLE)),
    WAVE_CLASSIC_GEN_2(1, InstrumentType.WAVE2, listOf(FirmwareImageType.BLE, FirmwareImageType.MSP, FirmwareImageType.SUB_1_GHZ)),
    WAVE_PLUS_GEN_1(2, InstrumentType.WAVE_PLUS, listOf(FirmwareImageType.BLE, FirmwareImageType.MSP, FirmwareImageType.SUB_1_GHZ)),
    WAVE_MINI_GEN_1(3, InstrumentType.WAVE_MINI, listOf(FirmwareImageType.BLE, FirmwareImageType.SUB_1_GHZ)),
    WAVE_MIST_GEN_1(4, InstrumentType.WAVE_MIST, listOf(FirmwareImageType.BLE, FirmwareImageType.SUB_1_GHZ)),
    HUB(5, InstrumentType.HUB, emptyList());

    companion object {
        /** Throws for an index no type has, a missing one included. */
        fun fromIndex(index: Int?): UserDeviceType =
            values().firstOrNull { it.index == index } ?: throw IllegalArgumentException("Unknown device type index $index")

        /** The type whose serial number prefix the serial starts with, or null. */
        fun fromSerial(serial: String): UserDeviceType? {
            val instrumentType = InstrumentTypePrefix.values
                .firstOrNull { (_, prefixes) -> prefixes.any { serial.startsWith(it) } }?.first
            return values().firstOrNull { it.instrumentType == instrumentType }
        }
    }
}
