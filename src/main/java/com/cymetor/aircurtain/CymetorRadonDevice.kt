package com.cymetor.aircurtain

import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings
import com.cymetor.instrumentapi.instrumentops.uisettings.WriteUISettings
import com.cymetor.utilities.Failure
import com.cymetor.utilities.ui

/**
 * An Cymetor device that supports settings related to Radon.
 *
 * Radon is a natural occurring gas that requires monitoring.
 * Therefore Cymetor may support [CymetorDevice] that apply radon specific settings to
 * the device.
 *
 * This class contains those setting capabilities.
 */
abstract class CymetorRadonDevice(serial: String, mac: String, model: CymetorDevice.Model) : CymetorDevice(serial, mac, model) {

  /**
   * Check if the radon alarm is enabled on the device.
   *
   * When this setting is enabled the device will notify it's user (if applicable, depending on device)
   * when the level of radon exceeds a threshold.
   *
   * @param fn Callback invoked with the result as a boolean or an error.
   * In case of successful invocation true is returned if radon alarm is ENABLED, otherwise disabled.
   */
  fun isRadonAlarmEnabled(fn: (Boolean?, Throwable?) -> Unit) {
    // Exactly one callback argument is non-null: the read error, or the alarm flag.
    readUiSettings { uiSettings, e ->
      if (e != null) {
        fn(null, e)
      } else {
        // A null result with no error throws IllegalStateException here instead of reaching fn.
        val settings = uiSettings ?: error("Invalid Response")
        fn(isRadonAlarmEnabled(settings), null)
      }
    }
  }

  /**
   * Enable or disable radon alarm on the device.
   *
   * When this setting is enabled the device will notify it's user (if applicable, depending on device)
   * when the level of radon exceeds a threshold.
   *
   * @param isEnabled Whether or not the radon alarm should be enabled.
   * @param fn Callback invoked with any error returned by the device during operation.
   */
  fun setRadonAlarmEnabled(isEnabled: Boolean, fn: (Throwable?) -> Unit) {
    // The current settings are read first, so only the alarm field changes when they are written
    // back.
    readUiSettings { uiSettings, e ->
      if (e != null) {
        fn(e)
      } else {
        val settings = uiSettings ?: error("Invalid response")
        val newSettings = setRadonAlarmEnabled(isEnabled, settings)
        interactionClient.postCommand(
          serial,
          WriteUISettings(AirCurtain.getAppContext(), serial, newSettings) {
            // fn gets the write failure's exception, or null when the write succeeds.
            ui { fn(if (it is Failure) it.e else null) }
          }
        )
      }
    }
  }

  /**
   * Subclasses map their model-specific UISettings to the alarm flag.
   */
  abstract fun isRadonAlarmEnabled(uiSettings: UISettings): Boolean

  /**
   * Returns the settings to be written to the device.
   */
  abstract fun setRadonAlarmEnabled(isEnabled: Boolean, uiSettings: UISettings): UISettings
}
