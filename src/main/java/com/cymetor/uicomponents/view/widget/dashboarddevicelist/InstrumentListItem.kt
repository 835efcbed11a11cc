/*
 * Describes one instrument row with a fixed serial number and type, an editable room name, and a
 * location passed to HeaderListItem. Its air quality and selection flags default to UNDEFINED and
 * false and are read when the row is bound.
 */
package com.cymetor.uicomponents.view.widget.dashboarddevicelist

internal class InstrumentListItem(
    val serialNumber: String,
    var roomName: String,
    locationName: String,
    val type: Type
) : HeaderListItem(locationName) {
    var airQuality: AirQuality = AirQuality.UNDEFINED
    var isSelected: Boolean = false

    enum class Type {
        UNKNOWN_INSTRUMENT_TYPE,
        WAVE_CLASSIC,
        WAVE_PLUS,
        WAVE_MINI,
        WAVE_MIST;

        /**
         * Each branch returns a non-null display string.
         */
        fun productName(): String? {
            when (this) {
                WAVE_CLASSIC -> return "Wave"
                WAVE_PLUS -> return "Wave Plus"
                WAVE_MINI -> return "Wave Mini"
                WAVE_MIST -> return "Wave Mist"
                UNKNOWN_INSTRUMENT_TYPE -> return "Unknown"
            }
        }
    }

    enum class AirQuality {
        GOOD,
        WARNING,
        POOR,
        UNDEFINED
    }

}
