/*
 * Shows a summary screen for one device, picked by the serial in the launching intent, and sends
 * taps on to the detail, web dashboard, instrument management and firmware update screens.
 * onCreate wires the click listeners, asks the view model to load the device and then observes the
 * view model's live data. Those observers drive the sensor grid, sync indicator and banner, last
 * sync date, air quality ring and notification prompt. configureForDevice keeps the serial it last
 * built for, so the sensor layout and calibration counter are rebuilt only when the serial
 * changes, while readings refresh on every emission. onNewIntent loads another serial into the
 * same observers, and a null device finishes the screen.
 */
package com.cymetor.cymetor.usecase.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.BaseActivity
import com.cymetor.cymetor.activities.FwUpdateAvailableClickHandler
import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.models.device.PhysicalSensor
import com.cymetor.cymetor.models.device.Quality
import com.cymetor.cymetor.models.device.Sensor
import com.cymetor.cymetor.models.device.VirtualSensor
import com.cymetor.cymetor.models.device.WaveClassicGen1UserDevice
import com.cymetor.cymetor.models.device.WaveClassicGen2UserDevice
import com.cymetor.cymetor.models.device.WaveMiniUserDevice
import com.cymetor.cymetor.models.device.WavePlusUserDevice
import com.cymetor.cymetor.usecase.controlsync.ManageInstrumentDialogFragment
import com.cymetor.cymetor.usecase.detaileddashboard.DetailedDashboardContainerActivity
import com.cymetor.cymetor.usecase.manageinstrument.ManageDeviceActivity
import com.cymetor.cymetor.utils.observe
import com.cymetor.cymetor.utils.observeOnce
import com.cymetor.cymetor.widget.circleview.CircleViewResources
import com.cymetor.cymetor.widget.circleview.ColorCircleView
import com.cymetor.uicomponents.view.calibrationcounter.CalibrationCounterView
import com.cymetor.uicomponents.view.sensor.SensorViewConfig
import com.cymetor.uicomponents.view.sensor.SensorViewLayout
import com.cymetor.uicomponents.view.syncstatus.SyncDate
import com.cymetor.uicomponents.view.syncstatus.SyncStatusView
import com.cymetor.uicomponents.view.widget.syncstatusbanner.SyncStatusBanner
import com.cymetor.uicomponents.view.widget.syncstatusindicator.ConfigurationType
import com.cymetor.uicomponents.view.widget.syncstatusindicator.SyncStatusIndicator
import com.cymetor.utilities.Log

import java.util.Date

class DeviceSummaryActivity : BaseActivity<DeviceSummaryViewModel>() {
    companion object {
        const val ARG_SERIAL = "ARG_SERIAL"
        const val ARG_CIRCLE_TRANSITION_NAME = "ARG_CIRCLE_TRANSITION_NAME"
        private const val BOTTOM_SHEET_TAG = "DeviceSummaryActivity_BOTTOM_SHEET_TAG"
        private const val TAG = "DeviceSummaryActivity"
        /**
         * Only these three states count as a sync in progress for the sync status view; every
         * other state, and null, shows it idle.
         */
        private val SYNCING_STATUSES =
            listOf(
                SyncAndDiagnosticsState.CLOUD_DOWNLOAD, SyncAndDiagnosticsState.CLOUD_UPLOAD, SyncAndDiagnosticsState.INSTRUMENT_READOUT
            )
    }

