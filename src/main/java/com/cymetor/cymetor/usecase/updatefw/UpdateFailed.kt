/*
 * View state for a failed firmware update, holding its error message.
 */
package com.cymetor.cymetor.usecase.updatefw

data class UpdateFailed(val error: String) : FirmwareUpdateViewState()
