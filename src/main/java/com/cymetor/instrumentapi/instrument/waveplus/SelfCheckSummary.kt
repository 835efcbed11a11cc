/*
 * Holds the parsed self-check reply: uptime, device type and firmware version.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.core.entities.instrument.InstrumentType

open class SelfCheckSummary(val uptime: Long, val deviceType: InstrumentType, val fwVersion: String)
