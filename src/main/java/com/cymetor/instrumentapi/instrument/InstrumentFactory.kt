/*
 * Turns a BLE scan result into an Instrument subclass, chosen by which known service UUID the
 * device advertises. The serial number comes from the first manufacturer-specific data entry for
 * Instrument.MANUFACTURER_ID, parsed by BleScanRecord. If the scan record, its service UUIDs, that
 * data or the serial number is missing, or if no known UUID matches, a NullInstrument with an
 * empty serial is returned. Either way, the method always returns an Instrument.
 */
package com.cymetor.instrumentapi.instrument

import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.ParcelUuid

import com.cymetor.instrumentapi.instrument.hub.HubInstrument
import com.cymetor.instrumentapi.instrument.wave.WaveInstrument
import com.cymetor.instrumentapi.instrument.wave2.Wave2Instrument
import com.cymetor.instrumentapi.instrument.wavemini.WaveMiniInstrument
import com.cymetor.instrumentapi.instrument.waveplus.WavePlusInstrument
import com.cymetor.instrumentapi.scanner.BleScanRecord

class InstrumentFactory(val context : Context) {

    companion object {
        const val TAG = "InstrumentFactory"
    }

    fun getInstrument(scanResult: ScanResult): Instrument {
        // Default result, kept whenever any lookup below yields null.
        var instrument : Instrument = NullInstrument(context, "", scanResult)
        scanResult.scanRecord?.serviceUuids?.let { serviceUuids ->
           BleScanRecord.from(scanResult.scanRecord).getManufacturerSpecificData(Instrument.MANUFACTURER_ID)?.let { scanResultData  ->
                val serialNumber = scanResultData.first().serialNumber

                serialNumber?.let {
                    // The checks run in order and the first match wins. A record that advertises
                    // several of these UUIDs therefore gets the earliest type listed: Hub, then
                    // Wave, Wave Plus, Wave 2 and Wave Mini.
                    instrument = when {
                        serviceUuids.contains(ParcelUuid.fromString("B42E77DE-ADE7-11E4-89D3-123B93F75CBA")) -> {
                           getHub(serialNumber, scanResult)
                        }
                        // UUID parsing ignores hex letter case, so the lowercase digits here give
                        // the same value as uppercase.
                        serviceUuids.contains(ParcelUuid.fromString("B42E1f6E-ADE7-11E4-89D3-123B93f75CBA")) -> {
                           getWave(serialNumber, scanResult)
                        }
                        serviceUuids.contains(ParcelUuid.fromString("B42E1C08-ADE7-11E4-89D3-123B93F75CBA")) -> {
                           getWavePlus(serialNumber, scanResult)
                        }
                        serviceUuids.contains(ParcelUuid.fromString("B42E4A8E-ADE7-11E4-89D3-123B93F75CBA")) -> {
                            getWave2(serialNumber, scanResult)
                        }
                        serviceUuids.contains(ParcelUuid.fromString("B42E3882-ADE7-11E4-89D3-123B93F75CBA")) -> {
                            getWaveMini(serialNumber, scanResult)
                        }
                        else -> instrument
                    }
                }
            }
        }
        return instrument
    }

    private fun getHub(serialNumber: String, scanResult: ScanResult): Instrument =
        HubInstrument(context, serialNumber, scanResult)

    private fun getWaveMini(serialNumber: String, scanResult: ScanResult): Instrument =
        WaveMiniInstrument(context, serialNumber, scanResult)

    private fun getWave(serialNumber: String, scanResult: ScanResult): Instrument =
        WaveInstrument(context, serialNumber, scanResult)

    private fun  getWavePlus(serialNumber: String, scanResult: ScanResult): Instrument =
        WavePlusInstrument(context, serialNumber, scanResult)


    private fun getWave2(serialNumber: String, scanResult: ScanResult): Instrument =
        Wave2Instrument(context, serialNumber, scanResult)
}
