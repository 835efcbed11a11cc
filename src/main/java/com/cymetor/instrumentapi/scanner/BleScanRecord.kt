package com.cymetor.instrumentapi.scanner

import android.bluetooth.le.ScanRecord
import android.os.ParcelUuid
import android.util.SparseArray

import com.cymetor.instrumentapi.util.InstrumentDefines

import java.util.EnumMap

/**
 * Represents a BLE advertisement packet data structure.
 * A packet data structure is composed of:
 * Length : Octet 0
 * AD tag type : Octet 1
 */
class BleScanRecord private constructor(
    val scanRecord: ScanRecord,
    val packets: List<BleDataPacket>
) {
    /** Packets grouped by AD type identifier */
    val packetsByType: Map<BleDataPacketType, ArrayList<BleDataPacket>>

    /** Manufacturer-specific data detached for quick access */
    private val manufacturerSpecificDataByLazy: SparseArray<ArrayList<BleDataPacket>>? by lazy {
        // Groups manufacturer packets by manufacturerId. Packets with too little data to hold an
        // id are left out.
        SparseArray<ArrayList<BleDataPacket>>(5).also { arr ->
            packetsByType[BleDataPacketType.DATA_MANUFACTURER]?.forEach { packet ->
                packet.manufacturerId?.let { id ->
                    arr.get(id)
                        .run {
                            if (null != this) {
                                this
                            } else {
                                ArrayList<BleDataPacket>(5).also { subList ->
                                    arr.put(id, subList)
                                }
                            }
                        }
                        .add(packet)
                }
            }
        }.run {
            // Null rather than empty when there are no manufacturer packets with an id.
            if (0 == size()) null else this
        }
    }

    companion object {
        /** Cymetor' official manufacturer identifier */
        const val CYMETOR_MANUFACTURER_ID: Int = 0x0334

        /**
         * Parse scan record bytes to [BleScanRecord].
         * @param scanRecord      The [ScanRecord]
         * @return [BleScanRecord]
         */
        @JvmStatic
        fun from(scanRecord: ScanRecord): BleScanRecord {
            val packets = arrayListOf<BleDataPacket>()
            val bytes = scanRecord.bytes
            var offset = 0
            // A structure is read only while at least three bytes remain.
            while ((offset + 2) < bytes.size) {
                // The byte is signed, so lengths of 128 or more come out negative and end parsing
                // like a zero length.
                val len = bytes[offset++].toInt()
                // A zero length marks the end of the significant part of the record.
                if (len < 1) {
                    break
                }
                // The type is UNKNOWN if the structure has no data bytes or runs past the end of
                // the record.
                val type = bytes[offset++].let { byte ->
                    when {
                        (len - 1 <= 0) -> BleDataPacketType.UNKNOWN
                        (bytes.size - offset) < (len - 1) -> BleDataPacketType.UNKNOWN
                        else -> BleDataPacketType.from(byte) ?: BleDataPacketType.UNKNOWN
                    }
                }
                // Truncated structures keep only what is there: e.g. len 5 with 2 bytes left gives
                // 2 data bytes, while length stays 4.
                val available = minOf(len - 1, bytes.size - offset)
                val data = if (available <= 0) {
                    ByteArray(0)
                } else {
                    ByteArray(available).also { buf ->
                        System.arraycopy(bytes, offset, buf, 0, available)
                    }
                }
                packets.add(
                    BleDataPacket(
                        length = len - 1,
                        type = type,
                        data = data
                    )
                )
                // Can step past the end for a truncated structure, which ends the loop.
                offset += (len - 1)
            }
            // E.g. bytes 02 01 06 give one FLAGS packet with data [06] and length 1.
            return BleScanRecord(
                scanRecord = scanRecord,
                packets = packets
            )
        }

        /**
         * Build [UInt16] from [LSB-order] [Byte] pair.
         */
        fun manufacturerId(rawIdLSB0:Byte, rawIdLSB1:Byte) : Int {
            // Each argument is one byte of the 16-bit id.
            return InstrumentDefines.BUILD_UINT16(
                rawIdLSB0,
                rawIdLSB1
            )
        }

        /**
         * Build [UInt32] from four [LSB-order] [Byte]s.
         */
        fun serialNumber(rawIdLSB0:Byte, rawIdLSB1:Byte, rawIdLSB2: Byte, rawIdLSB3: Byte) : Long {
            // Each argument is one byte of the 32-bit serial number.
            return InstrumentDefines.BUILD_UINT32(
                rawIdLSB0,
                rawIdLSB1,
                rawIdLSB2,
                rawIdLSB3
            )
        }
    }

    /**
     * Runs after the lazy delegate is created but before it can be read. The lazy reads
     * packetsByType, so it must not be touched earlier.
     */
    init {
        // Holds only the types actually seen, with iteration in enum order; packets keep their
        // record order within a type.
        packetsByType = EnumMap<BleDataPacketType, ArrayList<BleDataPacket>>(BleDataPacketType::class.java).also {
            for (packet in packets) {
                val type = packet.type
                it.getOrPut(type) { ArrayList<BleDataPacket>(5) }.add(packet)
            }
        }
    }

    /**
     * Returns the advertising flags indicating the discoverable mode of the advertiser.
     * @return The advertising flags.
     */
    val advertiseFlags: Int
        get() = scanRecord.advertiseFlags

    /**
     * Returns a list of service UUIDs within the advertisement that are used to identify the bluetooth GATT services.
     * @return A list of service UUIDs, or null if the advertisement has none.
     */
    val serviceUuids: List<ParcelUuid>?
        get() = scanRecord.serviceUuids

    /**
     * Returns a list of service solicitation UUIDs within the advertisement that are used to identify the Bluetooth GATT services.
     * @return A list of service solicitation UUIDs.
     */
    val serviceSolicitationUuids: List<ParcelUuid>
        get() = scanRecord.serviceSolicitationUuids

    /**
     * Returns a sparse array of manufacturer identifier and its corresponding manufacturer specific data.
     * @return The sparse array of manufacturer identifier and its corresponding manufacturer specific data.
     */
    val manufacturerSpecificData: SparseArray<ArrayList<BleDataPacket>>?
        get() = manufacturerSpecificDataByLazy

    /**
     * Returns the manufacturer data packets for the provided [manufacturerId], or null if there are none.
     * @return The list of data packets.
     */
    fun getManufacturerSpecificData(manufacturerId: Int): ArrayList<BleDataPacket>? {
        // An empty list is reported as null, the same as no entry.
        return manufacturerSpecificDataByLazy?.get(manufacturerId)?.takeIf {
            it.isNotEmpty()
        }
    }

    /**
     * Returns a map of service UUID and its corresponding service data.
     * @return The map of service UUID and its corresponding service data.
     */
    val serviceData: Map<ParcelUuid, ByteArray>
        get() = scanRecord.serviceData

    /**
     * Returns the service data byte array associated with the [serviceDataUuid].
     * @param serviceDataUuid The service data Uuid.
     * @return The service data byte array.
     */
    fun getServiceData(serviceDataUuid: ParcelUuid): ByteArray? =
        scanRecord.getServiceData(serviceDataUuid)

    /**
     * Returns the transmission power level of the packet in dBm.
     * @return The transmission power level of the packet in dBm.
     */
    val txPowerLevel: Int
        get() = scanRecord.txPowerLevel

    /**
     * Returns the local name of the Bluetooth LE device.
     * @return The local name of the Bluetooth LE device.
     */
    val deviceName: String?
        get() = scanRecord.deviceName

    /**
     * Returns the raw bytes of scan record.
     * @return The raw bytes of scan record.
     */
    val bytes: ByteArray
        get() = scanRecord.bytes

}
