/*
 * Requires a firmware update only when some offered image is not of the SUB_1_GHZ type. A map
 * holding just a SUB_1_GHZ image yields false.
 */
package com.cymetor.core.usecase.updatefw

import com.cymetor.core.util.FirmwareImage
import com.cymetor.core.util.FirmwareImageType

class MerlinFwUpgradeNecessityChecker : FwUpdateNecessityChecker {
    override fun isUpdateRequired(availableUpdates: Map<FirmwareImageType, FirmwareImage>): Boolean {
        val imagesExclSub1Ghz = availableUpdates.filterNot { it.key == FirmwareImageType.SUB_1_GHZ }
        return imagesExclSub1Ghz.isNotEmpty()
    }
}
