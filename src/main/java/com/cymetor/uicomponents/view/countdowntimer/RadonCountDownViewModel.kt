/*
 * Runs a one-hour countdown from a measurement start date and announces each change to
 * java.util.Observable observers. setMeasurementStartDate either starts a countdown, replacing any
 * running Timer, or clears the state when the date is null or the hour is over. A TickTask then
 * fires every second on the Timer thread. Each tick either refreshes timerText or, once the hour
 * has passed, flags isFinished and resets. Every state change and notification happens while
 * holding this object's monitor, so observers run on the caller's or the Timer's thread.
 */
package com.cymetor.uicomponents.view.countdowntimer

import android.view.View
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class RadonCountDownViewModel : Observable() {

    companion object {
        private const val SECONDS_IN_ONE_HOUR = 3600L
        /**
         * 3600 × 1000 = 3,600,000 ms, the length of the wait after the start date.
         */
        private const val WAITING_PERIOD_MILLIS = SECONDS_IN_ONE_HOUR * 1000 // 1 hour in millis
    }

    /**
     * Set only while resetCounter notifies at the end of a countdown, so observers must read it
     * during update.
     */
    var isFinished = false

    var visibility = View.GONE

    var timerText = ""

    // The first timer is cancelled at once so that no idle timer thread is left behind.
    private var timer = Timer().apply { cancel() }

    private var activeTask: TimerTask? = null

    @Synchronized
    fun setMeasurementStartDate(startDate: Date?) {
        val now = Date()
        if (startDate == null) {
            resetCounter()
        } else if (now.time < (startDate.time + WAITING_PERIOD_MILLIS)) {
            startCountDown(startDate)
        } else {
            resetCounter()
        }
    }

    private fun startCountDown(startDate: Date) {
        visibility = View.VISIBLE
        timerText = formatHrsMinSec(calcRemainingTimeMillis(startDate))

        tryCancelTimer()

        timer = Timer().apply {
            // The first tick runs at once, then every 1000 ms.
            scheduleAtFixedRate(TickTask(startDate).also { activeTask = it }, Date(), 1000)
        }

        updateObservers()
    }

    /**
     * For example, 3,723,000 ms gives 01:02:03.
     */
    private fun formatHrsMinSec(milliseconds: Long): String {
        return String.format(
            Locale.getDefault(),
            "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(milliseconds),
            (
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(milliseconds)
                )
                ),
            TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(milliseconds)
            )
        )
    }

    /**
     * Remaining time counted down from 1 hour to 0.
     */
    private fun calcRemainingTimeMillis(startDate: Date): Long {
        return (startDate.time + WAITING_PERIOD_MILLIS) - Date().time
    }

    private fun resetCounter() {
        timerText = ""
        visibility = View.GONE

        tryCancelTimer()
        updateObservers()
    }

    private fun tryCancelTimer() {
        activeTask = null
        try {
            this.timer.cancel()
        } catch (e: IllegalStateException) {
        }
    }

    private fun updateObservers() {
        setChanged()
        notifyObservers()
    }

    inner class TickTask(private val startDate: Date) : TimerTask() {
        override fun run() = synchronized(this@RadonCountDownViewModel) {
            // A tick from a replaced task returns without touching state.
            if (activeTask !== this) {
                return@synchronized
            }
            if (isStillWaiting()) {
                updateCounter()
            } else {
                isFinished = true
                resetCounter()
                isFinished = false
            }
        }

        private fun updateCounter() {
            timerText = formatHrsMinSec(calcRemainingTimeMillis(startDate))
            updateObservers()
        }

        private fun isStillWaiting(): Boolean {
            val currentTime = Date().time

            return currentTime < startDate.time + WAITING_PERIOD_MILLIS
        }
    }
}
