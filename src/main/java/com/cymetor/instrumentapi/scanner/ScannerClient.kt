/*
 * Finds BLE instruments for a ScanRequest and reports them through an InstrumentScanCallback.
 * findDevices first fills the shared results list with requested serial numbers that DeviceHolder
 * reports as connected. If those cover every requested serial number, it completes at once;
 * otherwise it registers a ScannerObserver with the BleScanner. Each device the scanner reports is
 * filtered and appended to results, and the whole list is sent after each update. The scan task
 * ends early once every requested serial number is present.
 */
package com.cymetor.instrumentapi.scanner

import com.cymetor.core.entities.instrument.InstrumentType
import com.cymetor.instrumentapi.DeviceHolder
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.instrumentapi.instrument.hub.HubInstrument
import com.cymetor.instrumentapi.instrument.wave.WaveInstrument
import com.cymetor.instrumentapi.instrument.wave2.Wave2Instrument
import com.cymetor.instrumentapi.instrument.wavemini.WaveMiniInstrument
import com.cymetor.instrumentapi.instrument.waveplus.WavePlusInstrument
import com.cymetor.utilities.Try
import java.util.UUID

open class ScannerClient(provider: ScannerProvider) {
    private var bleScanner: BleScanner = provider.getScanner()
    /**
     * Shared by findDevices and every observer callback and cleared on each findDevices call;
     * callbacks receive this same list object, so they see later additions and clears.
     */
    private val results: ArrayList<InstrumentScanResult> = arrayListOf()
    private val deviceHolder = DeviceHolder.INSTANCE

    fun restartBluetoothAdapter(onCompletion: (Try<Unit>) -> Unit) {
        bleScanner.restartBluetoothAdapter(onCompletion)
    }

    /**
     * An empty serialNumbersToFind never counts as fulfilled, so a full timed scan always runs,
     * and matchOnSerialNumber then accepts any serial number.
     */
    fun findDevices(scanRequest: ScanRequest, callback: InstrumentScanCallback) {
        results.clear()
        val serialNumbersToFind = scanRequest.serialNumbersToFind
        putFoundAndConnectedDevicesInResultList(serialNumbersToFind)

        if (scanRequestFulfilled(serialNumbersToFind)) {
            callback.scanCompleted(results)
        } else {
            startBluetoothScan(scanRequest, callback, serialNumbersToFind)
        }
    }

    private fun startBluetoothScan(scanRequest: ScanRequest, callback: InstrumentScanCallback, serialNumbersToFind: List<String>) {
        // A new random observerId for each scan lets endScanTask target just this task.
        val scannerObserver = object : ScannerObserver(UUID.randomUUID()) {
            override fun scanStarted() {
                callback.scanStarted()
            }

            // resultsUpdated fires for every reported device, even one the filter drops, so
            // callers can receive an unchanged list.
            override fun scanResultUpdated(resultDevice: Instrument) {
                filterDevice(scanRequest, resultDevice)
                callback.resultsUpdated(results)

                if (scanRequestFulfilled(serialNumbersToFind)) {
                    bleScanner.endScanTask(this.observerId)
                }
            }

            override fun scanCompleted() {
                putFoundAndConnectedDevicesInResultList(serialNumbersToFind)
                callback.scanCompleted(results)
            }

            override fun onScannerError(error: ScannerException) {
                bleScanner.endScanTask(this.observerId)
                callback.onScannerError(error)
            }
        }

        bleScanner.addScanTask(scanRequest.durationMillis, scannerObserver)
    }

    /**
     * Adds only devices that are connected and have a scan address; the request's type, purpose
     * and RSSI limits are not applied on this path.
     */
    private fun putFoundAndConnectedDevicesInResultList(serialNumbersToFind: List<String>) {
        for (sn in serialNumbersToFind) {
            if (isConnected(sn)) {
                deviceHolder.getInstrument(sn)?.let { i ->
                    i.scanResultData.address?.let {
                        addToResults(i, sn, it, i.scanResultData.rssi)
                    }
                }
            }
        }
    }

