/*
 * Wraps one firmware lookup: invoking it queries cymetorApi.firmware for a serial number, chip
 * type and chip version.
 */
package com.cymetor.cymetor.repository

import com.cymetor.core.entities.Region
import com.cymetor.core.util.FirmwareImageType

internal class DeviceRepositoryImplCheckForPostGen1DevicesFirmwareRequest(private val repository: DeviceRepositoryImpl, private val serialNumber: String, private val chipType: FirmwareImageType, private val chipVersion: String) {
        /**
         * The chip type goes through the repository's chipType() extension, and the region is
         * always Region.EUROPE.
         */
        suspend operator fun invoke() = repository.cymetorApi.firmware(serialNumber, with(repository) { chipType.chipType() }, chipVersion, Region.EUROPE)
    }
