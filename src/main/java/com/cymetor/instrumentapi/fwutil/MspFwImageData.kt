/*
 * Extends FwImageData with an MspFwHeader kept alongside name and binary.
 */
package com.cymetor.instrumentapi.fwutil

class MspFwImageData(
    fwImageName: String,
    fwImageBinary: List<ByteArray>,
    val header: MspFwHeader
) : FwImageData(fwImageName, fwImageBinary)
