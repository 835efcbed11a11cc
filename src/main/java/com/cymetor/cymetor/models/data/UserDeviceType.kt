package com.cymetor.cymetor.models.data

import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.core.entities.instrument.InstrumentType
import com.cymetor.core.entities.instrument.InstrumentTypePrefix
import com.cymetor.core.util.FirmwareImageType

/**
 * The kinds of user device; the index is what UserDeviceData.type stores.
 */
enum class UserDeviceType(val index: Int, private val instrumentType: InstrumentType) {
    WAVE_CLASSIC_GEN_1(0, InstrumentType.WAVE),
    WAVE_CLASSIC_GEN_2(1, InstrumentType.WAVE2),
    WAVE_PLUS_GEN_1(2, InstrumentType.WAVE_PLUS),
    WAVE_MINI_GEN_1(3, InstrumentType.WAVE_MINI),
    WAVE_MIST_GEN_1(4, InstrumentType.WAVE_MIST),
    HUB(5, InstrumentType.HUB);

    /** The chips that carry firmware, as the instrument model of this type has them. */
    val chips: List<FirmwareImageType>
        get() = when (this) {
            WAVE_CLASSIC_GEN_1 -> CymetorDevice.Model.Wave1
            WAVE_CLASSIC_GEN_2 -> CymetorDevice.Model.Wave2
            WAVE_PLUS_GEN_1 -> CymetorDevice.Model.WavePlus
            WAVE_MINI_GEN_1 -> CymetorDevice.Model.WaveMini
            WAVE_MIST_GEN_1 -> CymetorDevice.Model.Mist
            HUB -> CymetorDevice.Model.Hub
        }.chips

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
