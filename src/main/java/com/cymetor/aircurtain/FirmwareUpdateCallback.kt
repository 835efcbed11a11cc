/*
 * Translates firmware-update events into calls of fn with an update state, a whole-number
 * percentage and an optional error, each call made inside ui. The progress field keeps the last
 * rounded percentage, so started and aborted report that value too. completed forces the
 * percentage to 100.
 */
package com.cymetor.aircurtain

import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.waveplus.oad.OadProgressCB
import com.cymetor.instrumentapi.instrument.waveplus.oad.UpdatedFirmwareImages
import com.cymetor.utilities.ui
import kotlin.math.roundToInt

class FirmwareUpdateCallback(
    val fn: (
        CymetorDevice.FwUpdateState,
        Int,
        Throwable?
    ) -> Unit
) : OadProgressCB {
    /**
     * Starts at 0, so a started event that arrives before any progress update reports 0.
     */
    var progress: Int = 0

    override fun started(fwImagesCountToBeTransferred: Int) {
        ui {
            fn(
                CymetorDevice.FwUpdateState.FW_UPDATE_IN_PROGRESS,
                progress,
                null
            )
        }
    }

    /**
     * The abort reason is passed to fn as the error with the last known progress, and
     * updatedImages is ignored.
     */
    override fun aborted(
        abortReason: BleException,
        updatedImages: UpdatedFirmwareImages?
    ) {
        ui {
            fn(
                CymetorDevice.FwUpdateState.FW_UPDATE_ERROR,
                progress,
                abortReason
            )
        }
    }

    override fun progressUpdate(
        status: OadProgressCB.OadStatus,
        progressPercent: Double
    ) {
        // roundToInt rounds to the nearest whole number with halves going up, e.g. 49.5 becomes 50
        // and 12.4 becomes 12.
        progress = progressPercent.roundToInt()
        ui {
            fn(
                when (status) {
                    // An OAD status of COMPLETED maps to REBOOTING, not COMPLETE; only completed()
                    // sends FW_UPDATE_COMPLETE.
                    OadProgressCB.OadStatus.COMPLETED -> CymetorDevice.FwUpdateState.FW_UPDATE_REBOOTING
                    OadProgressCB.OadStatus.PREPARING, OadProgressCB.OadStatus.TRX_IN_PROGRESS, OadProgressCB.OadStatus.WRITING_HEADER ->
                        CymetorDevice.FwUpdateState.FW_UPDATE_IN_PROGRESS
                },
                progress,
                null
            )
        }
    }

    override fun completed(versions: UpdatedFirmwareImages) {
        progress = 100
        ui {
            fn(

                CymetorDevice.FwUpdateState.FW_UPDATE_COMPLETE,
                progress,
                null
            )
        }
    }
}
