/*
 * Represents one monitored device: its model Type and serial number, plus mutable connection,
 * firmware and sync fields that callers assign directly. The nested Type enum groups models, gives
 * product names and parses model strings without regard to case. The ISensors readings are not
 * stored: each read looks up the matching sensor in the segment's latest sample. So they follow
 * whatever segment is currently assigned, and they are null while no segment or sample exists.
 */
package com.cymetor.core.entities.instrument

import java.util.Date
import java.util.Locale

class Instrument(
    override val type: Type,
    override val serialNumber: String
) : SimpleInstrument(type, serialNumber), ISensors {
    var status: Status? = null

    var segment: Segment? = null
    var isSyncing = false

    var isActive: Boolean = false

    var macAddress: String? = null

    // Is bonded to phones BL
    var isBLEPaired: Boolean? = null
    var fwVersion: String? = null

    var mspUpdatedAt: Date? = null
    var uuid: String? = null
    var syncedAt: Int? = null
    var createdAt: Int? = null
    var modifiedAt: Int? = null
    var src: Int = 0
    var nextCloudPageStart: Date? = null

    // Different instrument models.
    enum class Type {
        UNKNOWN_INSTRUMENT_TYPE,
        WAVE_CLASSIC_GEN_1,
        WAVE_PLUS_GEN_1,
        WAVE_MINI_GEN_1,
        WAVE_MIST_GEN_1,
        WAVE_CLASSIC_GEN_2;

        /**
         * Both classic generations map to "Wave", so this name cannot tell generation 1 from
         * generation 2.
         */
        fun productName(): String = when (this) {
            UNKNOWN_INSTRUMENT_TYPE -> "Unknown"
            WAVE_CLASSIC_GEN_1, WAVE_CLASSIC_GEN_2 -> "Wave"
            WAVE_PLUS_GEN_1 -> "Wave Plus"
            WAVE_MINI_GEN_1 -> "Wave Mini"
            WAVE_MIST_GEN_1 -> "Wave Mist"
        }

        val isClassicWave: Boolean
            get() = this == WAVE_CLASSIC_GEN_1 || this == WAVE_CLASSIC_GEN_2
        val isClassicWavePlus: Boolean get() = this == WAVE_PLUS_GEN_1
        val isClassicWaveMini: Boolean get() = this == WAVE_MINI_GEN_1
        val isClassicWaveMist: Boolean get() = this == WAVE_MIST_GEN_1

        companion object {
            /**
             * Input is lowercased with the default locale but not trimmed, so "WavePlus" gives
             * WAVE_PLUS_GEN_1, while " wave" or any other unlisted string gives
             * UNKNOWN_INSTRUMENT_TYPE.
             */
            fun typeFromString(stringValue: String): Type =
                when (stringValue.toLowerCase(Locale.getDefault())) {
                    "wave2" -> WAVE_CLASSIC_GEN_2
                    "wave" -> WAVE_CLASSIC_GEN_1
                    "wavemini" -> WAVE_MINI_GEN_1
                    "waveplus" -> WAVE_PLUS_GEN_1
                    "wavemist" -> WAVE_MIST_GEN_1
                    else -> UNKNOWN_INSTRUMENT_TYPE
                }
        }
    }


    /**
     * Null when segment is null or has no latest sample, and every sensor getter below then
     * returns null.
     */
    private val latestSensorSample
        get() = segment?.latestSample()

    // Getters read the latest sample; setters only store the value.
    override var radon: Float? = null
        get() = latestSensorSample?.values?.firstOrNull { it.sensor == Sensor.Type.RADON_24H_AVG }?.value

    /**
     * Each getter takes the first value whose sensor matches, so a duplicate entry for the same
     * sensor is ignored, and a missing sensor yields null.
     */
    override var humidity: Float? = null
        get() = latestSensorSample?.values?.firstOrNull { it.sensor == Sensor.Type.HUMIDITY }?.value

    override var temperature: Float? = null
        get() = latestSensorSample?.values?.firstOrNull { it.sensor == Sensor.Type.TEMPERATURE }?.value

    override var co2: Float? = null
        get() = latestSensorSample?.values?.firstOrNull { it.sensor == Sensor.Type.CO2 }?.value

    override var voc: Float? = null
        get() = latestSensorSample?.values?.firstOrNull { it.sensor == Sensor.Type.VOC }?.value

    override var pressure: Float? = null
        get() = latestSensorSample?.values?.firstOrNull { it.sensor == Sensor.Type.PRESSURE }?.value

    companion object
}
