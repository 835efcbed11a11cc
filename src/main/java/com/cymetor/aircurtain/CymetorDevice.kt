package com.cymetor.aircurtain

import com.cymetor.core.entities.Region
import com.cymetor.core.entities.instrument.InstrumentType
import com.cymetor.core.entities.instrument.InstrumentTypeInference
import com.cymetor.core.usecase.updatefw.FwUpdateNecessityChecker
import com.cymetor.core.util.FirmwareImage
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.deviceio.bleio.OnDisconnectListener
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.DeviceHolder
import com.cymetor.instrumentapi.InteractionClient
import com.cymetor.instrumentapi.fwutil.waveplus.Header
import com.cymetor.instrumentapi.fwutil.waveplus.WavePlusFwImage
import com.cymetor.instrumentapi.instrumentops.FwUpgradeCommand
import com.cymetor.instrumentapi.instrumentops.ReadFwVersions
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.GetSensorValues
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.instrumentapi.instrumentops.ReadCurrentValues
import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings
import com.cymetor.instrumentapi.interactioncontrol.InteractionControlFactory
import com.cymetor.instrumentapi.scanner.InstrumentScanResult
import com.cymetor.instrumentapi.scanner.ScanPurpose
import com.cymetor.instrumentapi.scanner.ScanRequest
import com.cymetor.instrumentapi.scanner.ScannerClient
import com.cymetor.instrumentapi.scanner.ScannerException
import com.cymetor.instrumentapi.scanner.ScannerProvider
import com.cymetor.utilities.Try
import com.cymetor.utilities.ui
import kotlin.coroutines.suspendCoroutine

/**
 * An instrument as the app sees it: found by [scan], one instance per serial, and driven through
 * one interaction that [connect] establishes and [disconnect] ends.
 */
abstract class CymetorDevice(val serial: String, val mac: String, val model: Model) {

    /** The models, with the chips that carry firmware. */
    enum class Model(val chips: List<FirmwareImageType>) {
        Wave1(listOf(FirmwareImageType.MSP, FirmwareImageType.BLE)),
        Wave2(listOf(FirmwareImageType.BLE, FirmwareImageType.MSP, FirmwareImageType.SUB_1_GHZ)),
        WavePlus(listOf(FirmwareImageType.BLE, FirmwareImageType.MSP, FirmwareImageType.SUB_1_GHZ)),
        WaveMini(listOf(FirmwareImageType.BLE, FirmwareImageType.SUB_1_GHZ)),
        Mist(listOf(FirmwareImageType.BLE, FirmwareImageType.SUB_1_GHZ)),
        Hub(emptyList()),
        Unknown(emptyList());

        val isHub: Boolean get() = this == Hub

        /** The measuring instruments: every known model but the hub. */
        val isWave: Boolean get() = this != Hub && this != Unknown

        /** Models with a sub-1 GHz radio can be linked to a hub. */
        val isLinkable: Boolean get() = chips.contains(FirmwareImageType.SUB_1_GHZ)
    }

    enum class FwUpdateState { FW_UPDATE_IN_PROGRESS, FW_UPDATE_REBOOTING, FW_UPDATE_COMPLETE, FW_UPDATE_ERROR }

    abstract val modelName: String
    abstract val defaultUISettings: UISettings
    abstract val fwUpdateNecessityChecker: FwUpdateNecessityChecker

    abstract fun pulse(fn: (Throwable?) -> Unit)
    abstract suspend fun readRfRegion(): Region
    abstract suspend fun writeRfRegion(rfRegion: Region)

    val interactionClient: InteractionClient by lazy {
        InteractionClient(AirCurtain.appContext, null, InteractionControlFactory.createController(AirCurtain.appContext))
    }

    internal val privateConnected = MutableObservable(false)
    val connected: Observable<Boolean> get() = privateConnected

    /** The latest scan result of this device. */
    var scanResult: InstrumentScanResult? = null

    /** The code printed on the device, which the cloud asks for to pair it; empty until known. */
    var checkCode: String = ""

    val rssi: Int get() = scanResult?.rssi ?: Int.MIN_VALUE
    val ethernetMacAddress: String? get() = scanResult?.ethernetMacAddress
    fun isHubConnected(): Boolean = scanResult?.isHubConnected ?: false

    open fun connect(fn: (Throwable?) -> Unit) {
        // The instrument reports a lost connection here (firmware updates detach and restore it).
        DeviceHolder.INSTANCE.getInstrument(serial)?.disconnectListener =
            OnDisconnectListener { ui { privateConnected.value = false } }
        // A running interaction is kept: establishing it again would end it under the new one.
        if (!interactionClient.interactionController.activeInteractions.containsKey(serial)) {
            interactionClient.establishInteraction(serial, true)
        }
        ConnectAction(this, fn)()
    }

