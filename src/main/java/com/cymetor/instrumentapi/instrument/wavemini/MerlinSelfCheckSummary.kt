/*
 * Self-check results for this instrument family, adding a firmware sub-version, system time and a
 * set of status flags to the shared SelfCheckSummary fields. getRegion turns the region flags into
 * a Region.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.core.entities.Region
import com.cymetor.core.entities.instrument.InstrumentType
import com.cymetor.instrumentapi.instrument.waveplus.SelfCheckSummary
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

class MerlinSelfCheckSummary(
        uptime: Long,
        deviceType: InstrumentType,
        fwVersion: String,
        val fwVersionSub1: String,
        val systemTime: Long,
        val flags: Set<Flag> = setOf()
) : SelfCheckSummary(uptime, deviceType, fwVersion) {

    enum class Flag(val readMask: Int) {
        FAT_PASSED(1 shl 0),
        PRECONDITION_DONE(1 shl 1),
        SYSTEM_REGION_EU(1 shl 2),
        SYSTEM_REGION_US(1 shl 3),
        OAD_REBOOT(1 shl 4),
        /**
         * Mask 18 combines the bits of PRECONDITION_DONE and OAD_REBOOT rather than using a bit of
         * its own.
         */
        WATCHDOG_REBOOT((1 shl 1) + (1 shl 4))
    }

    fun getRegion(): Try<Region> {
        val regionFlags = flags.filter {
            it == Flag.SYSTEM_REGION_US || it == Flag.SYSTEM_REGION_EU
        }
        // No region flag gives UNDEFINED, both EU and US give a Failure, and exactly one maps to
        // EUROPE or NORTH_AMERICA.
        return when {
            regionFlags.isEmpty() -> {
                Success(Region.UNDEFINED)
            }
            regionFlags.size > 1 -> {
                Failure(IllegalStateException("Device returned multiple regions."))
            }
            else -> {
                val resultRegion = when (regionFlags.first()) {
                    Flag.SYSTEM_REGION_EU -> Region.EUROPE
                    Flag.SYSTEM_REGION_US -> Region.NORTH_AMERICA
                    else -> {
                        throw IllegalStateException("Cannot have non region flags")
                    }
                }
                Success(resultRegion)
            }
        }
    }
}
