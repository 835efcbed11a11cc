/*
 * Builds every indicator configuration once, eagerly, and hands them out by ConfigurationType.
 * Each instance is kept for the factory's lifetime, so repeated getConfiguration calls for one
 * type return the same object, and animator state in it carries over between uses.
 */
package com.cymetor.uicomponents.view.widget.syncstatusindicator

import android.content.Context

internal class ConfigurationFactory(
    context: Context,
    private val idleIcon: IdleIcon,
    private val stateContext: StateContext,
    private val dpToPx: DpToPx
) {
    private val configurationMap: MutableMap<ConfigurationType, IndicatorConfiguration> = HashMap()

    init {
        configurationMap[ConfigurationType.IDLE] =
            IdleConfiguration(context, idleIcon)
        configurationMap[ConfigurationType.BATTERY_ALERT] = BatteryAlertConfiguration(context, dpToPx)
        configurationMap[ConfigurationType.SCANNING_AND_CONNECTION] = ScanningConfiguration(context, dpToPx)
        configurationMap[ConfigurationType.READING_FROM_INSTRUMENT] = ReadingFromInstrumentConfiguration(context, dpToPx)
        configurationMap[ConfigurationType.BLUETOOTH_DISABLED] =
            BluetoothDisabledConfiguration(context, dpToPx)
        configurationMap[ConfigurationType.DOWNLOADING] = CloudDownloadConfiguration(context, dpToPx)
        configurationMap[ConfigurationType.UPLOADING] = CloudUploadConfiguration(context, dpToPx)
        configurationMap[ConfigurationType.CLOUD_OFFLINE] = CloudOfflineConfiguration(context, dpToPx)
        // Only this configuration receives the state context.
        configurationMap[ConfigurationType.INSTRUMENT_OFFLINE] =
            InstrumentOfflineConfiguration(context, dpToPx, stateContext)
        configurationMap[ConfigurationType.CONNECTED] = ConnectedConfiguration(context, dpToPx)
        // SIGNAL_0 through SIGNAL_4 share this single instance, so its paint and any animation
        // state are common to all five signal levels.
        val signalQualityConfiguration = SignalQualityConfiguration(context, dpToPx)
        configurationMap[ConfigurationType.SIGNAL_0] = signalQualityConfiguration
        configurationMap[ConfigurationType.SIGNAL_1] = signalQualityConfiguration
        configurationMap[ConfigurationType.SIGNAL_2] = signalQualityConfiguration
        configurationMap[ConfigurationType.SIGNAL_3] = signalQualityConfiguration
        configurationMap[ConfigurationType.SIGNAL_4] = signalQualityConfiguration
    }

    /**
     * All fifteen ConfigurationType values are filled in init, so null comes back only if a value
     * is added to the enum without an entry here.
     */
    fun getConfiguration(configurationType: ConfigurationType): IndicatorConfiguration? {
        return configurationMap[configurationType]
    }
}
