/*
 * Receives firmware versions read from a device and passes them to fn inside ui, wrapped in a Try.
 * A read error becomes Failure, and a successful read becomes a map keyed by exactly the chips of
 * the device's model.
 */
package com.cymetor.aircurtain

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrumentops.ReadFwVersionsCB
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import com.cymetor.utilities.ui

class FirmwareVersionCallback(
    private val device: CymetorDevice,
    val fn: (Try<Map<FirmwareImageType, String>>) -> Unit
) :
    ReadFwVersionsCB {
    override fun readError(readFwVersionsError: BleException) {
        ui {fn(Failure(readFwVersionsError))}

    }

    override fun fwVersions(versions: Map<FirmwareImageType, String>) {
        val serviceTo3VersionString = mutableMapOf<FirmwareImageType, String>()

        device.model.chips.forEach {
            // A chip missing from the reported versions gets "0.0.0", and a reported image type
            // that is not in the model's chip list is dropped.
            serviceTo3VersionString[it] = versions[it] ?: "0.0.0"
        }
        ui {fn(Success(serviceTo3VersionString))}
    }
}