    open fun disconnect(fn: (Throwable?) -> Unit) {
        DisconnectAction(this, fn)()
        // Not connected from the moment it is asked for: a caller then connects anew.
        privateConnected.value = false
    }

    fun endInteraction() {
        privateConnected.value = false
        interactionClient.endInteraction(serial)
    }

    /** Phone time of the reading and the values the instrument holds now. */
    open suspend fun readCurrentValues(): Pair<Long, Map<RecordType, Float>> = suspendCoroutine { cont ->
        interactionClient.postCommand(serial, ReadCurrentValues(AirCurtain.appContext, serial, ReadCurrentValuesCallback(cont)))
    }

    /** The samples recorded after [from] (epoch ms), with progress in percent. */
    open fun getSensorValues(from: Long, fn: (Int?, List<BtSample>?, Throwable?) -> Unit) {
        interactionClient.postCommand(serial, GetSensorValues(AirCurtain.appContext, serial, from, SensorValuesCallback(fn)))
    }

    open fun getFirmwareVersion(fn: (Try<Map<FirmwareImageType, String>>) -> Unit) {
        interactionClient.postCommand(serial, ReadFwVersions(AirCurtain.appContext, serial, FirmwareVersionCallback(this, fn)))
    }

    fun isUpdateRequired(availableUpdates: Map<FirmwareImageType, FirmwareImage>): Boolean =
        fwUpdateNecessityChecker.isUpdateRequired(availableUpdates)

    /**
     * Sends the given images over the air; with [writeDefaultUISettings] the default UI settings
     * are written after the BLE image.
     */
    open fun updateFirmware(
        images: Map<FirmwareImageType, FirmwareImage?>,
        writeDefaultUISettings: Boolean = false,
        fn: (state: FwUpdateState, progressInPercent: Int?, error: BleException?) -> Unit
    ) {
        val fwImages = images.mapNotNull { (type, image) ->
            image?.let { type to WavePlusFwImage(it.toString(), it.version, it.data, Header(it.data).apply { initialize() }, type) }
        }.toMap()
        interactionClient.postCommand(serial, FwUpgradeCommand(
            AirCurtain.appContext, serial, fwImages,
            if (writeDefaultUISettings) defaultUISettings else null,
            FirmwareUpdateCallback { state, progress, error -> fn(state, progress, error as? BleException) }
        ))
    }

    fun readUiSettings(fn: (UISettings?, Exception?) -> Unit) = ReadUiSettingsAction(this, fn)()

    fun writeUiSettings(uiSettings: UISettings, fn: (Try<Unit>) -> Unit) = WriteUiSettingsAction(this, uiSettings, fn)()

    fun writeDefaultUiSettings(fn: (Try<Unit>) -> Unit) = writeUiSettings(defaultUISettings, fn)

    override fun toString(): String = "$modelName($serial, $mac)"

    companion object {
        const val TAG = "CymetorDevice"
        private const val SCAN_DURATION_MILLIS = 10_000L

        internal val internal_isScanning = MutableObservable(false)
        internal val currentScanResults = mutableSetOf<CymetorDevice>()
        private val cache = HashMap<String, CymetorDevice>()

        fun isScanning(): Observable<Boolean> = internal_isScanning

        fun clearCache() = synchronized(cache) { cache.clear() }

        /**
         * The device of this serial, made on first use by the model its serial prefix names.
         * @throws IllegalStateException for a serial of no known model.
         */
        fun getDevice(serial: String, mac: String): CymetorDevice = synchronized(cache) {
            cache.getOrPut(serial) {
                when (InstrumentTypeInference.inferFromSerialNumber(serial)) {
                    InstrumentType.WAVE -> Wave1Device(serial, mac)
                    InstrumentType.WAVE2 -> Wave2Device(serial, mac)
                    InstrumentType.WAVE_PLUS -> WavePlusDevice(serial, mac)
                    InstrumentType.WAVE_MINI -> WaveMiniDevice(serial, mac)
                    InstrumentType.WAVE_MIST -> MistDevice(serial, mac)
                    InstrumentType.HUB -> HubDevice(serial, mac)
                    else -> throw IllegalStateException("Unknown device type of $serial")
                }
            }
        }

        /**
         * Scans for the given serials (all devices when empty); each device found is reported
         * once as ONGOING, then DONE, or ERROR.
         */
        fun scan(serialNumbers: List<String> = emptyList(), fn: (ScanStatus, CymetorDevice?, ScannerException?) -> Unit) {
            ScannerClient(ScannerProvider(AirCurtain.appContext)).findDevices(
                ScanRequest(serialNumbers, ScanPurpose.ANY, listOf(InstrumentType.ANY), durationMillis = SCAN_DURATION_MILLIS),
                CymetorDeviceScanCallback(fn)
            )
        }
    }
}
