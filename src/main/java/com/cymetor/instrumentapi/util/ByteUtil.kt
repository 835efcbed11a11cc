@file:JvmName("ByteUtil")

package com.cymetor.instrumentapi.util

/** Unsigned 16-bit value of two bytes, most significant first (as InstrumentDefines.BUILD_UINT16). */
fun buildUInt16(msb: Byte, lsb: Byte): Int = InstrumentDefines.BUILD_UINT16(msb, lsb)

/** Unsigned 32-bit value of four bytes, most significant first (as InstrumentDefines.BUILD_UINT32). */
fun buildUInt32(msb3: Byte, msb2: Byte, msb1: Byte, lsb: Byte): Long = InstrumentDefines.BUILD_UINT32(msb3, msb2, msb1, lsb)

/** Byte [index] of a 16-bit value, 0 being the least significant. */
fun getByteFromUInt16(value: Int, index: Int): Byte = (value shr (8 * index) and 0xFF).toByte()

@JvmName("getByteFromUInt16Ext")
fun Int.getByteFromUInt16(index: Int): Byte = getByteFromUInt16(this, index)

/** Byte [index] of a 32-bit value, 0 being the least significant. */
fun getByteFromUInt32(value: Long, index: Int): Byte = (value shr (8 * index) and 0xFF).toByte()

@JvmName("getByteFromUInt32Ext")
fun Long.getByteFromUInt32(index: Int): Byte = getByteFromUInt32(this, index)

fun Int.getLSB(): Byte = getByteFromUInt16(this, 0)

fun Int.getMSB(): Byte = getByteFromUInt16(this, 1)

fun getLowerNibbleVal(byte: Byte): Byte = (byte.toInt() and 0x0F).toByte()

fun getUpperNibbleVal(byte: Byte): Byte = (byte.toInt() shr 4 and 0x0F).toByte()

fun Byte.toUInt8(): Int = toInt() and 0xFF

fun Long.hoursToMilliseconds(): Long = this * 3_600_000L

/** Number of a 5-minute record: 12 records per hour block. */
fun calcWavePlusRecordNumber(hourBlockIndex: Int, indexInBlock: Int): Int = hourBlockIndex * 12 + indexInBlock

/** Sample id of a Griffin record, made as Wave's: data set in the high digits, record number in the low. */
fun makeGriffinSampleId(sessionId: Int, dataSetNumber: Int, recordNumber: Int): String =
    "$sessionId-${dataSetNumber.toLong() * 100000000 + recordNumber}"

fun makeMerlinSampleId(randomId: Int, datasetIndex: Int, recordNumber: Int): String =
    "$randomId-${datasetIndex.toLong() * 100000000 + recordNumber}"

fun ByteArray.makeHexString(): String = joinToString("") { String.format("%02X", it) }

fun makeMacAddressString(bytes: ByteArray): String = bytes.joinToString(":") { String.format("%02X", it) }
