/*
 * View state during a firmware update, with progress and reboot flag.
 */
package com.cymetor.cymetor.usecase.updatefw

data class Updating(val progress: Int, val isRebooting: Boolean) : FirmwareUpdateViewState()
