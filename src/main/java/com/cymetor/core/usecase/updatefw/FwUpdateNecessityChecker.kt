package com.cymetor.core.usecase.updatefw

import com.cymetor.core.util.FirmwareImage
import com.cymetor.core.util.FirmwareImageType

/**
 * Decides, per instrument model, whether the available firmware images make an update required.
 */
interface FwUpdateNecessityChecker {
    fun isUpdateRequired(availableUpdates: Map<FirmwareImageType, FirmwareImage>): Boolean
}
