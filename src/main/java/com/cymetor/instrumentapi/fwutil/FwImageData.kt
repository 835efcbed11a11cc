/*
 * Pairs a firmware image's name with its binary as a byte-array list.
 */
package com.cymetor.instrumentapi.fwutil

open class FwImageData(val fwImageName: String, val fwImageBinary: List<ByteArray>)
