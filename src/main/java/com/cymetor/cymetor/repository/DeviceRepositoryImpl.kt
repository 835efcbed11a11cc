/*
 * Keeps an in-memory cache of the user's paired devices, keyed by serial, that mirrors the
 * UserDeviceData rows in the main Realm and publishes it as LiveData. Cloud results are written to
 * Realm through coroutine transactions. The Realm change listener registered in init then
 * reconciles the cache through updateAll, so written data reaches observers only after that
 * listener fires. Firmware checks either download and CRC-check one image per chip or, for
 * first-generation Wave Classic serials, load a bundled asset. syncAll must run on the main
 * dispatcher; it fans per-device cloud, virtual-sensor and Bluetooth steps out as jobs and joins
 * each phase before starting the next.
 */
package com.cymetor.cymetor.repository

import android.content.res.AssetManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.cloud.CymetorApi
import com.cymetor.cymetor.cloud.DeviceMetaData
import com.cymetor.cymetor.cloud.LocationInfo
import com.cymetor.cymetor.cloud.ReqAddInstrument
import com.cymetor.cymetor.cloud.ReqCheckAvailability
import com.cymetor.cymetor.cloud.ReqLocation
import com.cymetor.cymetor.cloud.ReqPutSegment
import com.cymetor.cymetor.cloud.SegmentInfo
import com.cymetor.cymetor.models.ApiAppError
import com.cymetor.cymetor.models.GeoLocation
import com.cymetor.cymetor.models.LocationName
import com.cymetor.cymetor.models.Response
import com.cymetor.cymetor.models.StateAppError
import com.cymetor.cymetor.models.data.CurrentSensorData
import com.cymetor.cymetor.models.data.UserDeviceData
import com.cymetor.cymetor.models.data.UserDeviceSignalQuality
import com.cymetor.cymetor.models.data.UserDeviceType
import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.models.device.HubUserDeviceImpl
import com.cymetor.cymetor.models.device.UserDevice
import com.cymetor.cymetor.models.device.UserDeviceRelay
import com.cymetor.cymetor.models.device.UserDeviceRelayType
import com.cymetor.cymetor.models.device.WaveClassicGen1UserDevice
import com.cymetor.cymetor.models.device.WaveClassicGen2UserDevice
import com.cymetor.cymetor.models.device.WaveMiniUserDevice
import com.cymetor.cymetor.models.device.WavePlusUserDevice
import com.cymetor.cymetor.persistence.RealmConfigManager
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.utils.ISO8601DateFormat
import com.cymetor.cymetor.utils.androidVersion
import com.cymetor.cymetor.utils.cloudError
import com.cymetor.cymetor.utils.coroutineTransact
import com.cymetor.cymetor.utils.isCloudError
import com.cymetor.cymetor.utils.isMain
import com.cymetor.cymetor.utils.onLoaded
import com.cymetor.cymetor.utils.tryNetworkIO
import com.cymetor.cymetor.utils.type
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.core.util.FirmwareImage
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.core.util.VersionMatcher
import com.cymetor.instrumentapi.scanner.ScannerException
import com.cymetor.reporting.Reporting
import com.cymetor.utilities.Log
import com.cymetor.utilities.ui
import io.realm.RealmChangeListener
import io.realm.RealmResults
import java.io.IOException
import java.io.InputStream
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.zip.CRC32
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Owns devicesMap and the published device list. The cache is changed only by the sign-out
 * observer in init and by updateAll, and both end by publishing through updateLiveData.
 */
