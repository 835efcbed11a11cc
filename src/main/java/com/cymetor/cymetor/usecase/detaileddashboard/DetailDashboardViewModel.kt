/*
 * Backs a per-device detail dashboard by loading a year of samples for every sensor of the current
 * device and turning them into one formatted average and one quality assessment per sensor for a
 * chosen time range. loadData replaces samples and posts to refreshLiveData, which makes dataRange
 * re-emit and also drives _averagesAndAssessments directly, so the map is rebuilt from the new
 * samples. dataRange must hold one of the range codes 1, 3, 4 or 5 before a refresh arrives, or
 * the recomputation throws. Two mediators combine the base class's sync, connectivity and device
 * streams with service state for the sync icon and banner.
 */
package com.cymetor.cymetor.usecase.detaileddashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.cymetor.cymetor.DeviceViewModel
import com.cymetor.cymetor.models.device.Assessment
import com.cymetor.cymetor.models.device.DefaultAssessor
import com.cymetor.cymetor.models.device.PhysicalSensor
import com.cymetor.cymetor.models.device.Quality
import com.cymetor.cymetor.models.device.Sensor
import com.cymetor.cymetor.models.device.VirtualSensor
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import com.cymetor.cymetor.usecase.dashboard.BannerState
import com.cymetor.cymetor.usecase.dashboard.BannerStatusMediator
import com.cymetor.cymetor.usecase.dashboard.SyncAndDiagnosticsState
import com.cymetor.cymetor.usecase.dashboard.SyncBtAndDiagnosticsMediator
import com.cymetor.cymetor.utils.map
import com.cymetor.uicomponents.format.ValueFormatter
import java.util.Calendar
import java.util.EnumMap
import java.util.LinkedHashMap
import java.util.TreeMap
import javax.inject.Inject

