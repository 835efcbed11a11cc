/*
 * Turns the device, sync and assessment streams inherited from DeviceViewModel into LiveData for a
 * dashboard screen: an icon state, a banner state, an air-quality status, a notification-prompt
 * flag and formatted sensor readings. The icon, banner and air-quality states come from mediator
 * classes that combine several sources. The prompt flag and the sensor readings are derived with
 * map. Sensor readings flow from latestAssessment through getSensorDataForAssessment, which picks
 * a SensorData layout by device type. toSensorStatus or toVirtualSensorStatus then format each
 * value through valueFormatter and translate its quality.
 */
package com.cymetor.cymetor.usecase.dashboard

import androidx.lifecycle.LiveData
import com.cymetor.cymetor.DeviceViewModel
import com.cymetor.cymetor.models.FeatureToggle
import com.cymetor.cymetor.models.device.Assessment
import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.models.device.PhysicalSensor
import com.cymetor.cymetor.models.device.Quality
import com.cymetor.cymetor.models.device.Sensor
import com.cymetor.cymetor.models.device.VirtualSensor
import com.cymetor.cymetor.models.device.WaveClassicGen1UserDevice
import com.cymetor.cymetor.models.device.WaveClassicGen2UserDevice
import com.cymetor.cymetor.models.device.WaveMiniUserDevice
import com.cymetor.cymetor.models.device.WavePlusUserDevice
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.NotificationRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import com.cymetor.cymetor.utils.map
import com.cymetor.uicomponents.format.ValueFormatter
import com.cymetor.uicomponents.view.sensor.QualityLevel
import com.cymetor.uicomponents.view.sensor.SensorData
import com.cymetor.uicomponents.view.sensor.SensorStatus
import com.cymetor.uicomponents.view.sensor.VirtualSensorStatus
import com.cymetor.uicomponents.view.sensor.WaveMiniSensorData
import com.cymetor.uicomponents.view.sensor.WavePlusSensorData
import com.cymetor.uicomponents.view.sensor.WaveSensorData
import javax.inject.Inject

