/*
 * Keeps the current device's per-sensor notification settings in sync with the cloud and publishes
 * them to observers through LiveData. Settings come either from a cloud fetch in updateFromCloud
 * or from the cloud's reply to a save in saveToCloud. Both replies go through
 * updateFromCloudResponse, which maps cloud sensor names to SensorViewConfig values and passes
 * them to setSensorState to be published. Each cloud call then posts an OperationResult to
 * operationLiveData. Both calls depend on currentDeviceSerial from DeviceViewModel being set
 * first; without it they fail before any request is made.
 */
package com.cymetor.cymetor.usecase.managenotifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cymetor.cymetor.DeviceViewModel
import com.cymetor.cymetor.cloud.CymetorApi
import com.cymetor.cymetor.cloud.NotificationsSettingsMetadata
import com.cymetor.cymetor.cloud.NotificationSetting as CloudNotificationSetting
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import com.cymetor.uicomponents.view.sensor.SensorViewConfig
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.io.IOException
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.launch
import retrofit2.Response

class ManageNotificationsViewModel @Inject constructor(
    credentialRepository: CredentialRepository,
    userRepository: UserRepository,
    deviceRepository: DeviceRepository,
    internetServiceRepository: InternetServiceRepository,
    locationServiceRepository: LocationServiceRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    storageServiceRepository: StorageServiceRepository,
    metadataRepository: MetadataRepository,
    private val cymetorApi: CymetorApi
) :
    DeviceViewModel(
        deviceRepository,
        credentialRepository,
        userRepository,
        internetServiceRepository,
        locationServiceRepository,
        bluetoothServiceRepository,
        storageServiceRepository,
        metadataRepository
    ) {
    /**
     * Holds the latest settings list; setSensorState replaces it whole rather than editing it in
     * place.
     */
    private val _notifications: MutableLiveData<Notifications> = MutableLiveData()
    val notifications: LiveData<Notifications> = _notifications

    /**
     * Set once by each launched cloud call that completes, from either updateFromCloud or
     * saveToCloud, so observers cannot tell which call produced a value.
     */
    private val _operation: MutableLiveData<OperationResult> = MutableLiveData()
    val operationLiveData: LiveData<OperationResult> = _operation

    /**
     * Builds one NotificationSetting per sensor from (sensor, threshold, enabled) triples. Because
     * seen is keyed by sensor alone, input [(CO2, HIGH, true), (CO2, LOW, false)] yields only CO2
     * HIGH active, and the LOW entry is dropped. Empty input publishes an empty Notifications.
     */
    fun setSensorState(
        sensorsStates: Collection<Triple<SensorViewConfig, NotificationThreshold, Boolean>>
    ) {
        val result: MutableList<NotificationSetting> = mutableListOf()
        val seen: HashSet<SensorViewConfig> = HashSet()

        // Only the first state given for each sensor is kept
        sensorsStates.filter { seen.add(it.first) }.forEach {
            val (sensorViewConfig, threshold, active) = it
            val notificationSetting = NotificationSetting(active, threshold, sensorViewConfig)

            result.add(notificationSetting)
        }

        _notifications.value = Notifications(result)
        Log.d(TAG, "Set notifications: ${_notifications.value}")
    }

    /**
     * True while a fetch is running; compareAndSet makes a second updateFromCloud return at once
     * instead of starting a parallel request.
     */
    private val updateFromCloudLock = AtomicBoolean()
    fun updateFromCloud() {
        if (!updateFromCloudLock.compareAndSet(false, true)) {
            return
        }

        // The flag is cleared in invokeOnCompletion so that it also resets when the coroutine is
        // cancelled or throws, for example when the ViewModel is cleared.
        viewModelScope
            .launch {
                val updateFromCloudResult = updateFromCloudImpl()
                // Every failure maps to CLOUD_DOWN_ERROR: a missing serial, a non-successful
                // status, an empty body or an IOException.
                _operation.value =
                    if (updateFromCloudResult.isSuccess()) {
                        OperationResult.OK
                    } else {
                        OperationResult.CLOUD_DOWN_ERROR
                    }
            }
            .invokeOnCompletion { updateFromCloudLock.set(false) }
    }

    /**
     * Only the sensor of notificationSetting is used; its own threshold and active flag are
     * ignored. Unlike updateFromCloud this has no guard flag, so overlapping saves can run and
     * each posts its own result.
     */
    fun saveToCloud(notificationSetting: NotificationSetting, active: Boolean) {
        viewModelScope.launch {
            // The same state is applied to both the high and the low threshold
            val settings =
                Notifications(
                    listOf(
                        NotificationSetting(active, NotificationThreshold.HIGH, notificationSetting.config),
                        NotificationSetting(active, NotificationThreshold.LOW, notificationSetting.config)
                    )
                )
            val saveToCloudResult = saveToCloudImpl(settings)
            _operation.value =
                if (saveToCloudResult.isSuccess()) {
                    OperationResult.OK
                } else {
                    OperationResult.CLOUD_UP_ERROR
                }
        }
    }

    /**
     * Passes null through so a nullable setting can be mapped without a separate check.
     */
    private fun createCloudNotificationSetting(
        notificationSetting: NotificationSetting?
    ) =
        if (notificationSetting == null) {
            null
        } else {
            createCloudNotificationSetting(
                notificationSetting.config,
                notificationSetting.threshold,
                notificationSetting.active
            )
        }
    /**
     * Sensors outside the six listed return null, and the save leaves them out. A null threshold
     * falls back to DEFAULT. The threshold's toString is lowercased with Locale.ENGLISH so the
     * sent text does not change with the device locale.
     */
    private fun createCloudNotificationSetting(
        sensor: SensorViewConfig,
        threshold: NotificationThreshold?,
        active: Boolean
    ): CloudNotificationSetting? {
        val sensorName = when (sensor) {
            SensorViewConfig.HUMIDITY -> {
                "humidity"
            }
            SensorViewConfig.CO2 -> {
                "co2"
            }
            SensorViewConfig.TEMPERATURE -> {
                "temp"
            }
            SensorViewConfig.VOC -> {
                "voc"
            }
            // RADON is sent as "radonShortTermAvg"; the parser in updateFromCloudResponse accepts
            // both this name and "radon".
            SensorViewConfig.RADON -> {
                "radonShortTermAvg"
            }
            SensorViewConfig.MOLD -> {
                "mold"
            }
            else -> {
                return null
            }
        }
        val thresholdValue = threshold ?: NotificationThreshold.DEFAULT
        return CloudNotificationSetting(
            sensorName,
            thresholdValue.toString().lowercase(Locale.ENGLISH),
            active
        )
    }

    private suspend fun saveToCloudImpl(currentValues: Notifications?): Try<Boolean> {

        // The elvis return leaves the function before any network call when no device serial is
        // known.
        val serial =
            (currentDeviceSerial.value
                ?: return Failure(
                    IllegalStateException(
                        "Unable to update settings to cloud because serial number is null."
                    )
                ))

        // Only IOException is caught; any other exception from the API call reaches the launched
        // coroutine.
        return try {
            val setNetworkMonitorSettings: MutableList<CloudNotificationSetting> = mutableListOf()
            Log.d(TAG, "Preparing to save alerts to cloud:")
            currentValues?.settings?.forEach {
                val createdNotificationSetting = createCloudNotificationSetting(it)
                if (createdNotificationSetting != null) {
                    setNetworkMonitorSettings.add(createdNotificationSetting)
                }
            }
            // Settings whose sensor has no cloud name are skipped, so a list holding only such
            // sensors still sends an empty list.
            val notificationsSettingsMetadata = NotificationsSettingsMetadata(setNetworkMonitorSettings)

            val response = cymetorApi.updateNotificationsSettings(serial, notificationsSettingsMetadata)
            // A non-successful status and a null body both give null here, which becomes the
            // Failure below.
            val notifications = response.takeIf(Response<NotificationsSettingsMetadata>::isSuccessful)?.body()

            (notifications?.let {
                // The server's echoed settings, not the values that were sent, become the
                // published state.
                updateFromCloudResponse(notifications)
                Success(true)
            } ?: Failure(IllegalStateException("Unable to update settings to cloud!")))
        }
        catch(error: IOException) {
            Failure(error)
        }
    }

    private suspend fun updateFromCloudImpl(): Try<Boolean> {
        val serial =
            (currentDeviceSerial.value
                ?: return Failure(
                    IllegalStateException(
                        "Unable to update from cloud because serial number is null."
                    )
                ))

        return try {
            // A successful response is handled exactly as in saveToCloudImpl, through
            // updateFromCloudResponse.
            val response = cymetorApi.getNotificationsSettings(serial)
            val notifications = response.takeIf(Response<NotificationsSettingsMetadata>::isSuccessful)?.body()

            (notifications?.let {
                updateFromCloudResponse(notifications)
                Success(true)
            } ?: Failure(IllegalStateException("Unable to update settings from cloud!")))
        }
        catch(error: IOException) {
            Failure(error)
        }
    }

    private fun updateFromCloudResponse(notifications: NotificationsSettingsMetadata) {
        // An empty default list leaves _notifications unchanged rather than clearing it.
        if (notifications.default.isNotEmpty()) {
            Log.d(TAG, "Retrieved settings from cloud:")
            Log.d(TAG, "- Default:")
            notifications.default.forEach {
                Log.d(
                    TAG,
                    "-   Sensor=${it.sensorType} Enabled=${it.enabled} Threshold=${it.thresholdLevel}"
                )
            }
            val notificationSettings =
                notifications.default.mapNotNull {
                    // Matching ignores case. "radon" and "radonShortTermAvg" both map to RADON, so
                    // when both are present setSensorState keeps whichever comes first. Unknown
                    // types become null and mapNotNull drops them.
                    val sensor =
                        when (it.sensorType.lowercase(Locale.ENGLISH)) {
                            "radon" -> {
                                SensorViewConfig.RADON
                            }
                            "radonshorttermavg" -> {
                                SensorViewConfig.RADON
                            }
                            "voc" -> {
                                SensorViewConfig.VOC
                            }
                            "co2" -> {
                                SensorViewConfig.CO2
                            }
                            "temp" -> {
                                SensorViewConfig.TEMPERATURE
                            }
                            "humidity" -> {
                                SensorViewConfig.HUMIDITY
                            }
                            "mold" -> {
                                SensorViewConfig.MOLD
                            }
                            else -> {
                                null
                            }
                        }
                    if (sensor != null) {
                        Triple(sensor, NotificationThreshold.from(it.thresholdLevel), it.enabled)
                    } else {
                        null
                    }
                }
            // If no entry maps to a known sensor, the earlier notifications stay as they were.
            if (notificationSettings.isNotEmpty()) {
                setSensorState(notificationSettings)
            }
        } else {
            Log.d(TAG, "Retrieved settings from cloud, but no sensors were attached.")
        }
    }

    companion object {
        private val TAG: String = ManageNotificationsViewModel::class.java.simpleName
    }
}
