/*
 * Derives one AirQualityStatus from three LiveData sources: the connected device, the last-updated
 * time and the latest assessment. Each source change is combined with the current values of the
 * other two, so the output is recomputed whenever any input emits. combine checks its inputs in
 * order. No device gives a placeholder. No last-update time defers to the device's measurement
 * timing. A time older than one week gives the old-data text. Otherwise the assessment's quality
 * picks the text, colour and ring level.
 */
package com.cymetor.cymetor.usecase.dashboard

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.device.Assessment
import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.models.device.Quality
import com.cymetor.cymetor.models.device.Sensor
import com.cymetor.cymetor.models.device.WaveClassicGen1UserDevice
import com.cymetor.cymetor.models.device.WaveClassicGen2UserDevice
import com.cymetor.cymetor.models.device.WaveMiniUserDevice
import com.cymetor.cymetor.models.device.WavePlusUserDevice
import com.cymetor.cymetor.widget.circleview.CircleViewResources.Level.HIGH
import com.cymetor.cymetor.widget.circleview.CircleViewResources.Level.LOW
import com.cymetor.cymetor.widget.circleview.CircleViewResources.Level.MEASURING
import com.cymetor.cymetor.widget.circleview.CircleViewResources.Level.MEDIUM
import com.cymetor.cymetor.widget.circleview.CircleViewResources.Level.NO_VALUE
import java.util.Calendar
import java.util.Date

class AirQualityStatusMediator(
    currentDevice: LiveData<ConnectedUserDevice?>,
    lastUpdated: LiveData<Long?>,
    latestAssessment: LiveData<Assessment<Map<Sensor, Assessment<Number>>>?>
) : MediatorLiveData<AirQualityStatus>() {

    /**
     * This is recomputed from the current clock on every read, so the one-week cutoff moves
     * forward with time; Calendar.add also handles year boundaries.
     */
    private val oneWeekAgo: Long
        get() {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.WEEK_OF_YEAR, -1)
            return calendar.getTimeInMillis()
        }

    init {
        // Sources that have not emitted yet return null from getValue(), and combine treats those
        // nulls as missing data.
        addSource(currentDevice) { device: ConnectedUserDevice? -> value = combine(device, lastUpdated.getValue(), latestAssessment.getValue()) }
        addSource(lastUpdated) { aLong: Long? -> value = combine(currentDevice.getValue(), aLong, latestAssessment.getValue()) }
        addSource(latestAssessment) { assessment: Assessment<Map<Sensor, Assessment<Number>>>? -> value = combine(currentDevice.getValue(), lastUpdated.getValue(), assessment) }
    }

    private fun combine(
        userDevice: ConnectedUserDevice?,
        lastUpdated: Long?,
        latestAssessment: Assessment<Map<Sensor, Assessment<Number>>>?
    ): AirQualityStatus {

        if (userDevice == null) {
            return AirQualityStatus(R.string.placeholder, R.color.charcoalGrey, NO_VALUE)
        }

        if (lastUpdated == null) {
            return makeStatusForNoRecords(userDevice)
        }

        // Example: a last update eight days ago falls below oneWeekAgo and yields the old-data
        // status, even when the assessment is GOOD.
        return if (lastUpdated < oneWeekAgo) {
            AirQualityStatus(R.string.dashboard_air_quality_old, R.color.charcoalGrey, NO_VALUE)
        } else makeAirQualityStatus(latestAssessment)
    }

    private fun makeStatusForNoRecords(userDevice: ConnectedUserDevice): AirQualityStatus {

        // With no records, the device is either still inside its waiting period after
        // currentSegmentStartTimeMs (shown as MEASURING) or past it and waiting for a sync.
        if (isWaitingForFirstMeasurement(userDevice)) {
            return AirQualityStatus(getWaitingForFirstSyncStringResource(userDevice), R.color.charcoalGrey, MEASURING)
        }
        return if (isWaitingForFirstSync(userDevice)) {
            AirQualityStatus(R.string.dashboard_waiting_for_sync, R.color.charcoalGrey, NO_VALUE)
        } else AirQualityStatus(R.string.placeholder, R.color.charcoalGrey, NO_VALUE)
    }

    @StringRes
    private fun getWaitingForFirstSyncStringResource(userDevice: ConnectedUserDevice): Int {
        // Only these four device types are mapped; any other ConnectedUserDevice throws
        // IllegalStateException.
        return if (userDevice is WaveClassicGen1UserDevice || userDevice is WaveClassicGen2UserDevice) {
            R.string.dashboard_radon_is_being_measured
        } else if (userDevice is WavePlusUserDevice || userDevice is WaveMiniUserDevice) {
            R.string.dashboard_air_quality_in_progress
        } else throw IllegalStateException("Must implement.")
    }

    private fun isWaitingForFirstMeasurement(userDevice: ConnectedUserDevice): Boolean {
        // Example: with a segment start of 1,000 ms and a 500 ms waiting period, this returns true
        // until the clock reaches 1,500 ms.
        return Date().time < userDevice.currentSegmentStartTimeMs + userDevice.measurementWaitingPeriod
    }

    private fun isWaitingForFirstSync(userDevice: ConnectedUserDevice): Boolean {
        return Date().time >= userDevice.currentSegmentStartTimeMs + userDevice.measurementWaitingPeriod
    }

    private fun makeAirQualityStatus(latestAssessment: Assessment<Map<Sensor, Assessment<Number>>>?): AirQualityStatus {
        // A null assessment or a null quality falls through to the placeholder status, which is
        // the same status UNKNOWN gives.
        val quality = latestAssessment?.quality

        quality?.let { return when (it) {
            Quality.GOOD -> AirQualityStatus(R.string.dashboard_air_quality_good, R.color.darkMint, LOW)
            Quality.AVERAGE -> AirQualityStatus(R.string.dashboard_air_quality_average, R.color.lightOrange, MEDIUM)
            Quality.POOR -> AirQualityStatus(R.string.dashboard_air_quality_poor, R.color.coral, HIGH)
            Quality.UNKNOWN -> AirQualityStatus(R.string.placeholder, R.color.charcoalGrey, NO_VALUE)
        } }

        return AirQualityStatus(R.string.placeholder, R.color.charcoalGrey, NO_VALUE)
    }
}
