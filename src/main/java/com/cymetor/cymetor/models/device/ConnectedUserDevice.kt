/*
 * Keeps one user device's sensor records in step across the cloud, a local Realm store and the
 * Bluetooth instrument, and publishes sync stage, connectivity, last-synced time and the newest
 * reading as LiveData. A full sync runs cloud download, mold sync, device scan if needed,
 * Bluetooth download, cloud upload, then a delayed mold sync. Each stage sets internalSyncStatus
 * on entry and puts it back to IDLE in its finally block, so isSyncRunning is what blocks a second
 * sync between stages. After every stage evaluateLatestDataPoint recomputes the newest reading
 * from stored and cached sources. Subclasses supply the sensor list, default-settings writing and
 * the decision whether firmware should be updated.
 */
package com.cymetor.cymetor.models.device

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.ScanStatus
import com.cymetor.cymetor.models.FeatureToggle
import com.cymetor.cymetor.models.data.RecordDataDto
import com.cymetor.cymetor.models.data.UserDeviceData
import com.cymetor.cymetor.models.data.UserDeviceSignalQuality
import com.cymetor.cymetor.models.data.isSynced
import com.cymetor.cymetor.models.exceptions.SyncException
import com.cymetor.cymetor.persistence.withRealmContext
import com.cymetor.cymetor.repository.BluetoothRecordRepository
import com.cymetor.cymetor.repository.CloudRecordRepository
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.RealmRecordRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.core.util.FirmwareImage
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.reporting.Reporting
import com.cymetor.utilities.Log
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import java.util.Calendar
import java.util.TreeMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