class DetailDashboardViewModel @Inject constructor(
    deviceRepository: DeviceRepository,
    credentialRepository: CredentialRepository,
    userRepository: UserRepository,
    internetServiceRepository: InternetServiceRepository,
    locationServiceRepository: LocationServiceRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    storageServiceRepository: StorageServiceRepository,
    metadataRepository: MetadataRepository
) : DeviceViewModel(
    deviceRepository,
    credentialRepository,
    userRepository,
    internetServiceRepository,
    locationServiceRepository,
    bluetoothServiceRepository,
    storageServiceRepository,
    metadataRepository
) {
    private val currentSensorType = MutableLiveData<Sensor>()

    /**
     * Units are read once at construction, so a later change of measurement units is not picked up
     * by this instance.
     */
    val valueFormatter: ValueFormatter = ValueFormatter(userRepository.getMeasurementUnits().toPreferredUnit())

    /**
     * A null device yields an empty list rather than null.
     */
    val sensors = currentDevice.map() { device ->
        device?.sensors ?: listOf()
    }

    val refreshLiveData = MutableLiveData<Unit>()

    // Re-emits the current range whenever a refresh is requested
    val dataRange: MutableLiveData<Int> = MediatorLiveData<Int>().apply {
        addSource(refreshLiveData) {
            // Assigning the current value to itself dispatches it again, so observers of
            // dataRange, including the averages mediator, rerun with the same range; a null value
            // is dispatched too and makes that mediator throw.
            value = value
        }
    }

    private val _averagesAndAssessments =
        MediatorLiveData<HashMap<Sensor, Pair<String, Assessment<Float?>>>>().apply {
            // Fires when the selected range changes and rebuilds the map for every sensor that has
            // samples.
            addSource(dataRange) { range ->
                range ?: throw IllegalStateException("Date range cannot be null")
                val averagesAndAssessmentsMap =
                    hashMapOf<Sensor, Pair<String, Assessment<Float?>>>()

                // Before loadData, samples is empty, so this emits an empty map.
                for (sensor in samples.keys) {
                    val valuesSample = getValuesForSensorAndRange(range, sensor)
                    averagesAndAssessmentsMap[sensor] =
                        getAverageValueAndAssessment(valuesSample, sensor)
                }
                value = averagesAndAssessmentsMap
            }
            // Fires after loadData and rebuilds the map from the fresh samples using the range
            // already selected.
            addSource(refreshLiveData) {
                val range = dataRange.value
                    ?: throw IllegalStateException("Date range cannot be null")
                val averagesAndAssessmentsMap =
                    hashMapOf<Sensor, Pair<String, Assessment<Float?>>>()
                for (entry in samples) {
                    val valuesSample = getValuesForSensorAndRange(range, entry.key)
                    averagesAndAssessmentsMap[entry.key] =
                        getAverageValueAndAssessment(valuesSample, entry.key)
                }
                value = averagesAndAssessmentsMap
            }
        }
    val averagesAndAssessments: LiveData<HashMap<Sensor, Pair<String, Assessment<Float?>>>>
        get() = _averagesAndAssessments

    var hasLoadedData: Boolean = false
        private set

    /**
     * Both EnumMaps are empty, so putAll adds no entries and samples starts as an empty map until
     * loadData replaces it.
     */
    var samples: Map<Sensor, TreeMap<Long, Float>> =
        LinkedHashMap<Sensor, TreeMap<Long, Float>>().apply {
            putAll(EnumMap<PhysicalSensor, TreeMap<Long, Float>>(PhysicalSensor::class.java))
            putAll(EnumMap<VirtualSensor, TreeMap<Long, Float>>(VirtualSensor::class.java))
        }

    init {
        currentSensorType.value = PhysicalSensor.RADON_24H_AVG
    }

    suspend fun loadData() {
        val endTime = Calendar.getInstance().timeInMillis
        // Looks back 365 days, that is 31,536,000,000 ms.
        val startTime = endTime - (1000L * 60 * 60 * 24 * 365)
        // Throws unless setSerial was called and the base class has already resolved
        // currentDevice.
        samples = currentDevice.value?.getValuesAsSensorMap(startTime, endTime)
            ?: throw IllegalStateException("Illegal state. currentDevice was null.")
        hasLoadedData = true
        // postValue lets this suspend function finish on any thread and still notify the mediators
        // on the main thread.
        refreshLiveData.postValue(Unit)
    }

    fun setSerial(serial: String) {
        currentDeviceSerial.value = serial
    }

    fun setCurrentSensorType(sensor: Sensor) {
        currentSensorType.value = sensor
    }

    /**
     * Maps a range code to a window ending now: 1 is 2 days, 3 is 7, 4 is 30 and 5 is 365, and any
     * other code, 2 included, throws. For code 3 the start is now minus 604,800,000 ms. The window
     * is cut from the year of samples loaded by loadData.
     */
    private fun getValuesForSensorAndRange(rangeType: Int, sensor: Sensor) : Map<Long, Float> {
        val endTime = System.currentTimeMillis()
        val millisPerDay = (1000 * 60 * 60 * 24).toLong()
        return when (rangeType) {
            1 -> {
                val startTime = endTime - millisPerDay * 2
                SubMapFinder.getSubMapForRange(startTime, endTime, samples[sensor])
            }
            3 -> {
                val startTime = endTime - millisPerDay * 7
                SubMapFinder.getSubMapForRange(startTime, endTime, samples[sensor])
            }
            4 -> {
                val startTime = endTime - millisPerDay * 30
                SubMapFinder.getSubMapForRange(startTime, endTime, samples[sensor])
            }
            5 -> {
                val startTime = endTime - millisPerDay * 365
                SubMapFinder.getSubMapForRange(startTime, endTime, samples[sensor])
            }
            else -> throw IllegalStateException("Unexpected range code $rangeType")
        }
    }

    private fun getAverageValueAndAssessment(
        input: Map<Long, Float>,
        sensor: Sensor
    ): Pair<String, Assessment<Float?>> {
        val numOfSamples = input.size

        // With no samples in the window the result is "-" with UNKNOWN quality and NaN as the
        // value.
        if (numOfSamples < 1) {
            return Pair("-", Assessment(Quality.UNKNOWN, Float.NaN))
        }
        // Arithmetic mean, for example samples 10, 20 and 30 give 60 / 3 = 20.
        val average = input.values.sum() / numOfSamples
        // The assessment keeps the quality and sync flag from DefaultAssessor but carries the
        // computed average as its value.
        return Pair(
            toFormattedString(sensor, average),
            DefaultAssessor.INSTANCE.getAssessment(sensor, average).let { Assessment(it.quality, average, it.isInSync) }
        )
    }

    /**
     * Only the seven listed sensors can be formatted; a sample map holding any other sensor makes
     * the averages computation throw.
     */
    private fun toFormattedString(sensor: Sensor, value: Float) : String =
        when (sensor) {
            PhysicalSensor.RADON_24H_AVG -> valueFormatter.formatRadonValueWithLowerThanSign(value)
            PhysicalSensor.TEMPERATURE -> valueFormatter.formatTemperatureValue(value)
            PhysicalSensor.HUMIDITY -> valueFormatter.formatHumidityValue(value)
            PhysicalSensor.CO2 -> valueFormatter.formatCO2Value(value)
            PhysicalSensor.VOC -> valueFormatter.formatVOCValue(value)
            PhysicalSensor.PRESSURE -> valueFormatter.formatPressureValue(value)
            VirtualSensor.MOLD -> valueFormatter.formatMoldValue(value)
            else -> throw IllegalStateException("Not supported")
        }

    /**
     * Combines the device's battery level, the sync and connectivity status and the internet and
     * Bluetooth state into the state of the sync and diagnostics icon.
     */
    val syncAndDiagnosticsIconStatus: LiveData<SyncAndDiagnosticsState> =
        SyncBtAndDiagnosticsMediator(
            currentDevice.map {it?.batteryLevel},
            syncStatus,
            connectivityStatus,
            internetServiceRepository.isInternetAvailable(),
            bluetoothServiceRepository.isBleEnabled
        )

    /**
     * Combines sync status, the internet, Bluetooth, storage and location service state, the
     * update flag and the device list into the banner state.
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
}