    /**
     * The InstrumentType comes from the instrument's class, and a hub always records hub-connected
     * as false. Any class not matched above gets UNKNOWN with empty addresses and
     * Integer.MIN_VALUE RSSI, and the given address and rssi are discarded.
     */
    private fun addToResults(device: Instrument, sn: String, address: String, rssi: Int) {
        when (device) {
            is HubInstrument -> {
                results.add(
                        InstrumentScanResult(
                                sn,
                                InstrumentType.HUB,
                                address,
                                device.ethernetMacAddress(),
                                rssi,
                                false)
                )
            }
            is WaveInstrument -> {
                results.add(
                        InstrumentScanResult(
                                sn,
                                InstrumentType.WAVE,
                                address,
                                device.ethernetMacAddress(),
                                rssi,
                                device.scanResultData.isHubConnected())
                )
            }
            is WavePlusInstrument -> {
                results.add(InstrumentScanResult(
                        sn,
                        InstrumentType.WAVE_PLUS,
                        address,
                        device.ethernetMacAddress(),
                        rssi,
                        device.scanResultData.isHubConnected())
                )
            }
            is WaveMiniInstrument -> {
                results.add(InstrumentScanResult(
                        sn,
                        InstrumentType.WAVE_MINI,
                        address,
                        device.ethernetMacAddress(),
                        rssi,
                        device.scanResultData.isHubConnected())
                )
            }
            else -> {
                results.add(InstrumentScanResult(
                        sn,
                        InstrumentType.UNKNOWN,
                        "",
                        "",
                        Integer.MIN_VALUE,
                        false)
                )
            }
        }
    }

    private fun isConnected(sn: String): Boolean {
        return deviceHolder.getInstrument(sn)?.isConnected() == true
    }


    /**
     * Returns at the first failed check, in order serial number, type, purpose, RSSI; an
     * instrument with a null address is also skipped.
     */
    private fun filterDevice(scanRequest: ScanRequest, i: Instrument) {
        val serialNumber = i.serialNumber
        if (!matchOnSerialNumber(scanRequest.serialNumbersToFind, serialNumber)) return
        if (!matchOnType(scanRequest.instrumentTypes, i.instrumentType)) return
        if (!matchOnPurpose(scanRequest.purpose, i)) return
        // Example: with minimumRssi -80, a device at -85 is dropped and one at -80 is kept.
        if (i.scanResultData.rssi < scanRequest.minimumRssi) return
        val address = i.scanResultData.address
        if (address != null) {
            // The hub-connected flag is only read for WavePlus, WaveMini and Wave2; every other
            // type reports false.
            val isHubConnected = (i is WavePlusInstrument || i is WaveMiniInstrument || i is Wave2Instrument) && i.scanResultData.isHubConnected()
            val e = InstrumentScanResult(
                    serialNumber,
                    i.instrumentType,
                    address,
                    i.ethernetMacAddress(),
                    i.scanResultData.rssi,
                    isHubConnected)
            // Duplicate detection uses InstrumentScanResult.equals, so whether a repeat sighting
            // with a changed RSSI is added again depends on that class's equality.
            if (!results.contains(e)) {
                results.add(e)
            }
        }
    }

    private fun matchOnSerialNumber(serialNumbersToFind: List<String>, serialNumber: String): Boolean {
        return serialNumbersToFind.isEmpty() || serialNumbersToFind.contains(serialNumber)
    }

    /**
     * ANY does not accept everything: it rejects instruments whose scan data says they are
     * hub-connected. Only DEBUG accepts all.
     */
    private fun matchOnPurpose(purpose: ScanPurpose, i: Instrument): Boolean {
        return when (purpose) {
            ScanPurpose.PAIRING -> i.isConfiguredForPairing()
            ScanPurpose.ANY -> !i.scanResultData.isHubConnected()
            ScanPurpose.DEBUG -> true
        }
    }

    /**
     * InstrumentType.ANY anywhere in the list accepts every type; an empty list matches nothing.
     */
    private fun matchOnType(typesToFind: List<InstrumentType>, actualType: InstrumentType): Boolean {
        return when {
            typesToFind.contains(InstrumentType.ANY) -> true
            else -> typesToFind.contains(actualType)
        }
    }

    /**
     * Only the presence of each serial number is checked, so an UNKNOWN entry from addToResults
     * still counts as found.
     */
    private fun scanRequestFulfilled(serialNumbersToFind: List<String>): Boolean {
        if (serialNumbersToFind.isEmpty()) return false
        for (sn in serialNumbersToFind) {
            if (resultsContains(sn).not()) {
                return false
            }
        }
        return true
    }

    private fun resultsContains(serialNumber: String): Boolean {
        for (result in results)
            if (result.serialNumber == serialNumber) {
                return true
            }

        return false
    }
}
