/*
 * Treats any non-empty map of available firmware images as a required update. An empty map means
 * none.
 */
package com.cymetor.core.usecase.updatefw

import com.cymetor.core.util.FirmwareImage
import com.cymetor.core.util.FirmwareImageType

class Wave1UpgradeNecessityChecker : FwUpdateNecessityChecker {
    override fun isUpdateRequired(availableUpdates: Map<FirmwareImageType, FirmwareImage>): Boolean {
        return availableUpdates.isNotEmpty()
    }
}
