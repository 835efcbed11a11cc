/*
 * Represents a Hub as a device that refuses nearly every operation. Callback methods pass a
 * NotImplementedError to fn directly, before they return, while the suspend methods and the
 * defaultUISettings getter throw.
 */
package com.cymetor.aircurtain

import com.cymetor.core.entities.Region
import com.cymetor.core.usecase.updatefw.FalseFwUpgradeNecessityChecker
import com.cymetor.core.usecase.updatefw.FwUpdateNecessityChecker
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Try

/**
 * An Cymetor Hub; most device operations are not supported.
 */
open class HubDevice(serial: String, mac: String) : CymetorDevice(serial, mac, CymetorDevice.Model.Hub) {

  override val modelName = "Hub"

  override fun connect(fn: (Throwable?) -> Unit) {
    fn(NotImplementedError("Not supported by Hub"))
  }

  override suspend fun readCurrentValues(): Pair<Long, Map<RecordType, Float>> {
    // This throws UnsupportedOperationException, a different type from the IllegalStateException
    // thrown by the region methods, so a caller catching one will not catch the other.
    throw UnsupportedOperationException()
  }

  override fun getFirmwareVersion(fn: (Try<Map<FirmwareImageType, String>>) -> Unit) {
    fn(Failure(NotImplementedError("Not supported by Hub")))
  }

  override fun getSensorValues(from: Long, fn: (Int?, List<BtSample>?, Throwable?) -> Unit) {
    // The count is reported as 0 and the sample list as null, alongside the error.
    fn(0, null, NotImplementedError("Not supported by Hub"))
  }

  override fun disconnect(fn: (Throwable?) -> Unit) {
    fn(NotImplementedError("Not supported by Hub"))
  }

  override fun pulse(fn: (Throwable?) -> Unit) {
    fn(NotImplementedError("Pulse is not supported for Hub"))
  }

  override suspend fun readRfRegion(): Region {
    throw IllegalStateException("Pulse is not supported for this device.")
  }

  override suspend fun writeRfRegion(rfRegion: Region) {
    throw IllegalStateException("Pulse is not supported for this device.")
  }

  /**
   * The getter throws on every read rather than at construction, so a Hub can be created, but any
   * use of its default settings fails.
   */
  override val defaultUISettings: UISettings
    get() = throw IllegalStateException("No UI settings for this device")

  override val fwUpdateNecessityChecker: FwUpdateNecessityChecker = FalseFwUpgradeNecessityChecker()
}
