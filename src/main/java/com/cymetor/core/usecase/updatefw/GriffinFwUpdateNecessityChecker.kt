/*
 * Requires a firmware update whenever any image at all is offered, whatever its type or version.
 * An empty map means no update.
 */
package com.cymetor.core.usecase.updatefw

import com.cymetor.core.util.FirmwareImage
import com.cymetor.core.util.FirmwareImageType

class GriffinFwUpdateNecessityChecker : FwUpdateNecessityChecker {
    override fun isUpdateRequired(
            availableUpdates: Map<FirmwareImageType, FirmwareImage>
    ): Boolean {
        return availableUpdates.isNotEmpty()
    }
}