class DeviceSummaryViewModel @Inject constructor(
        deviceRepository: DeviceRepository,
        credentialRepository: CredentialRepository,
        userRepository: UserRepository,
        internetServiceRepository: InternetServiceRepository,
        locationServiceRepository: LocationServiceRepository,
        bluetoothServiceRepository: BluetoothServiceRepository,
        storageServiceRepository: StorageServiceRepository,
        metadataRepository: MetadataRepository,
        private val notificationRepository: NotificationRepository,
) : DeviceViewModel(deviceRepository, credentialRepository, userRepository, internetServiceRepository, locationServiceRepository, bluetoothServiceRepository, storageServiceRepository, metadataRepository) {

    /**
     * Combines the current device's battery level (null while no device is set), sync status,
     * connectivity, internet availability and whether BLE is enabled; the rules for picking an
     * icon state live in SyncBtAndDiagnosticsMediator.
     */
    val syncAndDiagnosticsIconStatus: LiveData<SyncAndDiagnosticsState> =
        SyncBtAndDiagnosticsMediator(
            currentDevice.map { it?.batteryLevel },
            syncStatus,
            connectivityStatus,
            internetServiceRepository.isInternetAvailable(),
            bluetoothServiceRepository.isBleEnabled
        )

    /**
     * Feeds the banner from sync status, internet, BLE, low storage, the update flag, the device
     * list and location services; the priority between these is decided inside
     * BannerStatusMediator.
     */
    val syncAndDiagnosticsBannerStatus: LiveData<BannerState> =
        BannerStatusMediator(
            syncStatus,
            internetServiceRepository.isInternetAvailable(),
            bluetoothServiceRepository.isBleEnabled,
            storageServiceRepository.isDeviceLowOnStorage(),
            updateAvailableFlag,
            devices,
            locationServiceRepository.isLocationServicesEnabled()
        )

    val airQualityStatus: LiveData<AirQualityStatus> = AirQualityStatusMediator(
        currentDevice,
        lastUpdated,
        latestAssessment
    )

    /**
     * Evaluated each time a serial arrives, so the toggle and the stored flag are read at that
     * moment; true only when the NOTIFICATIONS toggle is on and no prompt has been recorded for
     * that serial.
     */
    val shouldShowNotificationsPrompt: LiveData<Boolean> =
        currentDeviceSerial.map {
            userRepository.isToggled(FeatureToggle.NOTIFICATIONS) &&
                    !notificationRepository.hasShownNotificationPromptForDevice(it)
        }

    /**
     * Stores that the prompt was shown for serial, so the next evaluation of
     * shouldShowNotificationsPrompt for that serial yields false.
     */
    fun hasShownNotificationPromptForDevice(serial: String) {
        notificationRepository.saveHasShownNotificationPromptForDevice(serial)
    }

    /**
     * Recomputed on each assessment emission using a snapshot of currentDevice.value; while no
     * device is set the result is null, and a device change alone does not trigger a new value.
     */
    val latestSensorData: LiveData<SensorData?> =
            latestAssessment.map {
                currentDevice.value?.let { device  ->
                    getSensorDataForAssessment(device, it)
                }
            }

    private var valueFormatter =
            ValueFormatter(measurementUnit.toPreferredUnit())

    /**
     * A null assessment makes every lookup below null, so each field shows "--" with UNKNOWN
     * quality rather than failing; a sensor absent from the map is handled the same way.
     */
    private fun getSensorDataForAssessment(device: ConnectedUserDevice, assessment: Assessment<Map<Sensor, Assessment<Number>>>?): SensorData =
            assessment?.data.let {
                val radon = it?.get(PhysicalSensor.RADON_24H_AVG)
                val temperature = it?.get(PhysicalSensor.TEMPERATURE)
                val humidity = it?.get(PhysicalSensor.HUMIDITY)
                val pressure = it?.get(PhysicalSensor.PRESSURE)
                val voc = it?.get(PhysicalSensor.VOC)
                val co2 = it?.get(PhysicalSensor.CO2)
                val mold = it?.get(VirtualSensor.MOLD)

                // Classic Gen1 and Gen2 show radon, temperature and humidity; Plus adds pressure,
                // CO2 and VOC; Mini shows VOC, humidity and temperature plus mold and the MOLD
                // toggle. Any other device type throws.
                when(device) {
                    is WaveClassicGen2UserDevice, is WaveClassicGen1UserDevice -> WaveSensorData(
                            toSensorStatus(radon, PhysicalSensor.RADON_24H_AVG),
                            toSensorStatus(temperature, PhysicalSensor.TEMPERATURE),
                            toSensorStatus(humidity, PhysicalSensor.HUMIDITY)
                    )
                    is WavePlusUserDevice -> WavePlusSensorData(
                            toSensorStatus(radon, PhysicalSensor.RADON_24H_AVG),
                            toSensorStatus(temperature, PhysicalSensor.TEMPERATURE),
                            toSensorStatus(humidity, PhysicalSensor.HUMIDITY),
                            toSensorStatus(pressure, PhysicalSensor.PRESSURE),
                            toSensorStatus(co2, PhysicalSensor.CO2),
                            toSensorStatus(voc, PhysicalSensor.VOC),
                    )
                    is WaveMiniUserDevice -> WaveMiniSensorData(
                            toSensorStatus(voc, PhysicalSensor.VOC),
                            toSensorStatus(humidity, PhysicalSensor.HUMIDITY),
                            toSensorStatus(temperature, PhysicalSensor.TEMPERATURE),
                            toVirtualSensorStatus(mold, VirtualSensor.MOLD),
                            userRepository.isToggled(FeatureToggle.MOLD),
                    )
                    else -> throw IllegalStateException("Unexpected type ${device.javaClass.simpleName}")
                }
            }

    /**
     * value is "--" when either the assessment or its data is missing, for example a Wave Plus
     * assessment without a CO2 entry.
     */
    private fun toSensorStatus(
            assessment: Assessment<Number>?,
            physicalSensor: PhysicalSensor
    ) = SensorStatus(
            value = assessment?.data?.let { getFormattedSensorValue(it, physicalSensor) } ?: "--",
            quality = assessment.calculateQualityLevel()
    )

    /**
     * isInSync is passed through as is and is null when the assessment is missing.
     */
    private fun toVirtualSensorStatus(
            assessment: Assessment<Number>?,
            virtualSensor: VirtualSensor
    ) = VirtualSensorStatus(
            isInSync = assessment?.isInSync,
            value = assessment?.data?.let { getFormattedSensorValue(it, virtualSensor) } ?: "--",
            quality = assessment.calculateQualityLevel()
    )

    /**
     * Every Number is converted to Float before formatting, and radon uses the variant that can
     * prefix a lower-than sign; any sensor other than these seven throws.
     */
    private fun getFormattedSensorValue(data: Number, sensor: Sensor) =
            when (sensor) {
                PhysicalSensor.RADON_24H_AVG -> valueFormatter.formatRadonValueWithLowerThanSign(data.toFloat())
                PhysicalSensor.TEMPERATURE -> valueFormatter.formatTemperatureValue(data.toFloat())
                PhysicalSensor.HUMIDITY -> valueFormatter.formatHumidityValue(data.toFloat())
                PhysicalSensor.CO2 -> valueFormatter.formatCO2Value(data.toFloat())
                PhysicalSensor.VOC -> valueFormatter.formatVOCValue(data.toFloat())
                PhysicalSensor.PRESSURE -> valueFormatter.formatPressureValue(data.toFloat())
                VirtualSensor.MOLD -> valueFormatter.formatMoldValue(data.toFloat())
                else -> throw IllegalStateException("Formatting for $sensor not supported")
            }

    /**
     * AVERAGE is shown as WARNING, and a missing assessment counts as UNKNOWN; the when covers
     * every Quality value, so adding one requires a new branch here.
     */
    private fun Assessment<Number>?.calculateQualityLevel() =
            if(this == null) QualityLevel.UNKNOWN
            else when(this.quality) {
                Quality.GOOD -> QualityLevel.GOOD
                Quality.AVERAGE -> QualityLevel.WARNING
                Quality.POOR -> QualityLevel.POOR
                Quality.UNKNOWN -> QualityLevel.UNKNOWN
            }
}