abstract class ConnectedUserDevice @JvmOverloads constructor(
    userDeviceData: UserDeviceData,
    protected val deviceRepository: DeviceRepository,
    private val credentialRepository: CredentialRepository,
    private val cloudRecordRepository: CloudRecordRepository,
    private val realmRecordRepository: RealmRecordRepository,
    private val bluetoothServiceRepository: BluetoothServiceRepository,
    private val userRepository: UserRepository,
    isTesting: Boolean = false
) : UserDevice(userDeviceData, isTesting) {
    /**
     * Only these sensors are read out of stored records by getValuesAsSensorMap; sensors adds the
     * virtual mold sensor on top of them.
     */
    protected abstract val deviceSensors: List<Sensor>
    abstract val assessor: Assessor
    abstract val maxSyncDurationMs: Long
    abstract val measurementWaitingPeriod: Long
    /**
     * Called after each fresh connect and by writeDefaultUiSettings; in connect a failure here is
     * only logged and does not fail the connection.
     */
    abstract suspend fun writeDefaultSettings(btDevice: CymetorDevice)
    /**
     * Its result becomes updateAvailableFlag once the repository returns available images for the
     * versions read from the device.
     */
    abstract suspend fun shouldUpdateDevice(availableUpdates: Map<FirmwareImageType, FirmwareImage>): Boolean

    /**
     * isLinkedToHub is true only for the HUB_SIGNAL_* values and false for every BLE_* value.
     */
    enum class ConnectivityStatus (val isLinkedToHub: Boolean) {
        BLE_AVAILABLE(false),
        BLE_CONNECTING(false),
        BLE_CONNECTED(false),
        BLE_DISABLED(false),
        BLE_UNAVAILABLE(false),
        BLE_FAILURE(false),
        BLE_SCANNING(false),
        HUB_SIGNAL_NONE(true),
        HUB_SIGNAL_POOR(true),
        HUB_SIGNAL_FAIR(true),
        HUB_SIGNAL_GOOD(true),
        HUB_SIGNAL_EXCELLENT(true)
    }

    /**
     * sync refuses to start unless the status is IDLE, and every stage resets it to IDLE in its
     * finally block.
     */
    enum class SyncStatus {
        IDLE,
        CLOUD_DOWNLOAD,
        CLOUD_UPLOAD,
        BLE_DOWNLOAD,
        FIRMWARE_UPDATE
    }

    data class UserDeviceError(
        val code: Int,
        val error: Throwable
    )

    /**
     * The constructor throws if the stored data has no start time. The value is refreshed only
     * from valid, loaded data, and it is the lower bound for cloud syncs, the mold fallback and
     * Bluetooth downloads.
     */
    var currentSegmentStartTimeMs: Long =
        userDeviceData.startTimeMs ?: throw IllegalStateException("startTimeMs must not be null")
        private set

    /**
     * Accepts only the key strings of MSP, BLE and SUB_1_GHZ; any other string throws
     * IllegalArgumentException.
     */
    protected fun String.toImageType(): FirmwareImageType {
        return when (this) {
            FirmwareImageType.MSP.key -> FirmwareImageType.MSP
            FirmwareImageType.BLE.key -> FirmwareImageType.BLE
            FirmwareImageType.SUB_1_GHZ.key -> FirmwareImageType.SUB_1_GHZ
            else -> throw IllegalArgumentException("Cannot interpret FirmwareImageType from argument $this. The argument must be MSP, BLE, SUB1 or SUB")
        }
    }

    /**
     * Feeds ConnectivityStatusMediator; it is set both in init and on every data update, so the
     * mediator always has a relay value to combine.
     */
    private val fusedRelayDeviceLiveData = MutableLiveData<UserDeviceRelay>()

    var batteryLevel: Int? = userDeviceData.batteryLevel
        private set

    /**
     * Wraps the callback-based version read in suspendCoroutine, then stores the BLE, MSP and
     * SUB_1_GHZ versions as metadata. A failure of either step is rethrown wrapped under the same
     * message, with the original as cause.
     */
    internal suspend fun readAndStoreFwVersions(btDevice: CymetorDevice): Map<FirmwareImageType, String> {
        val fw = runCatching {
            suspendCoroutine<Map<FirmwareImageType, String>> { continuation ->
                btDevice.getFirmwareVersion(FirmwareVersionsResultHandler(continuation))
            }
        }.getOrElse {
            throw Exception("FW reading failed", it)
        }
        runCatching {
            saveMetaData(
                btDevice,
                fw[FirmwareImageType.BLE],
                fw[FirmwareImageType.MSP],
                fw[FirmwareImageType.SUB_1_GHZ]
            )
        }.getOrElse {
            throw Exception("FW reading failed", it)
        }
        return fw
    }

    /**
     * Returns at once if already connected. Otherwise it suspends until the connect callback
     * fires, then reads and stores firmware versions, starts an update check and writes default
     * settings. A version-read failure propagates to the caller, but a settings failure is only
     * logged.
     */
    internal suspend fun connect(device: CymetorDevice) {
        if (device.connected.value == true) {
            Log.d(TAG, "Already connected to: $serial")
            return
        }

        Log.d(TAG, "Connecting to: $serial")
        suspendCoroutine<Unit> { continuation ->
            device.connect { continuation.resume(Unit) }
        }
        Log.d(TAG, "Reading FW version from: $serial")
        // getFwVersions throws unless connected, so this read must come after the connect callback
        // has resumed.
        val fw = getFwVersions(device)
        Log.d(TAG, "Reading firmware version from: $serial")
        checkAndReportIfFwUpdateAvailable(fw)
        Log.d(TAG, "Firmware version for $serial: $fw")
        try {
            Log.d(TAG, "Requesting default settings write to: $serial")
            writeDefaultSettings(device)
            Log.d(TAG, "Default setting request completed successfully to: $serial")
        } catch (error: Exception) {
            Log.e(TAG, "Failed to request settings from $serial", error)
        }
    }

    /**
     * Battery level, segment start and signal quality are copied only from valid, loaded data.
     * requireNotNull throws if such data has no start time, while the relay LiveData is refreshed
     * in every case.
     */
    override fun userDeviceDataUpdated(userDeviceData: UserDeviceData) {
        super.userDeviceDataUpdated(userDeviceData)
        if (userDeviceData.isValid && userDeviceData.isLoaded) {
            batteryLevel = userDeviceData.batteryLevel
            currentSegmentStartTimeMs = requireNotNull(userDeviceData.startTimeMs)
            internalSignalQualityLiveData.value = UserDeviceSignalQuality.from(userDeviceData.signalQuality)
        }
        fusedRelayDeviceLiveData.value = fusedRelayDevice
    }

    /**
     * Returns null while errorLog is empty.
     */
    val lastError: UserDeviceError?
        get() { return errorLog.lastOrNull() }

    private val internalSignalQualityLiveData = MutableLiveData<UserDeviceSignalQuality>()
    private val errorLog = mutableListOf<UserDeviceError>()
    private val internalLastSynced = MutableLiveData<Long?>()
    private val internalLatestDataPoint = MutableLiveData<DataPoint?>()
    private val internalSyncStatus = MutableLiveData<SyncStatus>()
    /**
     * Each cloud stage puts the status back to IDLE while performSync is still running, so this
     * flag keeps sync from starting a second run in those gaps.
     */
    private var isSyncRunning = false
    val syncStatus: LiveData<SyncStatus> = internalSyncStatus
    val lastSynced: LiveData<Long?> = internalLastSynced
    /**
     * Both source LiveData fields are declared above this line, so they are already set when the
     * mediator is built.
     */
    val connectivityStatus: LiveData<ConnectivityStatus> =
        ConnectivityStatusMediator(serial, bluetoothServiceRepository, fusedRelayDeviceLiveData, internalSignalQualityLiveData)

    /**
     * Set from shouldUpdateDevice after a connect and cleared to false once updateFirmware hands
     * the images to the device.
     */
    val updateAvailableFlag = MutableLiveData<Boolean>()

    /**
     * Returns true at once if the repository already knows a device for this serial; otherwise it
     * runs a scan with an empty filter list.
     */
    suspend fun findBluetoothDevice(): Boolean {
        bluetoothDevice?.let {
            return true
        }
        Log.d(TAG, "[Sync] Searching for bluetooth device $serial")
        // Stays suspended until bluetoothDevice resolves during the scan, or the scan ends (10 s)
        // or fails without it, which gives false.
        var isResumed = false
        // isResumed is a local captured by the scan callback, so each call gets its own once-only
        // guard.
        return suspendCoroutine { continuation ->
            bluetoothServiceRepository.scanDevices(emptyList()) { status, _, _ ->
                // The scan reports repeatedly, the continuation may only be resumed once
                if (!isResumed && (bluetoothDevice != null || status != ScanStatus.ONGOING)) {
                    isResumed = true
                    continuation.resume(bluetoothDevice != null)
                }
            }
        }
    }

    /**
     * Method indicated if sync is required. It is considered complete if last sync was done in less
     * than 'IN_SYNC_WINDOW_MS' milliseconds ago
     */
    open fun shouldSync(): Boolean {
        // A device that has never synced (null) always needs a sync.
        val lastSyncTime = lastSynced.value ?: return true
        val syncDeadline = System.currentTimeMillis() - IN_SYNC_WINDOW_MS
        // With the one-hour window, a sync 30 minutes ago is newer than the deadline and gives
        // false, and one two hours ago gives true.
        return lastSyncTime < syncDeadline
    }

    /**
     * The block passed to uiDispatch runs the suspend writeDefaultSettings. The caller resumes
     * with its success or its exception, and with plain Unit when no device is known.
     */
    suspend fun writeDefaultUiSettings(): Unit = suspendCoroutine { continuation ->
        uiDispatch {
            continuation.resumeWith(runCatching {
                bluetoothDevice?.let { device -> writeDefaultSettings(device) }
                Unit
            })
        }
    }

    /**
     * Errors other than cancellation never reach the caller. They are logged wrapped in
     * SyncException, and status returns to IDLE once a started sync ends.
     */
    suspend fun sync(force: Boolean = false) {
        // A sync already running, or any non-IDLE stage, makes this call a no-op.
        if (isSyncRunning || internalSyncStatus.value != SyncStatus.IDLE) {
            Log.w(TAG, "Sync in-progress skipping sync request")
            return
        }
        // shouldSync is consulted only when force is false.
        try {
            if (force || shouldSync()) {
                performSync()
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the caller's coroutine still stops; every other failure
            // ends here as a log entry.
            throw error
        } catch (error: Throwable) {
            Log.e(TAG,
                "Sync Failed for $serial", SyncException(
                    "Sync failed to complete ",
                    error
                )
            )
        } finally {
            // Runs on success, failure and cancellation, so a stage left mid-way cannot keep later
            // syncs blocked.
            internalSyncStatus.value = SyncStatus.IDLE
        }
   }

    /**
     * The cloud stages and the mold stage catch their own exceptions. A failure in bluetoothSync
     * propagates instead, so cloudUpSync and the delayed mold sync are skipped for that run.
     */
    internal suspend fun performSync() {
        Log.d(TAG, "[Sync] Starting sync routine for $serial")
        isSyncRunning = true
        try {
            Log.d(TAG, "Initiating cloud sync")
            // Download latest data from cloud
            cloudDownSync()
            // The first mold sync runs without delay, before any new Bluetooth data has reached
            // the cloud.
            virtualSensorsSync()
            Log.d(TAG, "Proceeding to bluetooth sync")
            if(bluetoothDevice == null) {
                Log.d(TAG, "Device not available, initiating scan")
                // Suspends until the scan finds the device or ends without it.
                findBluetoothDevice()
            }

            // bluetoothDevice is looked up again here, so a device found by the scan above is
            // used.
            bluetoothDevice?.let {
                Log.d(TAG, "Device is available, requesting bluetooth sync")
                bluetoothSync(it)
            }

            // Uploads what the Bluetooth download just stored, then waits for the cloud to compute
            // mold indexes before fetching them.
            cloudUpSync()
            virtualSensorsSync(withDelay = true)
        } finally {
            isSyncRunning = false
        }
    }

    /**
     * Pulls cloud records from the segment start into Realm, at most 30 days of range per
     * transaction (3,600,000 × 24 × 30 = 2,592,000,000 ms). Every record from one run gets the
     * same syncedTimeMs, taken before the transfer starts. Errors are only logged.
     */
    suspend fun cloudDownSync() {
        try {
            internalSyncStatus.value = SyncStatus.CLOUD_DOWNLOAD
            val currentTimeMS = System.currentTimeMillis()
            val syncedRecordTransform: (RecordDataDto) -> RecordDataDto = { record ->
                record.apply { syncedTimeMs = currentTimeMS }
            }
            realmRecordRepository.syncFrom(
                startTimeMs = currentSegmentStartTimeMs,
                source = cloudRecordRepository,
                maxDurationRangePerTransactionMs = MOLD_SYNC_THRESHOLD_MS,
                transformation = syncedRecordTransform)
        } catch (error: Exception) {
            Log.e(TAG,"Cloud down sync failed", error)
        } finally {
            this.evaluateLatestDataPoint()
            internalSyncStatus.value = SyncStatus.IDLE
        }
    }

    /** Executes mold indexes sync if mold sensor is in use
     *  @param withDelay Parameter indicates if sync should run imediently or wait for some time to finish calculation of mold index on cloud
     */
    suspend fun virtualSensorsSync(withDelay: Boolean = false) {
        // Runs only for a mold sensor with the MOLD feature toggle on; otherwise it returns before
        // any delay.
        if (!(isMoldSensor && userRepository.isToggled(FeatureToggle.MOLD))) {
            return
        }
        Log.d(TAG, "Initiating virtual sensors sync after newest calculations")
        if (withDelay) {
            delay(WAIT_TIME_FOR_VIRTUAL_SENSORS_CALCULATION_MS)
        }
        try {
            // Resumes from the newest stored mold calculation, or from the segment start when none
            // is stored yet.
            val lastSync = realmRecordRepository.getLatestMoldRecord()?.calculatedTimeMs ?: currentSegmentStartTimeMs
            realmRecordRepository.syncMoldRecordsFromCloud(lastSync, cloudRecordRepository, MOLD_SYNC_THRESHOLD_MS)
        } catch (error: Exception) {
            Log.e(TAG,"Cloud down sync failed for mold", error)
        } finally {
            this.evaluateLatestDataPoint()
        }
    }

    /**
     * Same shape as cloudDownSync but in the other direction, Realm to cloud, with no
     * per-transaction range limit.
     */
    suspend fun cloudUpSync() {
        try {
            internalSyncStatus.value = SyncStatus.CLOUD_UPLOAD
            val currentEpochTimeMs = System.currentTimeMillis()
            val syncedRecordTransform: (RecordDataDto) -> RecordDataDto = { record ->
                record.apply { syncedTimeMs = currentEpochTimeMs }
            }
            cloudRecordRepository.syncFrom(startTimeMs =
            currentSegmentStartTimeMs, source = realmRecordRepository, transformation = syncedRecordTransform)
        } catch (error: Exception) {
            Log.e(TAG,"Cloud up sync failed", error)
        } finally {
            this.evaluateLatestDataPoint()
            internalSyncStatus.value = SyncStatus.IDLE
        }
    }

    /**
     * Without a device it only logs and returns, without touching the status. Otherwise the
     * finally block always refreshes the latest point, disconnects and restores IDLE, even when
     * the download throws.
     */
    suspend fun bluetoothSync(device: CymetorDevice? = bluetoothDevice, forceReloadAllRecords: Boolean = false) {
        if (device == null) {
            Log.d(TAG,"Bluetooth device $serial is not discovered")
            return
        }
        Log.d(TAG, "Starting bluetooth sync")
        internalSyncStatus.value = SyncStatus.BLE_DOWNLOAD

        // The instrument is wrapped as a record source so Realm can pull from it the same way it
        // pulls from the cloud.
        val from = BluetoothRecordRepository(device, this.credentialRepository, this.serial)

        try {
            if (device.connected.value != true) {
                connect(device)
            }
            val gson = Gson()
            // The read returns null on failure rather than throwing, so a failed snapshot still
            // lets the record download go ahead.
            val currentValues = getCurrentValuesFromBluetooth(device)
            val currentValuesJSON = gson.toJson(currentValues)
            deviceRepository.updateCurrentValues(this, currentValuesJSON)

            var startTimeMs = currentSegmentStartTimeMs

            // A forced reload starts at the later of 80 days ago and the segment start. With the
            // segment started 100 days ago it uses 80 days ago; with it started 10 days ago it
            // keeps the segment start.
            if (forceReloadAllRecords) {
                Calendar.getInstance().also {
                    it.add(Calendar.DATE, FORCE_SYNC_MAX_DURATION_DAYS)
                    val forceSyncStartTimeMs = it.timeInMillis
                    startTimeMs = if (forceSyncStartTimeMs > startTimeMs) forceSyncStartTimeMs else startTimeMs
                }
            }

            realmRecordRepository.syncInSingleBatch(startTimeMs = startTimeMs, source = from, forceReloadAllRecords = forceReloadAllRecords)
        } finally {
            evaluateLatestDataPoint()
            disconnect()
            internalSyncStatus.value = SyncStatus.IDLE
        }

    }

    /**
     * The check runs later on the UI dispatcher, so connect does not wait for it. If the
     * repository returns no data, the flag is left unchanged.
     */
    private fun checkAndReportIfFwUpdateAvailable(fwVersions: Map<FirmwareImageType, String>) {
        uiDispatch {
            deviceRepository.checkForUpdate(serial, fwVersions.mapKeys { it.key }.toMap()).data?.let {
                updateAvailableFlag.value = this@ConnectedUserDevice.shouldUpdateDevice(it)
            }
        }
    }

    /**
     * @return FW image versions stored in local cache
     */
    fun getFwVersionsFromCache(): Map<String, String>? {
        if (!userDeviceData.isValid) {
            return null
        }
        val metaData = userDeviceData.metaData
        if (metaData == null || !metaData.isValid) {
            return null
        }
        return buildMap {
            metaData.bleFwVer?.let {
                put(FirmwareImageType.BLE.key, it)
            }
            metaData.mspFwVer?.let {
                put(FirmwareImageType.MSP.key, it)
            }
            metaData.sub1FwVer?.let {
                put(FirmwareImageType.SUB_1_GHZ.key, it)
            }
        }
    }

    /**
     * Reads the FW image versions from the bluetooth device of this instrument.
     *
     * Will fail if the device is not available or not connected.
     * @return FW image versions from bluetooth
     */
    suspend fun getFwVersionsFromBluetooth(): Map<FirmwareImageType, String> {
        // The device is looked up by serial; getFwVersions then requires it to be connected.
        val device = bluetoothDevice ?: throw IllegalStateException("Device not available")
        return getFwVersions(device)
    }

    /**
     * Runs the FW version read operation toward given instrument returning the FW
     * images versions.
     *
     * @param device [CymetorDevice] object that must be connected
     * @throws IllegalStateException when not connected
     * @return FW image versions read from the device
     */
    internal suspend fun getFwVersions(
        device: CymetorDevice,
    ): Map<FirmwareImageType, String> {
        return if (device.connected.value == true) {
            readAndStoreFwVersions(device)
        } else {
            throw IllegalStateException("Device is not connected")
        }
    }

    /**
     * An unknown device is reported through fn with error code 20007 and progress 0 rather than
     * thrown.
     */
    suspend fun updateFirmware(
        firmware: Map<FirmwareImageType, FirmwareImage>,
        fn: (CymetorDevice.FwUpdateState, Int, BleException?) -> Unit
    ) {
        val device = bluetoothDevice
        if (device == null) {
            fn(CymetorDevice.FwUpdateState.FW_UPDATE_ERROR, 0, BleException(20007, "Instrument is not discovered"))
            return
        }
        if (device.connected.value != true) {
            // connect() only logs its failures, so the update call below runs even if this connect
            // failed.
            connect()
        }
        // A null progress from the device reaches fn as 0.
        device.updateFirmware(firmware, false) { state, progress, error -> fn(state, progress ?: 0, error) }
        updateAvailableFlag.value = false
    }

    /**
     * Runs Bluetooth connect operation.
     */
    suspend fun connect() {
        Log.d(TAG, "Connect requested for $serial")
        val device = this.bluetoothDevice
        if (device == null) {
            Log.w(TAG, "Device $serial is not ready.")
            return
        }

        runCatching {
            connect(device)
        }.onSuccess {
            Log.d(TAG, "Connected to ${device.serial}")
        }.onFailure {
            val exception = Exception("Bluetooth connection to ${device.serial} failed", it)
            Log.d(TAG, "Failed to connect to device", exception)
            Reporting.log(exception)
        }
    }

    suspend fun disconnect() {
        disconnect(bluetoothDevice)
    }

    /**
     * Skips only when there is no device or connected is known to be false; a null connected state
     * still goes on to disconnect.
     */
    internal suspend fun disconnect(device: CymetorDevice? = this.bluetoothDevice) {
        if (device == null || device.connected.value == false) {
            return
        }
        suspendCoroutine<Unit> { continuation ->
            Log.d(TAG, "Disconnecting from ${device.serial}")
            device.disconnect { continuation.resume(Unit) }
        }
    }

    /**
     * Looked up from the repository on every read, so it can change between two reads; methods
     * copy it into a local once for that reason.
     */
    val bluetoothDevice: CymetorDevice?
        get() = bluetoothServiceRepository.getBleDevice(serial)

    /**
     * Triggers light ring operation for given user device.
     *
     * Will fail if the device is not available or not connected.
     */
    fun triggerLightRing(fn: (Throwable?) -> Unit) {
        val device = this.bluetoothDevice
            ?: throw IllegalStateException("Attempted to invoke when device is not initialized")
        if (device.connected.value == false) {
            throw IllegalStateException("attempted to invoke when device is not connected")
        }

        device.pulse { fn(it) }
    }

    /**
     * Builds three candidate readings: the newest Realm record, the cached currentSensorData and
     * the stored currentValues JSON. It publishes the one with the largest timeMs, along with
     * virtual sensor values. Only the Realm record updates lastSynced.
     */
    internal suspend fun evaluateLatestDataPoint() {
        val record = realmRecordRepository.getLatestRecord(sensors.contains(PhysicalSensor.RADON_24H_AVG))
        val cloudSensorData = record?.let {
            val currentValues = mutableMapOf<PhysicalSensor, Number>()
            // A Realm record without recordedTimeMs throws out of this method, while the same
            // fault in the cached data below only drops that candidate.
            val time = it.recordedTimeMs ?: throw IllegalStateException("recordedTimeMs cannot be null")
            it.co2?.apply { currentValues[PhysicalSensor.CO2] = this }
            it.radonShortTermAvg?.apply { currentValues[PhysicalSensor.RADON_24H_AVG] = this }
            it.voc?.apply { currentValues[PhysicalSensor.VOC] = this }
            it.temp?.apply { currentValues[PhysicalSensor.TEMPERATURE] = this }
            it.humidity?.apply { currentValues[PhysicalSensor.HUMIDITY] = this }
            it.pressure?.apply { currentValues[PhysicalSensor.PRESSURE] = this }
            DataPoint(time, currentValues)
        }

        cloudSensorData?.let {
            internalLastSynced.value = it.timeMs
        }
        Log.d(TAG,"$serial is ${if(shouldSync()) "not in sync" else "in sync"}.")
        val devParams = try {
            userDeviceData.currentSensorData?.let {
                val currentValues = mutableMapOf<PhysicalSensor, Number>()
                val time = it.recordedTimeMs ?: throw IllegalStateException("recordedTimeMs cannot be null")
                it.co2?.apply { currentValues[PhysicalSensor.CO2] = this }
                it.radon?.apply { currentValues[PhysicalSensor.RADON_24H_AVG] = this }
                it.voc?.apply { currentValues[PhysicalSensor.VOC] = this }
                it.temperature?.apply { currentValues[PhysicalSensor.TEMPERATURE] = this }
                it.humidity?.apply { currentValues[PhysicalSensor.HUMIDITY] = this }
                it.pressure?.apply { currentValues[PhysicalSensor.PRESSURE] = this }
                DataPoint(time, currentValues)
            }
        } catch (error: Exception) {
            null
        }
        // Gson returns null for null JSON, and filterNotNull then drops that candidate.
        val localDeviceData = Gson().fromJson(this.userDeviceData.currentValues, DataPoint::class.java)
        val possibleValues = listOf(localDeviceData, cloudSensorData, devParams).filterNotNull()
        // With no candidates the previous latest point is kept. On equal times maxByOrNull keeps
        // the first, so the stored JSON wins over the Realm record, which wins over the cached
        // data.
        val latestValue = possibleValues.maxByOrNull { it.timeMs } ?: return
        val virtualSensors = latestValue.getVirtualSensorRecords()
        internalLatestDataPoint.value = DataPoint(latestValue.timeMs, latestValue.physicalSensorMap, virtualSensors)
    }

    /**
     * Adds the mold index whenever a mold record exists, paired with whether it counts as synced
     * for this point's time; any failure yields an empty map.
     */
    internal suspend fun DataPoint.getVirtualSensorRecords(): Map<VirtualSensor, Pair<Number, Boolean>> {
            val map = mutableMapOf<VirtualSensor, Pair<Number, Boolean>>()
            try {
                realmRecordRepository.getLatestMoldRecord()?.let {
                    map[VirtualSensor.MOLD] = Pair(it.moldIndex, it.isSynced(this@getVirtualSensorRecords.timeMs))
                }
            }
            catch (error: Throwable) {
                Log.e(TAG, "Could not get the virtual records", error)
            }
            return map
    }


    /**
     * Keeps only the six record types that have a PhysicalSensor and drops the rest. A failed read
     * is reported and gives null.
     */
    internal suspend fun getCurrentValuesFromBluetooth(device: CymetorDevice): DataPoint? {
        return try {
            val result = device.readCurrentValues()
            val timeMs = result.first.toLong()
            val currentValues = result.second.let { map ->
                map.mapNotNull { (recordType, value) ->
                    when (recordType) {
                        RecordType.CO2 -> PhysicalSensor.CO2
                        RecordType.RADON_24H_AVG -> PhysicalSensor.RADON_24H_AVG
                        RecordType.VOC_LEVEL -> PhysicalSensor.VOC
                        RecordType.TEMPERATURE_CELSIUS -> PhysicalSensor.TEMPERATURE
                        RecordType.HUMIDITY -> PhysicalSensor.HUMIDITY
                        RecordType.PRESSURE_PASCAL -> PhysicalSensor.PRESSURE
                        else -> null
                    }?.let { sensor ->
                        sensor to value
                    }
                }.toMap()
            }

            DataPoint(timeMs, currentValues)
        } catch (error: Exception) {
            Reporting.log(error)
            Log.d(TAG, "Failed to read current values", error)
            null
        }
    }

    /**
     * Only physical sensors present in sensors are read, and null values are left out. A record
     * without recordedTimeMs makes requireNotNull throw.
     */
    suspend fun getValues(from: Long, to: Long): List<DataPoint> {

        return realmRecordRepository.getRecords(from, to).map {
            val values = mutableMapOf<PhysicalSensor, Number>()

            sensors.forEach { sensor ->
                if (sensor is PhysicalSensor) {
                    val sensorValue = getSensor(it, sensor)
                    if (sensorValue != null) {
                        values[sensor] = sensorValue
                    }
                }
            }

            val timeMS = requireNotNull(it.recordedTimeMs)
            DataPoint(timeMS, values)
        }
    }

    /**
     * Returns one time-ordered TreeMap per sensor; two records at the same time keep the later one
     * read. Mold values are added for any mold sensor, without checking the feature toggle.
     */
    suspend fun getValuesAsSensorMap(from: Long, to: Long) =
        withRealmContext {
            val result = mutableMapOf<Sensor, TreeMap<Long, Float>>()

            realmRecordRepository.getDirectRealmRecords(from, to).forEach { record ->
                val time = record.recordedTimeMs ?: throw IllegalStateException("recordedTimeMs is required")

                deviceSensors.forEach { sensor ->
                    getSensor(record, sensor)?.apply {
                        val sensorDataSet = result.getOrPut(sensor) { TreeMap() }
                        sensorDataSet[time] = this
                    }
                }
            }

            if (isMoldSensor) {
                realmRecordRepository.getMoldRealmRecords(from, to).forEach { record ->
                    val sensorData = result.getOrPut(VirtualSensor.MOLD) { TreeMap() }
                    sensorData[record.calculatedTimeMs] = record.moldIndex
                }
            }

            result
        }

    /**
     * Takes the first record from getLatestSyncedRecords and updates lastSynced only when it has a
     * time.
     */
    suspend fun lastSyncedTime(): Long? {
        val syncedTime = realmRecordRepository.getLatestSyncedRecords().firstOrNull()?.recordedTimeMs

        syncedTime?.let {
            internalLastSynced.value = it
        }

        return syncedTime
    }

    /**
     * After the wipe, the latest point can still come from the cached device data or the stored
     * JSON.
     */
    suspend fun clearData() {
        realmRecordRepository.deleteAllRecords()
        this.evaluateLatestDataPoint()
    }

    suspend fun latestBatteryVoltage(): Float? {
        return realmRecordRepository.getLatestRecord()?.batteryVoltage?.toFloat()
    }

    val lastBleConnectionTime: Long?
        get() {
            return userDeviceData.takeIf { it.isValid }?.metaData?.lastBleConnection
        }

    /**
     * The pair is (synced, total).
     */
    suspend fun samplesSynced(): Pair<Long, Long> {
        val totalCount = realmRecordRepository.getTotalRecordCount()
        val synced = realmRecordRepository.getSyncedRecordCount()

        return Pair(synced.toLong(), totalCount.toLong())
    }

    suspend fun sensorStorageSizeBytes() = realmRecordRepository.getStorageSizeBytes()

    /**
     * Unlike currentSegmentStartTimeMs, this gives null for invalid data instead of the last known
     * start.
     */
    fun segmentStartTime(): Long? {
        return userDeviceData.takeIf { it.isValid }?.startTimeMs
    }

    /**
     * A last BLE connection time is stored only when the device is connected at that moment,
     * otherwise null. Failures are logged and swallowed, so callers go on without the metadata.
     */
    internal suspend fun saveMetaData(
        atDevice: CymetorDevice,
        bleFw: String? = null,
        mspFw: String? = null,
        sub1Fw: String? = null,
    ) {
        try {
            val mac = atDevice.mac
            val lastSuccessfulBleConnection = if (atDevice.connected.value == true) System.currentTimeMillis() else null
            deviceRepository.updateMeta(this, mac, lastSuccessfulBleConnection, mspFw, bleFw, sub1Fw)
        } catch (error: Exception) {
            Log.e(TAG, "Failed to save metadata", error)
        }
    }

    /**
     * Sensors without a field here, including the mold sensor, read as 0f rather than null.
     */
    private fun getSensor(record: RecordDataDto, sensor: Sensor): Float? {
        return when (sensor) {
            PhysicalSensor.RADON_24H_AVG -> record.radonShortTermAvg?.toFloat()
            PhysicalSensor.TEMPERATURE -> record.temp
            PhysicalSensor.HUMIDITY -> record.humidity
            PhysicalSensor.CO2 -> record.co2
            PhysicalSensor.VOC -> record.voc
            PhysicalSensor.PRESSURE -> record.pressure
            PhysicalSensor.HAND_WAVE_COUNT -> record.handWaves?.toFloat()
            PhysicalSensor.AMBIENT_LIGHT -> record.light?.toFloat()
            PhysicalSensor.ACCELEROMETER -> record.accelOrientaion
            VirtualSensor.MOLD -> 0f
            else -> 0f
        }
    }

    companion object {
        internal val TAG = ConnectedUserDevice::class.java.simpleName
        /**
         * One hour; MOLD_SYNC_THRESHOLD_MS below multiplies it to 30 days.
         */
        const val IN_SYNC_WINDOW_MS: Long = 1_000L * 3600
        const val WAIT_TIME_FOR_VIRTUAL_SENSORS_CALCULATION_MS: Long = 20000
        const val MOLD_SYNC_THRESHOLD_MS = IN_SYNC_WINDOW_MS * 24 * 30
        private const val ONE_HOUR_MS: Long = 1_000L * 3600
        /**
         * Negative so that Calendar.add moves the date back 80 days.
         */
        private const val FORCE_SYNC_MAX_DURATION_DAYS = -80

        /**
         * Checks in order: device known (20007), of type D, connected (20008). reified lets the
         * is-check use D at runtime.
         */
        inline fun <reified D : CymetorDevice> checkDevicePrerequisites(
            btDevice: CymetorDevice?,
        ): D {
            btDevice ?: throw BleException(20007, "Instrument is not discovered")
            if (btDevice !is D) throw IllegalStateException("User device mis-configured")
            if (btDevice.connected.value != true) throw BleException(20008, "Instrument is not connected")
            return btDevice as D
        }
    }

    /**
     * Recomputed on each access, so a change to the mold toggle shows up on the next read.
     */
    val sensors: List<Sensor>
        get() = deviceSensors + virtualSensors

    private val virtualSensors: List<Sensor>
        get() {
            val virtualSensorsActivated = isMoldSensor && userRepository.isToggled(FeatureToggle.MOLD)
            return if (virtualSensorsActivated) {
                listOf(VirtualSensor.MOLD)
            } else {
                listOf()
            }
        }

    val latestDataPoint: LiveData<DataPoint?> = internalLatestDataPoint
    val lastRefreshed: LiveData<Long?>

    /**
     * Status must start as IDLE, because sync returns early for any other value. The
     * sources added to lastRefreshed must be declared above this block, or they are still null
     * here.
     */
    init {
        internalSyncStatus.value = SyncStatus.IDLE
        // Each emission from any of the three sources stamps lastRefreshed with the current time.
        lastRefreshed = MediatorLiveData<Long?>().apply {
            addSource(connectivityStatus) { value = System.currentTimeMillis() }
            addSource(lastSynced) { value = System.currentTimeMillis() }
            addSource(latestDataPoint) { value = System.currentTimeMillis() }
        }
        // Seeds the connectivity mediator's sources before any data update has arrived.
        fusedRelayDeviceLiveData.value = fusedRelayDevice
        this.internalSignalQualityLiveData.value = UserDeviceSignalQuality.from(userDeviceData.signalQuality)
        // Runs asynchronously, so latestDataPoint can still be empty right after construction.
        uiDispatch {
            evaluateLatestDataPoint()
        }
    }
}
