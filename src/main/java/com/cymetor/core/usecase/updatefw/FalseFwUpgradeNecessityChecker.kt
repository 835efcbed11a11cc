package com.cymetor.core.usecase.updatefw

import com.cymetor.core.util.FirmwareImage
import com.cymetor.core.util.FirmwareImageType

/**
 * Never reports a firmware update as required.
 */
class FalseFwUpgradeNecessityChecker : FwUpdateNecessityChecker {
    /**
     * The map is ignored, so even non-empty input yields false.
     */
    override fun isUpdateRequired(availableUpdates: Map<FirmwareImageType, FirmwareImage>): Boolean {
        return false
    }
}