class DeviceRepositoryImpl(private val credentialRepository: CredentialRepository,
                           private val realmConfigManager: RealmConfigManager,
                           internal val bluetoothServiceRepository: BluetoothServiceRepository,
                           private val userRepository: UserRepository,
                           private val customerSupportRepository: CustomerSupportRepository,
                           internal val cymetorApi: CymetorApi) : DeviceRepository {

    companion object {
        internal val TAG = DeviceRepositoryImpl::class.java.simpleName

        /**
         * Date of last FW released for Wave 1 devices using old FW releases scheme.
         */
        private val WAVE1_LATEST_FIRMWARE_DATE = "2020-06-22".getDate()

        /**
         * Matches only whole strings made of a four-digit year and a one- or two-digit month and
         * day, separated by dashes. A dotted version such as 2.3.1 fails the match and gets no
         * bundled update.
         */
        private val REGEX_YYYY_MM_DD = Regex("\\d{4}-\\d{1,2}-\\d{1,2}")

        /**
         * Parses a dash-separated year-month-day string as midnight GMT, so comparisons between
         * two such strings do not depend on the device's time zone. A non-numeric part throws
         * NumberFormatException, and fewer than three parts throws IndexOutOfBoundsException from
         * the destructuring.
         */
        private fun String.getDate(): Date {
            val cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
            val (year, monthOfYear, dayOfMonth) = split("-").map { it.toInt() }
            cal[Calendar.YEAR] = year
            // Calendar months are zero-based, so a month part of 3 is stored as index 2.
            cal[Calendar.MONTH] = monthOfYear - 1
            cal[Calendar.DAY_OF_MONTH] = dayOfMonth
            // getInstance starts from the current time, so the time fields are zeroed. Otherwise
            // two parses of the same string would differ by milliseconds and before() would give
            // unstable results.
            cal[Calendar.HOUR_OF_DAY] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MILLISECOND] = 0
            return cal.time
        }

        // Asset path of the latest Wave 1 firmware image.
        private const val WAVE1_FW_ASSET_PATH = "W1-2020-06-22/COR9000B-2006221-encrypted-image-0x166A.txt"

        // Timeout after which a disabled BLE sync flag is reset.
        private val BLE_SYNC_DISABLE_RESET_TIMEOUT = TimeUnit.MILLISECONDS.convert(
                5, TimeUnit.MINUTES)
    }

    /**
     * The Realm instance used by every query, listener and coroutineTransact call in this class.
     */
    private val mainRealm = realmConfigManager.mainRealm

    /**
     * LinkedHashMap keeps insertion order, so the published list shows devices in the order they
     * first entered the cache.
     */
    private val devicesMap: MutableMap<String, UserDevice> = LinkedHashMap()

    /**
     * Kept as a field so the async query and the change listener attached in init stay referenced
     * for the repository's lifetime.
     */
    private val deviceData: RealmResults<UserDeviceData>

    /**
     * Mutable backing for devicesLiveData; only updateLiveData assigns it.
     */
    private val devicesInternalLiveData: MutableLiveData<List<UserDevice>> = MutableLiveData()
    override val devicesLiveData: LiveData<List<UserDevice>> = devicesInternalLiveData

    /**
     * Setting false schedules a check through ui with the five-minute timeout (300000 ms). If the
     * flag is still false when the check runs, it is turned back on and an error is logged. Each
     * false assignment schedules its own check.
     */
    override var bleSyncEnabled: Boolean = true
        set(value) {
            field = value

            // Re-enable BLE sync after a timeout in case the flag is never reset.
            if (!value) {
                ui(BLE_SYNC_DISABLE_RESET_TIMEOUT) {
                    // Rechecks the flag when the check runs, so a caller that already set it back
                    // to true is left alone. The assignment below re-enters the setter with true,
                    // which schedules nothing.
                    if (!bleSyncEnabled) {
                        bleSyncEnabled = true
                        Log.e(TAG, "Resetting BLE sync flag", Exception("Ble sync flag was not reset"))
                    }
                }
            }
        }

    init {
        // Only a false value (signed out) empties the cache and publishes an empty list; true and
        // null are ignored.
        credentialRepository.isAuthenticated().observeForever {
            if (it == false) {
                Log.d(TAG, "Signed out, clearing caches.")
                devicesMap.clear()
                updateLiveData()
            }
        }

        // findAllAsync returns at once, and the listener fires when loading completes and on later
        // changes to UserDeviceData. It is the only path by which Realm rows reach the cache.
        deviceData = mainRealm.where(UserDeviceData::class.java).findAllAsync().apply {
            addChangeListener(RealmChangeListener<RealmResults<UserDeviceData>> {
                Log.d(TAG, "Local device data update received")
                // Results that are still loading or invalid are skipped, since updateAll throws on
                // invalid results.
                if (it.isLoaded && it.isValid) {
                    updateAll(it)
                }
            })
        }
    }

    /**
     * Reads the last published list rather than devicesMap, so it returns null for every serial
     * until updateLiveData has run at least once.
     */
    override operator fun get(serial: String): UserDevice? = devicesLiveData.value?.find { it.serial == serial }

    /**
     * Answers from the cache, which mirrors stored Realm rows, not from a cloud check.
     */
    override fun isPaired(serial: String): Boolean = devicesMap.containsKey(serial)

    /**
     * Only connected device types can be linked; a missing connectivity status counts as not
     * linked.
     */
    override fun isLinked(serial: String): Boolean {
        val device = devicesMap[serial]
        return device is ConnectedUserDevice &&
                device.connectivityStatus.value?.isLinkedToHub == true
    }

    /**
     * Runs the configuration write as a single Realm coroutine transaction and passes the relay
     * type through as given, null included.
     */
    override suspend fun setConfiguration(device: UserDevice, relayDevice: UserDeviceRelayType?) {
        mainRealm.coroutineTransact(DeviceRepositoryImplSetConfigurationTransaction(device, relayDevice))
    }

    /**
     * Treats the cloud account as the source of truth: local rows missing from it are deleted,
     * every cloud device is then written, and finally the user is persisted. With local A and B
     * and cloud B and C, A is deleted, B is updated and C is created. The Realm listener then
     * evicts A from the cache and adds C.
     */
    override suspend fun syncFromCloud() {
        // A null result means the request could not be made. In that case this method only logs
        // and returns without throwing, as it also does on a cloud error.
        val result = tryNetworkIO { cymetorApi.me() }
        val me = result?.body()

        when {
            result == null -> Log.w(TAG, "Network unavailable")
            result.isCloudError() -> Log.w(TAG, "Network error: ${result.cloudError()}")
            // A successful response with no body is thrown to the caller instead of being logged.
            me == null -> throw IllegalStateException("Empty body with successful response.")
            else -> {
                val localDevices: MutableList<String> = ArrayList()

                //
                //  Delete devices not on cloud
                //

                val cloudDevices: Map<String, DeviceMetaData> = me.devices.associateBy { it.serialNumber }
                val localDevicesData = mainRealm.where(UserDeviceData::class.java).findAllAsync().onLoaded()

                localDevicesData.forEach { device ->
                    if (!cloudDevices.containsKey(device.serialNumber)) {
                        Log.d(TAG, "Device ${device.serialNumber} was unpaired on cloud, deleting.")
                        localDevices.add(device.serialNumber)
                    }
                }

                // Deletions commit in one transaction ahead of the per-device writes. Only serials
                // absent from the cloud list are passed, so a device present on both sides is
                // kept.
                mainRealm.coroutineTransact(SerialsFromCloudDeleter(localDevices))

                //
                //  Add or update new devices
                //

                me.devices.forEach {
                    // Each device is written in its own transaction, in cloud order. Unsupported
                    // types return early inside createOrUpdate and the loop moves on.
                    createOrUpdate(it)
                }

                //
                //  Update user information
                //

                userRepository.persistUser(me)
            }
        }
    }

    /**
     * Copies one cloud device into its UserDeviceData row, creating the row when the serial is
     * new. Current sensor values are written only when the cloud sample is newer than the stored
     * one.
     */
    private suspend fun createOrUpdate(cloudDevice: DeviceMetaData) {
        // A device whose type cannot be resolved is reported and skipped, leaving any existing
        // local row untouched.
        val userDeviceType = cloudDevice.type()
        if (userDeviceType == null) {
            Reporting.log(Exception("Cloud returned an unsupported device: ${cloudDevice.serialNumber}"))
            return
        }

        mainRealm.coroutineTransact { realm ->
            Log.d(TAG, "Updating device (${cloudDevice.serialNumber}) from cloud:")

            // Looks the row up by serial. When it is absent, a new object is built outside Realm
            // and only stored by copyToRealmOrUpdate at the end of the block.
            val deviceData = realm.where(UserDeviceData::class.java)
                    .equalTo("serialNumber", cloudDevice.serialNumber)
                    .findFirst() ?: run {
                Log.d(TAG, "  Created a new UserDeviceData object.")
                UserDeviceData().apply { serialNumber = cloudDevice.serialNumber }
            }

            deviceData.apply {
                locationId = cloudDevice.locationId
                locationName = cloudDevice.locationName
                roomName = cloudDevice.roomName
                type = userDeviceType.index
                batteryLevel = cloudDevice.batteryPercentage
                startTimeMs = cloudDevice.segmentStart.time
                // The cloud signal quality is stored as its converted code. relayDevice below is
                // stored as null whenever UserDeviceRelay.from returns null.
                signalQuality = UserDeviceSignalQuality.from(cloudDevice.signalQuality).code
                relayDevice = UserDeviceRelay.from(cloudDevice.relayDevice)?.type
                lng = cloudDevice.lng
                lat = cloudDevice.lat

                Log.d(TAG, "  locationId: $locationId")
                Log.d(TAG, "  locationName: $locationName")
                Log.d(TAG, "  roomName: $roomName")
                Log.d(TAG, "  type: $type")
                Log.d(TAG, "  batteryLevel: $batteryLevel")
                Log.d(TAG, "  startTimeMs: $startTimeMs")
                Log.d(TAG, "  signalQuality: $signalQuality")
                Log.d(TAG, "  relayDevice: $relayDevice")
                Log.d(TAG, "  lng: $lng")
                Log.d(TAG, "  lat: $lat")
            }

            // Sensor values are written only if three conditions hold: the cloud sent a latest
            // sample, the value list is non-empty, and the sample time is later than the stored
            // recordedTimeMs (no stored data counts as 0). For example, a stored time of 1000 and
            // a sample at 900 leave the values unchanged.
            cloudDevice.latestSample?.let { sample ->
                if (cloudDevice.currentSensorValues.isNotEmpty() && sample.time > (deviceData.currentSensorData?.recordedTimeMs
                                ?: 0L)) {
                    Log.d(TAG, "  Writing current sensor data:")

                    // Reuses the existing sensor object when there is one, so fields the cloud did
                    // not send keep their old values.
                    val currentSensorData = deviceData.currentSensorData ?: realm.createObject(CurrentSensorData::class.java)

                    currentSensorData.recordedTimeMs = sample.time

                    // Each value is routed by its type string. Any type outside these six throws
                    // IllegalStateException out of the transaction block.
                    cloudDevice.currentSensorValues.forEach {
                        when (it.type) {
                            "pressure" -> currentSensorData.pressure = it.value
                            "radonShortTermAvg" -> currentSensorData.radon = it.value
                            "co2" -> currentSensorData.co2 = it.value
                            "voc" -> currentSensorData.voc = it.value
                            "temp" -> currentSensorData.temperature = it.value
                            "humidity" -> currentSensorData.humidity = it.value
                            else -> throw IllegalStateException("Unexpected type ${it.type}")
                        }
                        Log.d(TAG, "    $it")
                    }

                    // Assigned back so that a newly created sensor object is attached to the row.
                    deviceData.currentSensorData = currentSensorData

                    //
                    //   Clear transient configuration the cloud has already applied
                    //

                    deviceData.transientConfiguration?.let { tc ->
                        Log.d(TAG, "  Transient configuration:")
                        // A pending relay change is cleared only when the cloud now reports the
                        // same relay code and the sample is at or after the change time. With
                        // relayDeviceTime 5000, a sample at 5000 clears it and one at 4999 keeps
                        // it. This check runs only when newer sensor data was written above.
                        tc.relayDevice?.let { relay ->
                            if (cloudDevice.relayDevice?.code == relay && sample.time >= tc.relayDeviceTime) {
                                tc.relayDevice = null
                                Log.d(TAG, "    Cleared relayDevice.")
                            }
                        }
                    }
                }
            }

            // Needed for rows built above, which are not yet managed by Realm. Existing rows are
            // updated in place by primary key.
            realm.copyToRealmOrUpdate(deviceData)
            Log.d(TAG, "  Copied data to Realm layer.")
        }
    }

    /**
     * Dispatches on the type derived from the serial. First-generation Wave Classic uses the
     * bundled image; every other type asks the cloud once per chip.
     */
    override suspend fun checkForUpdate(serialNumber: String, chips: Map<FirmwareImageType, String>): Response<Map<FirmwareImageType, FirmwareImage>> =
            if (UserDeviceType.fromSerial(serialNumber) == UserDeviceType.WAVE_CLASSIC_GEN_1)
                checkForWave1Updates(chips)
            else
                checkForPostGen1Devices(chips, serialNumber)

    /**
     * Only responses that are successful and have a body add an image. A chip whose response is
     * unsuccessful or empty is left out of the map, which means no update for that chip.
     */
    private suspend fun checkForPostGen1Devices(chips: Map<FirmwareImageType, String>, serialNumber: String): Response<Map<FirmwareImageType, FirmwareImage>> {
        val fwMap = mutableMapOf<FirmwareImageType, FirmwareImage>()
        chips.forEach { (fwImage, currentVersion) ->
            val versionMatch = VersionMatcher.matchesOr(currentVersion)
            // Builds the matcher from the chip's current version and hands it, with the serial and
            // chip type, to the request object invoked inside tryNetworkIO.
            val response = tryNetworkIO { DeviceRepositoryImplCheckForPostGen1DevicesFirmwareRequest(this, serialNumber, fwImage, versionMatch)() }
            when {
                // A null response aborts the whole check with NETWORK and discards images already
                // collected for earlier chips.
                response == null -> return Response.fail(ApiAppError.NETWORK)
                response.isSuccessful -> response.body()?.bytes()?.let { firmware ->
                    response.headers().let {
                        // Both headers are required on a successful download; a missing one throws
                        // instead of returning a failure.
                        val fwVersion = it["X-Binary-Version"]
                                ?: throw IllegalStateException("FW version header not present")
                        val crc = it["X-Binary-CRC"]
                                ?: throw IllegalStateException("CRC header not present")

                        // A CRC mismatch on any chip fails the whole check with NETWORK, the same
                        // result as a dropped connection.
                        if (!validateFwImage(firmware, crc)) {
                            return Response.fail(ApiAppError.NETWORK)
                        }

                        fwMap[fwImage] = FirmwareImage(fwImage, fwVersion, firmware)
                    }
                }
            }
        }
        // Returns an empty map when no chip had an update.
        return Response.success(fwMap)
    }

    /**
     * Wave Classic Gen1 firmware updates are bundled as an asset and only offered to devices
     * on the date based release scheme.
     *
     * @param chips the map of chip versions on the device.
     * @return the firmware images to update, empty if there is none.
     */
    private suspend fun checkForWave1Updates(chips: Map<FirmwareImageType, String>): Response<Map<FirmwareImageType, FirmwareImage>> {
        // Without an MSP entry there is nothing to compare, so no update is offered.
        val mspVersion: String = chips[FirmwareImageType.MSP] ?: return Response.success(emptyMap())

        // Only MSP versions in the old date based (yyyy-mm-dd) release scheme are updated
        // from the bundled image.
        if (!REGEX_YYYY_MM_DD.matches(mspVersion)) {
            return Response.success(emptyMap())
        }

        // Devices already on the bundled version or newer have no update.
        if (!mspVersion.getDate().before(WAVE1_LATEST_FIRMWARE_DATE)) {
            // A version equal to the bundled date is not before it, so it also gets no update.
            return Response.success(emptyMap())
        }

        // Reached only for date-scheme versions strictly older than WAVE1_LATEST_FIRMWARE_DATE.
        return loadWave1Fw(CymetorApp.appContext.assets)
    }

    /**
     * Reads the asset on the IO dispatcher. An IOException is logged and returned as a state error
     * instead of propagating.
     */
    private suspend fun loadWave1Fw(assets: AssetManager): Response<Map<FirmwareImageType, FirmwareImage>> =
            withContext(Dispatchers.IO) {
                try {
                    val fwData = assets.open(WAVE1_FW_ASSET_PATH).use { files -> files.load() }
                    // The returned map holds only the MSP chip.
                    return@withContext Response.success(mapOf(FirmwareImageType.MSP to FirmwareImage(FirmwareImageType.MSP, "2020-06-22", fwData)))
                } catch (e: IOException) {
                    Log.e(TAG, "Failed to read wave1 fw from assets", e)
                    Response.fail(StateAppError.stateError())
                }
            }

    /**
     * Computes CRC32 over the whole image and compares its lowercase, unpadded hex form with the
     * header exactly. A checksum of 255 formats as ff, so the header must carry that same form to
     * match.
     */
    private fun validateFwImage(firmware: ByteArray, crc: String): Boolean {
        val expectedCrc = CRC32().apply {
            reset()
            update(firmware)
        }

        val actualCrc = "%x".format(expectedCrc.value)

        return actualCrc == crc
    }

    /**
     * Asks the cloud whether the device can be registered. The error falls back to NETWORK
     * whenever the result or its cloudError() is null, and every failure branch reports that same
     * value.
     */
    override suspend fun isPairable(serialNumber: String?, macAddress: String?, checkCode: String?): Response<Boolean> {
        val result = tryNetworkIO { cymetorApi.checkAvailableForPairing(serialNumber!!, ReqCheckAvailability(macAddress!!, checkCode)) }
        val me = result?.body()
        val cloudError = result?.cloudError() ?: ApiAppError.NETWORK

        return when {
            result == null -> Response.fail(cloudError)
            result.isCloudError() -> Response.fail(cloudError)
            me == null -> Response.fail(cloudError)
            else -> Response.success(me.availableForRegistration)
        }
    }

    /**
     * Registers the device in the cloud with a freshly generated segment id. Only a location that
     * is not marked existing is sent as LocationInfo, and the segment references that location's
     * identifier.
     */
    override suspend fun pair(serial: String, mac: String, name: String, location: LocationName?, geo: GeoLocation?): Response<Unit> {
        val result = tryNetworkIO {
            // One timestamp is reused for the request, the segment and any new location, so all
            // three carry the same time.
            val now = ISO8601DateFormat.parseNow()
            // For an existing location, only its identifier goes into the segment. With no
            // location, the segment's location is null and no LocationInfo is sent. isUserDefined
            // is true only when geo is present and flagged.
            val (locationInfo: LocationInfo?, segmentInfo: SegmentInfo) = if (location != null && !location.isExisting) {
                Pair(LocationInfo(location.identifier,
                        now,
                        geo?.lat,
                        geo?.lng,
                        location.name,
                        geo?.isUserDefined == true),
                        SegmentInfo(UUID.randomUUID().toString(),
                                now,
                                name,
                                location.identifier))
            } else {
                Pair(null, SegmentInfo(UUID.randomUUID().toString(),
                        now,
                        name,
                        location?.identifier))
            }

            cymetorApi.pair(
                    serialNumber = serial,
                    body = ReqAddInstrument(
                            androidVersion(),
                            now,
                            segmentInfo,
                            locationInfo,
                            mac)
            )
        }

        // Nothing is written locally here. The cache gains the device only once its row is written
        // to Realm, as syncFromCloud does.
        return if (result == null || result.isCloudError()) {
            Response.fail(result?.cloudError() ?: ApiAppError.NETWORK)
        } else {
            Response.success(Unit)
        }
    }

    /**
     * Disconnects before the cloud call, so the device stays disconnected even when unpairing then
     * fails.
     */
    override suspend fun unPair(userDevice: UserDevice): Response<Unit> {
        (userDevice as? ConnectedUserDevice)?.disconnect()
        val result = tryNetworkIO { UnPairRequest(this, userDevice)() }

        when {
            // A network failure returns before any local cleanup.
            result == null -> return Response.fail(ApiAppError.NETWORK)
            // A cloud error that carries no specific error falls back to a default ApiAppError.
            result.isCloudError() -> {
                val error = result.cloudError()
                Log.e(TAG, "Failed to un pair device: $error")
                return Response.fail(error ?: ApiAppError())
            }
            else -> {
                bluetoothServiceRepository.unPairDevice(userDevice.serial)
            }
        }

        // After a successful unpair, local data is cleared and the cloud is resynced. Once the
        // cloud no longer lists the serial, syncFromCloud deletes its row and the Realm listener
        // evicts and destroys the cached device. Network and cloud errors inside syncFromCloud are
        // only logged, so success is still returned.
        clearData(userDevice)
        syncFromCloud()

        return Response.success(Unit)
    }

    override suspend fun updateMeta(userDevice: UserDevice,
                                    mac: String?,
                                    lastBleConnection: Long?,
                                    mspFw: String?,
                                    bleFw: String?,
                                    sub1Fw: String?) {
        // Writes the metadata in a single Realm transaction and passes the values through as
        // received, nulls included.
        mainRealm.coroutineTransact(MetaUpdater(userDevice, mac, lastBleConnection, mspFw, bleFw, sub1Fw))
    }

    override suspend fun updateCurrentValues(userDevice: UserDevice, currentValues: String?) {
        // Stores the current values string in a single Realm transaction, passing null through
        // unchanged.
        mainRealm.coroutineTransact(CurrentValuesUpdater(userDevice, currentValues))
    }

    /**
     * Sends the cloud a new segment timestamped now, using the given values or falling back to the
     * device's current ones. Local data is then cleared and resynced, as in unPair.
     */
    override suspend fun editLocation(userDevice: ConnectedUserDevice,
                                      lng: Double?,
                                      lat: Double?,
                                      locationId: String?,
                                      locationName: String?,
                                      roomName: String?): Response<Unit> {

        // Requires either all four location fields or a room name. Passing only lat with a null
        // roomName throws; a roomName alone is accepted, and the location then comes from the
        // device.
        if ((lng == null || lat == null || locationId == null || locationName == null) && (roomName == null)) {
            throw IllegalStateException("Should provide either a location or a room")
        }

        val newLat: Double? = lat ?: userDevice.lat
        val newLng: Double? = lng ?: userDevice.lng
        val newLocationId: String = locationId ?: userDevice.locationId
        val newLocationName: String = locationName ?: userDevice.locationName
        // Without a new room name, the device's current deviceName is sent as the room name.
        val newRoomName: String = roomName ?: userDevice.deviceName
        // The segment and its location share one end time.
        val endTime = Date()

        val result = tryNetworkIO {
            cymetorApi.putSegment(
                    userDevice.serial,
                    ReqPutSegment(UUID.randomUUID().toString(),
                            androidVersion(),
                            endTime,
                            ReqLocation(newLocationId,
                                    newLat,
                                    newLng,
                                    newLocationName,
                                    newRoomName,
                                    androidVersion(),
                                    endTime))
            )
        }

        when {
            result == null -> return Response.fail(ApiAppError.NETWORK)
            // Any non-null cloud error fails the call; a success without a body throws on the next
            // branch.
            result.cloudError() != null -> return Response.fail(result.cloudError()!!)
            result.body() == null -> throw IllegalStateException("Server returned empty body")
        }

        // Local data is cleared only after the cloud has accepted the change.
        clearData(userDevice)
        syncFromCloud()

        return Response.success(Unit)
    }

    /**
     * Clears a connected device's own data first, then runs the Realm clearing transaction.
     */
    private suspend fun clearData(userDevice: UserDevice) {
        (userDevice as? ConnectedUserDevice)?.clearData()
        mainRealm.coroutineTransact(DeviceRepositoryImplClearDataTransaction(userDevice))
    }

    /**
     * Suspends until the scan listener resumes the continuation, or fails at once when Bluetooth
     * is off. Serials are de-duplicated, and a null filter passes an empty serial list to the
     * scan.
     */
    override suspend fun discoverOwnDevices(filter: List<UserDevice>?) = suspendCoroutine<Unit> { cont ->
        val listOfSerials = filter?.map { it.serial }?.toSet()?.toList() ?: emptyList()

        // isBleEnabled must already hold a value; a null value throws NullPointerException here.
        if (bluetoothServiceRepository.isBleEnabled.value!!) {
            bluetoothServiceRepository.scanDevices(listOfSerials, DeviceRepositoryImplDiscoverOwnDevicesScanListener(cont))
        } else {
            cont.resumeWithException(IllegalStateException("Bluetooth is not enabled"))
        }
    }

    /**
     * Starts one job per device through uiDispatch, then joins them in order, so it returns only
     * after every device's sync has finished. Each per-device sync object also receives the shared
     * jobs list.
     */
    private suspend fun doSyncJob(devices: List<UserDevice>, syncDevice: suspend (ConnectedUserDevice) -> Unit) {
        val jobs: MutableList<Job> = ArrayList<Job>()
        devices.forEach { userDevice ->
            jobs.add(uiDispatch { DeviceRepositoryImplDoSyncJobDeviceSync(userDevice, jobs, syncDevice)() })
        }
        jobs.forEach { it.join() }
    }

    /**
     * The phases run in this order: a background Bluetooth scan of devices not relayed by a hub,
     * then cloud down sync and virtual sensors for all devices, then a wait for the scan. After
     * that come Bluetooth down sync with cloud up sync for the scanned devices, and virtual
     * sensors after calculation for all devices. Each doSyncJob phase finishes before the next
     * starts.
     */
    override suspend fun syncAll() {
        if (!isMain()) throw IllegalStateException("Should be invoked in main dispatcher")
        // This is a snapshot, so devices added to or evicted from the cache during the sync are
        // not picked up by any phase.
        val allDevices = devicesMap.values.toList()

        // Devices that are not relayed by a hub.
        val directAssociated: MutableList<UserDevice> = ArrayList()

        allDevices.forEach {
            // A device with any relay other than HUB, including none, counts as directly
            // associated.
            if (UserDeviceRelay.HUB != it.fusedRelayDevice) {
                directAssociated.add(it)
            }
        }

        Log.d(TAG, "Beginning cloud down sync of all devices.")

        //
        // Bluetooth scan for the devices not relayed by a hub
        //
        val bleScanJob = uiDispatch {
            // Scan failures and disabled Bluetooth are only logged, so the cloud phases and the
            // later Bluetooth phase still run.
            try {
                discoverOwnDevices(directAssociated)
            } catch (e: ScannerException) {
                Log.e(TAG, "Failed to scan for devices", e)
            } catch (e: IllegalStateException) {
                Log.e(TAG, "Scan failure, bluetooth disabled?", e)
            }
        }

        //
        //  Sync (fetch) from cloud latest recorded data for all devices
        //

        doSyncJob(allDevices) { DeviceRepositoryImplSyncAllCloudDown(it)() }
        Log.d(TAG, "Cloud down sync of all devices complete")


        //
        //  Sync (fetch) from cloud latest recorded data of virtual sensors
        //

        doSyncJob(allDevices) { DeviceRepositoryImplSyncAllVirtualSensors(it)() }
        Log.d(TAG, "Cloud down sync of all virtual sensors complete")


        //
        // Wait for the bluetooth scan to finish.
        //

        bleScanJob.join()
        Log.d(TAG, "Bluetooth Scan complete")


        Log.d(TAG, "Beginning bluetooth down sync and cloud up sync for all devices parallelly")

        //
        //  Run the bluetooth (down sync) stuff and the cloud up sync in parallel.
        //

        if (CymetorDevice.isScanning().value!!) {
            // Only logs the overlap; the Bluetooth phase runs anyway. isScanning must hold a value
            // or this line throws.
            Log.e(TAG, "Bluetooth scan and sync collision",
                    IllegalStateException("Bluetooth sync started while on going scan."))
        }

        // Runs only for the devices that were scanned above.
        doSyncJob(directAssociated) { DeviceRepositoryImplSyncAllBluetoothAndCloudUp(this, it)() }

        doSyncJob(allDevices) { DeviceRepositoryImplSyncAllVirtualSensorsAfterCalculation(it)() }

        Log.d(TAG, "Sync complete.")
    }

    /**
     * Reconciles the cache with the loaded Realm rows. Serials no longer stored are removed and
     * destroyed, new serials are built by fetch, and existing entries are kept as they are. With
     * cache A, B and rows B, C, A is destroyed, C is fetched, and the published list is B, C.
     */
    private fun updateAll(devices: RealmResults<UserDeviceData>) {
        if (!devices.isValid) {
            throw IllegalStateException("Attempted to load invalid data")
        }

        // This local set of serials shadows the devicesMap field, which the loops below reach
        // through this.
        val devicesMap = devices.map { it.serialNumber }.toSet()
        val evictionSet: MutableSet<String> = mutableSetOf()

        for ((serial, _) in this.devicesMap) {
            if (!devicesMap.contains(serial)) {
                Log.d(TAG, "$serial was deleted on persistence, evicting cache.")
                evictionSet.add(serial)
            }
        }

        // Eviction happens in a second loop because removing entries while iterating the map would
        // throw ConcurrentModificationException.
        for (serial in evictionSet) {
            this.devicesMap.remove(serial)?.destroy()
        }


        for (data in devices) {
            if (!this.devicesMap.containsKey(data.serialNumber)) {
                Log.d(TAG, "${data.serialNumber} is not on cache. Adding to cache.")
                // fetch throws for a row with no type or an unsupported type, which aborts the
                // rest of this update.
                this.devicesMap[data.serialNumber] = fetch(data)
            }
        }

        // Keeps the customer support repository up to date with the current devices.
        customerSupportRepository.userDevicesUpdated(this.devicesMap.values.toList())

        updateLiveData()
    }

    /**
     * Publishes a new list copied from the map, so observers never hold the mutable map. setValue
     * must be called on the main thread.
     */
    private fun updateLiveData() {
        Log.d(TAG, "Updating devices LiveData")

        val devices: MutableList<UserDevice> = mutableListOf()

        for ((_, device) in devicesMap) {
            devices.add(device)
        }

        devicesInternalLiveData.value = devices
    }

    /**
     * Builds the device object for a row. Each non-hub type receives cloud and Realm record
     * repositories scoped to the serial; a hub receives only its data.
     */
    private fun fetch(deviceData: UserDeviceData): UserDevice {
        val serial = deviceData.serialNumber
        val cloudRecordRepository = CloudRecordRepository(cymetorApi, credentialRepository, serial)
        val realmRecordRepository = RealmRecordRepository(realmConfigManager, credentialRepository, serial)

        // A row without a type throws, as does an index that maps to none of the listed types.
        val type: Int = deviceData.type ?: throw IllegalStateException("Device type is unknown.")

        return when (UserDeviceType.fromIndex(type)) {
            UserDeviceType.WAVE_CLASSIC_GEN_1 -> WaveClassicGen1UserDevice(
                    deviceData,
                    this,
                    credentialRepository,
                    cloudRecordRepository,
                    realmRecordRepository,
                    bluetoothServiceRepository,
                    userRepository)
            UserDeviceType.WAVE_CLASSIC_GEN_2 -> WaveClassicGen2UserDevice(
                    deviceData,
                    this,
                    credentialRepository,
                    cloudRecordRepository,
                    realmRecordRepository,
                    bluetoothServiceRepository,
                    userRepository)
            UserDeviceType.WAVE_PLUS_GEN_1 -> WavePlusUserDevice(
                    deviceData,
                    this,
                    credentialRepository,
                    cloudRecordRepository,
                    realmRecordRepository,
                    bluetoothServiceRepository,
                    userRepository)
            UserDeviceType.WAVE_MINI_GEN_1 -> WaveMiniUserDevice(
                    deviceData,
                    this,
                    credentialRepository,
                    cloudRecordRepository,
                    realmRecordRepository,
                    bluetoothServiceRepository,
                    userRepository)
            UserDeviceType.HUB -> HubUserDeviceImpl(deviceData)
            else -> throw IllegalStateException("Unsupported device type: $type")
        }
    }

    /**
     * @return the firmware image type as its chip name
     */
    internal fun FirmwareImageType.chipType(): String = toString()

    /**
     * @return the [InputStream] as a byte array
     */
    private fun InputStream.load(): ByteArray {
        // Sizes the buffer from available() and fills it with a single read call.
        val buf = ByteArray(available())
        read(buf)
        return buf
    }

}
