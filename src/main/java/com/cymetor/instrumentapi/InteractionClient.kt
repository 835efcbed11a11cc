/*
 * Relays interaction lifecycle events from an InteractionController to an optional monitor and
 * runs an inactivity watchdog for each established interaction. A runnable on the main looper
 * checks every 55 seconds whether postCommand was called within the timeout. If not, it ends the
 * interaction; otherwise it sends a clock read and schedules itself again. Clock reads sent by the
 * watchdog go straight to the controller, so they do not count as activity.
 */
package com.cymetor.instrumentapi

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.cymetor.instrumentapi.instrumentops.InstrumentCommand
import com.cymetor.instrumentapi.instrumentops.ReadInstrumentClock
import com.cymetor.instrumentapi.interactioncontrol.InteractionController

import java.util.UUID

class InteractionClient(val context: Context,
						private val monitor : InteractionMonitor?,
						val interactionController : InteractionController) : InteractionMonitor {

	internal val clientId = UUID.randomUUID()
	private lateinit var watchdog : Handler
	private var nextTimeout : Long = 0
	private var keepConnection = false

	fun establishInteraction(serialNumber: String, shallKeepConnection : Boolean) {
		// Every watchdog this client starts reads this one field, so a later call changes the flag
		// for all of them.
		keepConnection = shallKeepConnection
		monitor?.interactionPending(serialNumber, clientId)
		interactionController.establishInteraction(serialNumber, clientId, this)
	}

	fun postCommand(serialNumber: String, command: InstrumentCommand) {
		resetWatchdog()
		interactionController.postCommand(serialNumber, command)
	}

	private fun resetWatchdog() {
		// Example: a command posted at t=100000 ms moves the deadline to 155000 ms, and any check
		// that runs after that point sees a timeout.
		nextTimeout = System.currentTimeMillis() + WDT_TIMEOUT_MILLIS
	}

	fun endInteraction(serialNumber: String) = interactionController.endInteraction(serialNumber, clientId)

	override fun interactionEstablished(serialNumber: String) {
		resetWatchdog()
		// the watchdog handler is created on the first established interaction
		if (!::watchdog.isInitialized) {
			watchdog = Handler(Looper.getMainLooper())
		}
		// Each call starts a separate check chain for this serial number, so repeated
		// establishment events leave several chains running.
		watchdog.postDelayed(CheckWatchdog(serialNumber), WDT_TIMEOUT_MILLIS.toLong())
		monitor?.interactionEstablished(serialNumber)
	}

	override fun interactionEnded(serialNumber: String, clientId: UUID?) {
		monitor?.interactionEnded(serialNumber, clientId)
	}

	override fun interactionError(serialNumber: String, clientId: UUID?, reason: String?) {
		monitor?.interactionError(serialNumber, clientId, reason)
	}

	override fun interactionPending(serialNumber: String, clientId: UUID?) {
		monitor?.interactionPending(serialNumber, clientId)
	}

	private inner class CheckWatchdog(private val serialNumber: String) : Runnable {

		override fun run() {
			if (shouldEndInteraction()) {
				interactionController.endInteraction(serialNumber, clientId)
			} else {
				keepConnectionAlive()
				// A fresh instance is posted each time, so the chain stops only when
				// shouldEndInteraction returns true.
				watchdog.postDelayed(CheckWatchdog(serialNumber), WDT_TIMEOUT_MILLIS.toLong())
			}
		}

		private fun shouldEndInteraction(): Boolean {
			return if (isAppOnForeground(context) && context is Activity) {
				// Example: with the app in the foreground, an Activity context and keepConnection
				// true, a timed-out check returns false and the loop continues; in the background
				// a timeout returns true.
				hasTimedOut() && !keepConnection
			} else hasTimedOut()
		}

		// sends ReadInstrumentClock to keep the connection alive, unless an active Wave Plus interaction is ongoing
		fun keepConnectionAlive() {
			if (isInteractingWithWavePlus(serialNumber)) {
				return
			}

			val timeCallback = StubbedCallback()
			interactionController.postCommand(serialNumber, ReadInstrumentClock(context, serialNumber, timeCallback))
		}

		fun isInteractingWithWavePlus(sn: String?): Boolean {
			// Skips the keepalive only for serial numbers at or above the threshold that the
			// controller lists as active.
			return sn != null &&
					sn.toLong() >= 2930000000L &&
					interactionController.activeInteractions.contains(sn)
		}

		private fun hasTimedOut(): Boolean {
			return nextTimeout < System.currentTimeMillis()
		}

		inner class StubbedCallback : ReadInstrumentClock.Callback {
			override fun success(sensorTime: Long) {}

			override fun failed(cause: Throwable) {}
		}

		private fun isAppOnForeground(context: Context): Boolean {
			val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
			// A null process list counts as not in the foreground.
			val appProcesses = activityManager.runningAppProcesses ?: return false
			val packageName = context.packageName
			for (appProcess in appProcesses) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName == packageName) {
					return true
				}
			}
			return false
		}
	}

	companion object {
		const val WDT_TIMEOUT_MILLIS = 55 * 1000
	}
}
