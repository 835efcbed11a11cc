/*
 * Names every state the sync status indicator can show; ConfigurationFactory maps each one to its
 * configuration.
 */
package com.cymetor.uicomponents.view.widget.syncstatusindicator

enum class ConfigurationType {
    IDLE,
    BATTERY_ALERT,
    SCANNING_AND_CONNECTION,
    READING_FROM_INSTRUMENT,
    BLUETOOTH_DISABLED,
    DOWNLOADING,
    UPLOADING,
    CLOUD_OFFLINE,
    INSTRUMENT_OFFLINE,
    CONNECTED,
    SIGNAL_0,
    SIGNAL_1,
    SIGNAL_2,
    SIGNAL_3,
    SIGNAL_4,
}
