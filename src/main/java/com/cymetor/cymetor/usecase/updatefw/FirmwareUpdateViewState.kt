package com.cymetor.cymetor.usecase.updatefw

/**
 * The steps of the firmware update screen: find and connect to the device, check for an update,
 * then update it.
 */
sealed class FirmwareUpdateViewState

object Idle : FirmwareUpdateViewState()
object SearchingForDevice : FirmwareUpdateViewState()
object ConnectingToDevice : FirmwareUpdateViewState()
object DeviceNotFound : FirmwareUpdateViewState()
object FailedToConnect : FirmwareUpdateViewState()
object CheckingForUpdates : FirmwareUpdateViewState()
object FailedToCheckForUpdate : FirmwareUpdateViewState()
object FailedToReadVersion : FirmwareUpdateViewState()
object UpdateAvailable : FirmwareUpdateViewState()
object ForceUpdate : FirmwareUpdateViewState()
object NoUpdatesAvaiable : FirmwareUpdateViewState()
object UpdateSuccessful : FirmwareUpdateViewState()
object BluetoothDisabled : FirmwareUpdateViewState()
