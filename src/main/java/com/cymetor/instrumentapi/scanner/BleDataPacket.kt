/*
 * Holds one parsed advertisement element and lazily derives a manufacturer identifier and serial
 * number from manufacturer-data payloads.
 */
package com.cymetor.instrumentapi.scanner

/**
 * Represents a general BleDataPacket.
 */
data class BleDataPacket(
    val length: Int,
    val type: BleDataPacketType,
    val data: ByteArray
) {
    /**
     * Adds back the length and type octets, so a length byte of 5 gives length 4 and size 6.
     */
    val size: Int = length + 2
    val isManufacturerData: Boolean = BleDataPacketType.DATA_MANUFACTURER == type

    /**
     * Null unless this is manufacturer data of two or more bytes; passes data[1], then data[0].
     */
    val manufacturerId: Int? by lazy {
            if (isManufacturerData && 1 < data.size) {
                val ub0 = data[1].toUByte().toByte()
                val ub1 = data[0].toUByte().toByte()
                BleScanRecord.manufacturerId(ub0, ub1)
            } else {
                null
            }
        }

    /**
     * Null below six bytes; passes data[5] down to data[2] and returns the result as a decimal
     * string.
     */
    val serialNumber: String? by lazy {
            if (isManufacturerData && 6 <= data.size) {
                val ub0 = data[5].toUByte().toByte()
                val ub1 = data[4].toUByte().toByte()
                val ub2 = data[3].toUByte().toByte()
                val ub3 = data[2].toUByte().toByte()
                BleScanRecord.serialNumber(ub0,ub1,ub2,ub3).toString()
            } else {
                null
            }
        }

}
