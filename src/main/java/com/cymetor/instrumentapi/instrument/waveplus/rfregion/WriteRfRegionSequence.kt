package com.cymetor.instrumentapi.instrument.waveplus.rfregion

import com.cymetor.core.entities.Region
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.utilities.Try

import java.util.HashMap

/**
 * This sequence writes the RF region to the device and pauses briefly before returning the result.
 */
class WriteRfRegionSequence(private val gattClient: GattClient, private val atGattProfile: AtGattProfile, private val firmwareVersions: HashMap<FirmwareImageType, String>) {
    /**
     * A new command is created for each call, and the calling thread then sleeps 500 ms even when
     * the write failed or the region did not match.
     */
    fun execute(rfRegion: Region): Try<Region> {
        val result = WriteRfRegionCommand(gattClient, atGattProfile, firmwareVersions).write(rfRegion)
        Thread.sleep(500)
        return result
    }
}
