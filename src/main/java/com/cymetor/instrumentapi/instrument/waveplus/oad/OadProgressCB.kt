/*
 * Reports an update's start with its image count, its progress as a status plus a percentage, and
 * its end as completed with versions or aborted with a cause.
 */
package com.cymetor.instrumentapi.instrument.waveplus.oad

import com.cymetor.instrumentapi.BleException

/**
 * Follows an over-the-air firmware update.
 */
interface OadProgressCB {
    enum class OadStatus { PREPARING, WRITING_HEADER, TRX_IN_PROGRESS, COMPLETED }

    fun started(fwImagesCountToBeTransferred: Int)
    fun aborted(abortReason: BleException, updatedImages: UpdatedFirmwareImages?)
    fun progressUpdate(status: OadStatus, progressPercent: Double)
    fun completed(versions: UpdatedFirmwareImages)
}
