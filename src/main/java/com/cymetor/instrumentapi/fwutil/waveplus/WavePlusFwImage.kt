/*
 * Bundles firmware image bytes with its name, version, Header and image type.
 */
package com.cymetor.instrumentapi.fwutil.waveplus

import com.cymetor.core.util.FirmwareImageType

class WavePlusFwImage(val fwImageName: String, val fwVersion: String, val fwImageBinary: ByteArray,
                      val header: Header,
                      val type: FirmwareImageType)
