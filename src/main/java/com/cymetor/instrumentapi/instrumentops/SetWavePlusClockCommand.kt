/*
 * Sets the instrument's clock by running SetClockSequence over the protocol's GATT client, profile
 * and firmware versions, logs any Failure, then waits one second.
 */
package com.cymetor.instrumentapi.instrumentops

import android.content.Context
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.instrumentapi.instrument.waveplus.SetClockSequence
import com.cymetor.instrumentapi.instrument.waveplus.WavePlusCommProtocol
import com.cymetor.utilities.Log

class SetWavePlusClockCommand(context: Context, serialNumber: String): InstrumentCommand(context, serialNumber, true) {

	override fun runCommand(instrument: Instrument) {
		(requireNotNull(instrument.commProtocol) as WavePlusCommProtocol).let {
			SetClockSequence(it.gattClient, it.gattProfile, it.fwVersions).setAndCheckClockWasSet()
		}.let {
			// Success is ignored; the caller gets no result either way.
			when(it) {
				is com.cymetor.utilities.Failure -> Log.e(TAG, "Failed to set clock", it.e)
				else -> {}
			}
		}
		Thread.sleep(1000)
	}

	override fun runAsFailure(cause: BleException) {
		Log.e(TAG, "Failed to run command", cause)
	}

	companion object {
		private const val TAG = "SetWavePlusClockCommand"
	}
}
