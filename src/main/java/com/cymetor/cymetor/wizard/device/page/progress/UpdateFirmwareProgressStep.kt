package com.cymetor.cymetor.wizard.device.page.progress

import android.content.res.Resources
import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.cymetor.R
import com.cymetor.cymetor.wizard.device.DeviceViewModel
import com.cymetor.instrumentapi.BleException

/**
 * Represents a progress step that updates the firmware of a device.
 *
 * The implementation of the logic is delegated to [DeviceViewModel.updateDevice].
 *
 * @param logTag the tag to use along any logging entry.
 * @param resources the app resources.
 * @param handler the object listening to this step's progress.
 * @param isLinking `true` if the device is about to be linked to a cloud account, or `false` if it
 * is about be just paired to the app for local access.
 */
class UpdateFirmwareProgressStep(
    logTag: String, resources: Resources, handler: ResultHandler, private val isLinking: Boolean
) : ProgressStep(logTag, resources, handler) {

    private fun isLinkingLog(): String =
        if (isLinking) {
            "linking"
        } else {
            "pairing"
        }

    override val identifier: String = "UpdateFirmware"

    override val titleResourceId: Int = R.string.device_wizard_progress_firmware

    override val iconResourceId: Int = R.drawable.ic_cymetor_device_download

    /**
     * Progress values from the update callback are used directly as the current operation, so 50
     * means operation 50 of 101. Completion jumps straight to 101.
     */
    override val operationsCount = 101

    override suspend fun onResume(viewModel: DeviceViewModel) {
        try {
            viewModel.updateDevice(isLinking, ::onProgress)

            handler.onDone(this)
        } catch (ex: BleException) {
            handler.onError(
                this,
                "unable to update device's firmware while ${isLinkingLog()} due to a BLE error",
                resources.getString(R.string.device_wizard_err_firmware_update_title),
                resources.getString(
                    R.string.device_wizard_err_firmware_update_message, "[${ex.code}] ${ex.message}"
                ),
                ex
            )
        } catch (ex: Throwable) {
            // A null message is formatted as the text "null".
            handler.onError(
                this,
                "unable to update device's firmware while ${isLinkingLog()}",
                resources.getString(R.string.device_wizard_err_firmware_update_title),
                resources.getString(
                    R.string.device_wizard_err_firmware_update_message, ex.message
                ),
                ex
            )
        }
    }

    /**
     * err is not used. Only state and progress affect this step.
     */
    private fun onProgress(state: CymetorDevice.FwUpdateState, progress: Int, err: BleException?) {
        when (state) {
            CymetorDevice.FwUpdateState.FW_UPDATE_IN_PROGRESS -> currentOperation = progress
            CymetorDevice.FwUpdateState.FW_UPDATE_COMPLETE -> currentOperation = operationsCount
            else -> {}
        }

        // States other than in-progress and complete leave the current operation unchanged but
        // still notify the handler.
        handler.onProgress(this)
    }
}
