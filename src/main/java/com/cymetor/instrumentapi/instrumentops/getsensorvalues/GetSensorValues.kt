/*
 * Reads logged sensor samples from an instrument, starting at the epoch-millisecond time `from`.
 * It passes percentage progress to the callback, then either the sample list or the error. Read
 * failures are logged and reported before `callback.failed`, while `runAsFailure` wraps a BLE
 * cause in a new exception.
 */
package com.cymetor.instrumentapi.instrumentops.getsensorvalues

import android.content.Context
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.instrumentapi.instrumentops.InstrumentCommand
import com.cymetor.reporting.Reporting
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success
import java.util.Date

internal class GetSensorValues(
  context: Context,
  serialNumber: String,
  private val from: Long,
  private val callback: Callback
) : InstrumentCommand(context, serialNumber, true) {

  interface Callback {
    fun success(sensorSampleList: List<BtSample>)
    fun failed(err: Throwable)
    fun progress(progress: Int)
  }

  override fun runCommand(instrument: Instrument) {
    // `requireNotNull` throws if the instrument has no protocol. Progress uses integer division,
    // so i=3 and max=4 give 75.
    requireNotNull(instrument.commProtocol).readSensorRecords(Date(from)) { i, max ->
      callback.progress((i * 100) / max)
    }.also {
      when (it) {
        is Success -> callback.success(it.value)
        is Failure -> {
          Log.e(GetSensorValues::class.java.simpleName, "Read samples failed: ${it.e.message}")
          Reporting.log(it.e)
          callback.failed(it.e)
        }
      }
    }
    Thread.sleep(1000)
  }

  override fun runAsFailure(cause: BleException) {
    callback.failed(Exception("Failed to read sensor values", cause))
  }

}
