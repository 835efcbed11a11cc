package com.cymetor.instrumentapi.instrument.waveplus.rfregion

import com.cymetor.core.entities.Region
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.utilities.Try

import java.util.HashMap

/**
 * This sequence reads the RF region from the device and pauses briefly before returning the result.
 */
class GriffinReadRfRegionSequence(private val gattClient: GattClient, private val atGattProfile: AtGattProfile,
                                  private val firmwareVersions: HashMap<FirmwareImageType, String>) {
    fun execute(): Try<Region> {
        val result : Try<Region> = ReadRfRegionCommand(gattClient, atGattProfile, firmwareVersions).readRFRegion()
        // Blocks the calling thread for 500 ms after every read, including failed ones, before the
        // result is handed back.
        Thread.sleep(500)
        return result
    }
}
