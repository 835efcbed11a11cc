package com.cymetor.cymetor.usecase.dashboard

/**
 * The one state the sync and diagnostics icon shows for a device.
 */
enum class SyncAndDiagnosticsState {
    OFFLINE,
    BLE_OFF,
    OFFLINE_AND_BLE_OFF,
    CLOUD_DOWNLOAD,
    CLOUD_UPLOAD,
    INSTRUMENT_READOUT,
    LOW_BATTERY,
    BT_SEARCHING_OR_CONNECTING,
    BT_CONNECTED,
    IDLE
}
