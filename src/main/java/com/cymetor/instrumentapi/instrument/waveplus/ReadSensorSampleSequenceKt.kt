@file:JvmName("ReadSensorSampleSequenceKt")

package com.cymetor.instrumentapi.instrument.waveplus

/**
 * Prints the byte array as integers, that is,
 * with values between -128 and 127, instead
 * of between 0 and 255.
 */
fun ByteArray.str() =
    this.map { it.toString() }.toString()