    override val viewModelClass = DeviceSummaryViewModel::class.java
    /**
     * The handler reads the view model only when clicked, so it uses whichever device is loaded at
     * that moment.
     */
    override val fwUpdateAvailableClickHandler = LaunchFwUpdateFragmentOperation()
    /**
     * Serial the sensor layout was last built for; it stays null until the first non-null device
     * arrives, so that device is always configured.
     */
    private var configuredSerial: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_device_summary)

        // A missing extra crashes the screen at creation. The local serial is only a fallback for
        // the listeners below, because onNewIntent can load a different device later.
        val serial = intent.getStringExtra(ARG_SERIAL) ?: throw IllegalStateException("ARG_SERIAL not set")

        intent.getStringExtra(ARG_CIRCLE_TRANSITION_NAME)?.let { transitionName ->
            ViewCompat.setTransitionName(findViewById<ColorCircleView>(R.id.circle_view), transitionName)
        }

        findViewById<SyncStatusIndicator>(R.id.sync_status_indicator).setOnClickListener {
            // The loaded device's serial takes precedence, so after onNewIntent the dialog targets
            // the new device rather than the one from the launch intent.
            ManageInstrumentDialogFragment.instance(viewModel.currentDevice.value?.serial ?: serial).show(supportFragmentManager, BOTTOM_SHEET_TAG)
        }

        findViewById<ImageView>(R.id.forward_arrow_image).setOnClickListener {
            // Taps do nothing before a device has loaded, and determineDefaultSensor throws for
            // any device type outside the four known models.
            viewModel.currentDevice.value?.let {
                startDetailedDashboardContainerActivityForSensor(determineDefaultSensor(it))
            }
        }

        findViewById<ImageButton>(R.id.back_image_button).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.forward_arrow_image).visibility = View.VISIBLE
        // Radon is put in focus on the circle whatever the device model.
        findViewById<ColorCircleView>(R.id.circle_view).valueInFocus = CircleViewResources.Sensor.RADON
        findViewById<ColorCircleView>(R.id.circle_view).setOnClickListener {
            viewModel.currentDevice.value?.let {
                startDetailedDashboardContainerActivityForSensor(determineDefaultSensor(it))
            }
        }

        loadDevice(serial)
        setUpViewModelObservers(serial)

        findViewById<LinearLayout>(R.id.web_dashboard).setOnClickListener {
            startWebDashboardForDevice(viewModel.currentDevice.value?.serial ?: serial)
        }
    }

    private fun setUpViewModelObservers(serial: String) {
        // Both this observer and the one-shot observer below call configureForDevice; the
        // configuredSerial check turns the second call for the same device into a no-op.
        observe(this, viewModel.currentDevice) {
            if (it == null) {
                Log.d(TAG, "$serial was unpaired, finishing activity.")
                finish()
            } else {
                configureForDevice(it)
            }
        }

        // The sensor layout is set up for the first loaded device and again when a different device loads
        viewModel.currentDevice.observeOnce {
            // A null first value leaves the sensor layout and calibration counter to the observer above.
            if (it != null) {
                configureForDevice(it)
            }
        }

        observe(this, viewModel.latestSensorData) {
            if (it != null) {
                // The preferred unit is read from the view model on each emission, so a unit
                // change shows on the next reading.
                findViewById<SensorViewLayout>(R.id.sensor_view).update(it, viewModel.measurementUnit.toPreferredUnit())
            }
        }

        observe(this, viewModel.room) {
            findViewById<TextView>(R.id.location_label).text = it
        }

        observe(this, viewModel.syncAndDiagnosticsBannerStatus) {
            findViewById<SyncStatusBanner>(R.id.alert_banner_view).mode = it.toBannerMode()
        }

        observe(this, viewModel.syncAndDiagnosticsIconStatus) {
            findViewById<SyncStatusIndicator>(R.id.sync_status_indicator).updateIndicator(it.toSyncIndicatorConfig())
            findViewById<SyncStatusView>(R.id.sync_status_view).syncInProgress = SYNCING_STATUSES.contains(it)
        }

        observe(this, viewModel.lastUpdated) {
            // A null timestamp becomes an empty SyncDate; otherwise the value is wrapped in a Date
            // as epoch milliseconds.
            val syncDate =
                if (it != null) {
                    SyncDate(Date(it))
                } else {
                    SyncDate(null)
                }
            findViewById<SyncStatusView>(R.id.sync_status_view).dateOfLatestSync = syncDate
        }

        observe(this, viewModel.airQualityStatus) { status ->
            findViewById<ColorCircleView>(R.id.circle_view).valueLevel = status.colorRingStatus
            // The paint is rebuilt before invalidate so the redraw uses the colour of the new
            // level.
            findViewById<ColorCircleView>(R.id.circle_view).updatePaint()
            findViewById<ColorCircleView>(R.id.circle_view).invalidate()
            findViewById<TextView>(R.id.air_quality_textView).text = getString(status.textResource)
            findViewById<TextView>(R.id.air_quality_textView).setTextColor(
                ContextCompat.getColor(
                    this,
                    status.textColorResource
                )
            )
        }

        observe(this, viewModel.shouldShowNotificationsPrompt) { shouldShow ->
            if (shouldShow) {
                // The same serial is used both for the dialog and when the prompt is reported to
                // the view model, so they cannot disagree after a device switch.
                val shownSerial = viewModel.currentDeviceSerial.value ?: serial
                NotificationPromptDialogFragment.instance(shownSerial).show(
                    supportFragmentManager, "NotificationPromptDialogFragment"
                )
                viewModel.hasShownNotificationPromptForDevice(shownSerial)
            }
        }
    }

    /**
     * A Wave Mini opens on VOC, and the three radon models open on the 24 hour radon average. For
     * example, a WavePlusUserDevice gives RADON_24H_AVG; any other type throws an
     * IllegalStateException.
     */
    private fun determineDefaultSensor(it: ConnectedUserDevice): PhysicalSensor {
        return when {
            it is WaveMiniUserDevice -> PhysicalSensor.VOC
            isInstrumentWithRadonSensor(it) -> PhysicalSensor.RADON_24H_AVG
            else -> error("No defined default sensor for $it")
        }
    }

    private fun configureForDevice(device: ConnectedUserDevice) {
        // An update for the same device, such as new data with serial A, keeps the layout and
        // counter. A switch from serial A to serial B rebuilds both.
        if (device.serial == configuredSerial) return
        configuredSerial = device.serial
        configureSensorView(device)
        // The calibration counter is fed the start of the device's current segment, in epoch
        // milliseconds.
        findViewById<CalibrationCounterView>(R.id.calibration_status_view).updateViewState(Date(device.currentSegmentStartTimeMs))
    }

    private fun isInstrumentWithRadonSensor(it: ConnectedUserDevice): Boolean =
        (it is WaveClassicGen1UserDevice || it is WaveClassicGen2UserDevice || it is WavePlusUserDevice)

    private fun configureSensorView(userDevice: ConnectedUserDevice) {
        configureLayout(userDevice)
        setSensorClickListener()
    }

    private fun setSensorClickListener() {
        // The listener is replaced on each configuration. Sensor configs not named here are
        // ignored, and mold opens a virtual sensor instead of a physical one.
        findViewById<SensorViewLayout>(R.id.sensor_view).setSensorClickListener {
            when (it) {
                SensorViewConfig.RADON -> startDetailedDashboardContainerActivityForSensor(PhysicalSensor.RADON_24H_AVG)
                SensorViewConfig.TEMPERATURE -> startDetailedDashboardContainerActivityForSensor(PhysicalSensor.TEMPERATURE)
                SensorViewConfig.HUMIDITY -> startDetailedDashboardContainerActivityForSensor(PhysicalSensor.HUMIDITY)
                SensorViewConfig.PRESSURE -> startDetailedDashboardContainerActivityForSensor(PhysicalSensor.PRESSURE)
                SensorViewConfig.CO2 -> startDetailedDashboardContainerActivityForSensor(PhysicalSensor.CO2)
                SensorViewConfig.VOC -> startDetailedDashboardContainerActivityForSensor(PhysicalSensor.VOC)
                SensorViewConfig.MOLD -> startDetailedDashboardContainerActivityForSensor(VirtualSensor.MOLD)
                else -> {}
            }
        }
    }

    private fun configureLayout(userDevice: ConnectedUserDevice) {
        // The assessment is read once, at the moment each new device arrives, not observed. An
        // UNKNOWN quality picks the empty layout and skips the per-model layout.
        viewModel.latestAssessment.value.let {
            if (it != null) {
                if (it.quality == Quality.UNKNOWN) {
                    findViewById<SensorViewLayout>(R.id.sensor_view).configureLayout(SensorViewLayout.Config.NULL_CONFIG)
                    return
                }
            }
        }
        // Gen1 and Gen2 classic devices share the WAVE layout; any other device type throws.
        when (userDevice) {
            is WaveClassicGen1UserDevice -> findViewById<SensorViewLayout>(R.id.sensor_view).configureLayout(SensorViewLayout.Config.WAVE)
            is WaveClassicGen2UserDevice -> findViewById<SensorViewLayout>(R.id.sensor_view).configureLayout(SensorViewLayout.Config.WAVE)
            is WavePlusUserDevice -> findViewById<SensorViewLayout>(R.id.sensor_view).configureLayout(SensorViewLayout.Config.WAVE_PLUS)
            is WaveMiniUserDevice -> findViewById<SensorViewLayout>(R.id.sensor_view).configureLayout(SensorViewLayout.Config.WAVE_MINI)
            else -> error("Unexpected type ${userDevice::class.java.simpleName}")
        }
    }

    private fun startWebDashboardForDevice(serial: String) {
        val intent = Intent(this, WebDashboardActivity::class.java)
        intent.putExtra(ARG_SERIAL, serial)
        startActivity(intent)
    }

    private fun startDetailedDashboardContainerActivityForSensor(sensor: Sensor) {
        // Nothing starts when no device is loaded. The extra keys are written as literals;
        // "ARG_SERIAL" has the same text as the ARG_SERIAL constant.
        viewModel.currentDevice.value?.let {
            val intent = Intent(this, DetailedDashboardContainerActivity::class.java)
            intent.putExtra("ARG_SERIAL", it.serial)
            intent.putExtra("ARG_SENSOR", sensor.sensorName)
            startActivity(intent)
        }
    }

    private fun loadDevice(serial: String) {
        viewModel.loadDevice(serial)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.d(TAG, "onNewIntent")
        // A null intent or a missing serial throws. The new intent is not stored with setIntent,
        // so getIntent still returns the launch intent, and the serial captured in onCreate's
        // listeners stays the original one.
        intent?.getStringExtra(ARG_SERIAL)?.let { serial -> loadDevice(serial) } ?: error("ARG_SERIAL not set")
    }

    /**
     * Null and IDLE both show as idle, and OFFLINE and OFFLINE_AND_BLE_OFF both show as cloud
     * offline. Any state not listed throws.
     */
    private fun SyncAndDiagnosticsState?.toSyncIndicatorConfig(): ConfigurationType {
        return when {
            this == null -> ConfigurationType.IDLE
            this == SyncAndDiagnosticsState.OFFLINE -> ConfigurationType.CLOUD_OFFLINE
            this == SyncAndDiagnosticsState.BLE_OFF -> ConfigurationType.BLUETOOTH_DISABLED
            this == SyncAndDiagnosticsState.OFFLINE_AND_BLE_OFF -> ConfigurationType.CLOUD_OFFLINE
            this == SyncAndDiagnosticsState.CLOUD_DOWNLOAD -> ConfigurationType.DOWNLOADING
            this == SyncAndDiagnosticsState.CLOUD_UPLOAD -> ConfigurationType.UPLOADING
            this == SyncAndDiagnosticsState.INSTRUMENT_READOUT -> ConfigurationType.READING_FROM_INSTRUMENT
            this == SyncAndDiagnosticsState.LOW_BATTERY -> ConfigurationType.BATTERY_ALERT
            this == SyncAndDiagnosticsState.BT_SEARCHING_OR_CONNECTING -> ConfigurationType.SCANNING_AND_CONNECTION
            this == SyncAndDiagnosticsState.BT_CONNECTED -> ConfigurationType.CONNECTED
            this == SyncAndDiagnosticsState.IDLE -> ConfigurationType.IDLE
            else -> throw NoWhenBranchMatchedException()
        }
    }

    inner class LaunchFwUpdateFragmentOperation : FwUpdateAvailableClickHandler {
        override fun onClick() {
            // The extra asks the manage screen to go straight to the firmware upgrade. A click
            // with no loaded device or serial throws.
            viewModel.currentDevice.value?.serial?.let { serial ->
                Intent(this@DeviceSummaryActivity, ManageDeviceActivity::class.java).apply {
                    putExtra(ARG_SERIAL, serial)
                    putExtra("ARG_DIRECT_TO_FW_UPGRADE", true)
                    startActivity(this)
                }
            } ?: error("Illegal state. Missing current device or serial number.")
        }
    }
}
