/*
 * Stands in for an unrecognised model, built with blank serial and mac and using
 * FalseFwUpgradeNecessityChecker. Reading defaultUISettings, pulsing, or reading or writing the RF
 * region throws IllegalStateException via error.
 */
package com.cymetor.aircurtain

import com.cymetor.core.entities.Region
import com.cymetor.core.usecase.updatefw.FalseFwUpgradeNecessityChecker
import com.cymetor.core.usecase.updatefw.FwUpdateNecessityChecker
import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings

class UnknownDevice : CymetorDevice("", "", CymetorDevice.Model.Unknown) {
    override val modelName = "Unknown"

    override val fwUpdateNecessityChecker: FwUpdateNecessityChecker = FalseFwUpgradeNecessityChecker()

    /**
     * This is a getter, so building the device does not throw, and only reading the settings does.
     */
    override val defaultUISettings: UISettings
        get() = error("No UI settings for this device")

    override fun pulse(fn: (Throwable?) -> Unit) {
        error("Pulse is unsupported by the unknown device.")
    }

    override suspend fun readRfRegion(): Region {
        error("Pulse is not supported for this device.")
    }

    override suspend fun writeRfRegion(rfRegion: Region) {
        error("Pulse is not supported for this device.")
    }
}
