/*
 * Builds analytics events for Reporting.log(Event). Each factory packs its arguments into a new
 * Bundle under fixed keys, such as "success" and "time", and pairs that Bundle with a fixed event
 * name.
 */
package com.cymetor.reporting

import android.os.Bundle

object Events {
    object Sync {
        fun bgSyncComplete(successful: Boolean, timeMs: Long): Event {
            val data = Bundle().apply {
                putBoolean("success", successful)
                putLong("time", timeMs)
            }
            return Event(
                "EVENT_SYNC_BG_SYNC_COMPLETE",
                data
            )
        }
    }

    object System {
        fun playServices(status: String): Event {
            val data = Bundle().apply { putString("status", status) }
            return Event(
                "EVENT_PLAY_SERVICE_STATUS",
                data
            )
        }
    }
}
