/*
 * Supplies the Griffin-specific parts of a radon device: a pulse command, the mapping between the
 * radon alarm flag and Wave Plus UI settings, default settings, a firmware update checker, and RF
 * region reads and writes. Each device command is posted to interactionClient for this serial with
 * the context from AirCurtain.getAppContext(), so an application must already be bound or that
 * call throws. Callback results come back through ui, while the region operations become suspend
 * calls.
 */
package com.cymetor.aircurtain

import com.cymetor.core.entities.Region
import com.cymetor.core.usecase.updatefw.FwUpdateNecessityChecker
import com.cymetor.core.usecase.updatefw.GriffinFwUpdateNecessityChecker
import com.cymetor.instrumentapi.instrumentops.ReadRfRegion
import com.cymetor.instrumentapi.instrumentops.SendUICommand
import com.cymetor.instrumentapi.instrumentops.UICommand
import com.cymetor.instrumentapi.instrumentops.WriteRfRegion
import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings
import com.cymetor.instrumentapi.instrumentops.uisettings.griffin.AlarmSetting
import com.cymetor.instrumentapi.instrumentops.uisettings.griffin.WavePlusUiSettings
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.ui
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * An Cymetor radon device using Griffin (Wave Plus) UI settings.
 */
abstract class GriffinDevice(serial: String, mac: String, model: CymetorDevice.Model) : CymetorRadonDevice(serial, mac, model) {
  override fun pulse(fn: (Throwable?) -> Unit) {
    // The pulse is sent as a BREATHE_WHITE UI command, and the command's error, or null, is
    // forwarded to fn inside ui.
    interactionClient.postCommand(serial, SendUICommand(AirCurtain.getAppContext(), serial, UICommand.Operation.BREATHE_WHITE) { e ->
      ui { fn(e) }
    })
  }

  override fun isRadonAlarmEnabled(uiSettings: UISettings): Boolean {
    // Any UISettings that is not WavePlusUiSettings is rejected with IllegalStateException instead
    // of being read.
    val settings = uiSettings as? WavePlusUiSettings
            ?: throw IllegalStateException("Expected Griffin ui settings")
    return settings.alarmSetting == AlarmSetting.ENABLED
  }

  override fun setRadonAlarmEnabled(isEnabled: Boolean, uiSettings: UISettings): UISettings {
    val settings = uiSettings as? WavePlusUiSettings
            ?: throw IllegalStateException("Expected Griffin ui settings")
    // The given settings object is changed in place and returned, so the caller's instance and the
    // result are the same object.
    settings.alarmSetting = if (isEnabled) AlarmSetting.ENABLED else AlarmSetting.DISABLED
    return settings
  }

  override val defaultUISettings: UISettings = WavePlusUiSettings()

  override val fwUpdateNecessityChecker: FwUpdateNecessityChecker = GriffinFwUpdateNecessityChecker()

  /**
   * suspendCoroutine suspends until the command callback runs: Success resumes with the region,
   * and Failure rethrows its exception in the caller.
   */
  override suspend fun readRfRegion(): Region = suspendCoroutine { cont ->
    interactionClient.postCommand(serial, ReadRfRegion(AirCurtain.getAppContext(), serial) {
      when (it) {
        is Success -> cont.resume(it.value)
        is Failure -> cont.resumeWithException(it.e)
      }
    })
  }

  /**
   * Uses the same bridge as readRfRegion, resuming with Unit on Success.
   */
  override suspend fun writeRfRegion(rfRegion: Region) = suspendCoroutine<Unit> { cont ->
    interactionClient.postCommand(serial, WriteRfRegion(AirCurtain.getAppContext(), serial, rfRegion) {
      when (it) {
        is Success -> cont.resume(Unit)
        is Failure -> cont.resumeWithException(it.e)
      }
    })
  }
}
