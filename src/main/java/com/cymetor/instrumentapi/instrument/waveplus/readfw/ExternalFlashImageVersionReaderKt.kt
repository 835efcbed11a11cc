/*
 * Builds the shared error used both when BLE firmware predates 1.2.1 and when an external-flash
 * image reads as unreleased.
 */
@file:JvmName("ExternalFlashImageVersionReaderKt")

package com.cymetor.instrumentapi.instrument.waveplus.readfw

internal fun getWrongVersionError(bleFwVersion: String) =
        IllegalStateException("Error when reading external flash firmware image version. " +
                "Unable to read the external version before G-BLE-1.2.1. " +
                "The actual version was $bleFwVersion.")
