/*
 * Receives firmware versions as strings keyed by image type, or a BleException.
 */
package com.cymetor.instrumentapi.instrumentops

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.BleException

interface ReadFwVersionsCB {
    fun readError(readFwVersionsError: BleException)
    fun fwVersions(versions: Map<FirmwareImageType, String>)
}
