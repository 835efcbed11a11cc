/*
 * Collects the raw bytes of one hour block, possibly over several appends, and decodes them into a
 * MerlinHourBlock. Callers append chunks through appendAndCountMissingBytes until it reports zero
 * missing, then call build. build checks for exactly 205 bytes, reads the 25-byte header, then
 * reads fixed-offset fields from each 15-byte record. The shared rawData buffer is emptied after
 * every build, whether it succeeds or fails, so the same builder can take the next block.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.instrumentapi.util.buildUInt16
import com.cymetor.instrumentapi.util.buildUInt32
import com.cymetor.instrumentapi.util.makeHexString
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

class MerlinHourBlockBuilder {

    private val metaDataSize = 25
    private val hourDataBlockSize = 180
    private val recordBlockSize = 15
    /**
     * 25 header bytes plus 180 record bytes give 205; 180 / 15 leaves room for 12 records.
     */
    private val correctInputSize = metaDataSize + hourDataBlockSize
    private val rawData = ArrayList<Byte>(correctInputSize)

    fun appendAndCountMissingBytes(byteArray: ArrayList<Byte>): Int {
        // Inserting at index size appends to the end, keeping arrival order across chunks.
        rawData.addAll(rawData.size, byteArray)
        return remainingBytesOrZero()
    }

    private fun remainingBytesOrZero(): Int {
        // Clamped to zero, so 210 buffered bytes report 0 missing rather than -5; build still
        // rejects that buffer for its size.
        val missingBytes = correctInputSize - rawData.size
        return if (missingBytes < 0) 0 else missingBytes
    }

    fun build(): Try<MerlinHourBlock> {
        val validatedInput = validateInput(rawData)
        when (validatedInput) {
            is Failure -> {
                rawData.clear()
                return Failure(validatedInput.e)
            }
            is Success -> {
                val metaData = buildMetaData(rawData)
                val recordData = buildRecordData(rawData, metaData.recordsInBlock)
                // The hex dump is taken here, before rawData is cleared below.
                val merlinHourBlock = MerlinHourBlock(metaData, recordData, rawData.toByteArray().makeHexString())
                rawData.clear()
                return Success(merlinHourBlock)
            }
        }
    }

    private fun validateInput(params: List<Byte>): Try<Unit> =
            if (params.size != correctInputSize) {
                Failure(MerlinErrorDirectory.malformedResponse("Wrong input size. Should be $correctInputSize, but was ${params.size}"))
            } else {
                Success(Unit)
            }

    /**
     * Header layout, little-endian: bytes 0-1 hour index, byte 2 dataset number, byte 3 record
     * count, bytes 4-7 base time in seconds, bytes 16-17 voltage, byte 24 wave count; other header
     * bytes are not read. A stored base time of 1000 s becomes 1000000 ms.
     */
    private fun buildMetaData(rawData: List<Byte>): MerlinHourBlock.Metadata =
        MerlinHourBlock.Metadata(
                hourIndex = buildUInt16(
                        msb = rawData[1],
                        lsb = rawData[0]
                ),
                datasetNumber = buildUInt16(
                        msb = 0,
                        lsb = rawData[2]
                ),
                recordsInBlock = buildUInt16(
                        msb = 0,
                        lsb = rawData[3]
                ),
                baseTime = buildUInt32(
                        msb3 = rawData[7],
                        msb2 = rawData[6],
                        msb1 = rawData[5],
                        lsb = rawData[4]
                ) * 1000, // seconds to millis,
                voltage = buildUInt16(
                        msb = rawData[17],
                        lsb = rawData[16]
                ),
                waveCount = buildUInt16(
                        msb = 0,
                        lsb = rawData[24]
                )
        )

    @Suppress("PrivatePropertyName")
    private fun buildRecordData(rawData: List<Byte>, recordsInBlock: Int): MerlinHourBlock.RecordData {
        return MerlinHourBlock.RecordData(
                lightLevel = makeLightLevelArray(rawData, recordsInBlock),
                temperature = makeTemperatureArray(rawData, recordsInBlock),
                pressure = makePressureArray(rawData, recordsInBlock),
                humidity = makeHumidityArray(rawData, recordsInBlock),
                bsec_voc = makeBsecVocArray(rawData, recordsInBlock)
        )
    }

    @Suppress("PrivatePropertyName")
    private fun makeLightLevelArray(rawData: List<Byte>, recordsInBlock: Int): List<Int?> {
        val listToReturn = ArrayList<Int?>(recordsInBlock)

        val LIGHT_OFFSET: Int = 0  //In each record block
        for (i in 0..highestRecordIndexToFetch(recordsInBlock)) {
            val byteArrayOfLight =
                    listOf(
                            rawData[metaDataSize + (recordBlockSize * i) + LIGHT_OFFSET],
                            0x00.toByte()
                    )
            // 0xFF alone marks a missing light reading; any other byte becomes 0-254 by pairing it
            // with a zero high byte.
            when (uInt8ShouldBeRegardedAsNull(byteArrayOfLight[0])) {
                true -> null
                false -> buildUInt16(
                        msb = byteArrayOfLight[1],
                        lsb = byteArrayOfLight[0]
                )
            }.let { listToReturn.add(it) }
        }
        return listToReturn
    }

    @Suppress("PrivatePropertyName")
    private fun makeTemperatureArray(rawData: List<Byte>, recordsInBlock: Int): List<Float?> {
        val listToReturn = ArrayList<Float?>(recordsInBlock)

        val TEMPERATURE_OFFSET: Int = 1 //In each record block
        for (i in 0..highestRecordIndexToFetch(recordsInBlock)) {
            // Converts hundredths of a kelvin to Celsius: raw 29575 gives 295.75 - 273.15 = 22.6.
            getRecordValue(rawData, TEMPERATURE_OFFSET, i)?.let { it.toFloat() / 100 - 273.15F }.also { listToReturn.add(it) }
        }
        return listToReturn
    }

    @Suppress("PrivatePropertyName")
    private fun makePressureArray(rawData: List<Byte>, recordsInBlock: Int): List<Float?> {
        val listToReturn = ArrayList<Float?>(recordsInBlock)

        val PRESSURE_OFFSET: Int = 3 //In each record block
        for (i in 0..highestRecordIndexToFetch(recordsInBlock)) {
            // Raw 50000 doubles to 100000.
            getRecordValue(rawData, PRESSURE_OFFSET, i)?.let { it.toFloat() * 2 }.also { listToReturn.add(it) }
        }
        return listToReturn
    }

    @Suppress("PrivatePropertyName")
    private fun makeHumidityArray(rawData: List<Byte>, recordsInBlock: Int): List<Float?> {
        val listToReturn = ArrayList<Float?>(recordsInBlock)

        val HUMIDITY_OFFSET: Int = 5 //In each record block
        for (i in 0..highestRecordIndexToFetch(recordsInBlock)) {
            // Raw 4550 becomes 45.5.
            getRecordValue(rawData, HUMIDITY_OFFSET, i)?.let { it.toFloat() / 100 }.also { listToReturn.add(it) }
        }
        return listToReturn
    }

    @Suppress("PrivatePropertyName")
    private fun makeBsecVocArray(rawData: List<Byte>, recordsInBlock: Int): List<Int?> {
        val listToReturn = ArrayList<Int?>(recordsInBlock)

        val BSEC_VOC_OFFSET: Int = 7 //In each record block
        for (i in 0..highestRecordIndexToFetch(recordsInBlock)) {
            // VOC is kept as the raw unsigned value.
            getRecordValue(rawData, BSEC_VOC_OFFSET, i).also { listToReturn.add(it) }
        }
        return listToReturn
    }

    /**
     * Reads two little-endian bytes at offset within the record. If both bytes are 0xFF, the value
     * is null.
     */
    private fun getRecordValue(rawData: List<Byte>, offset: Int, recordIndex: Int): Int? {
        return when {
            rawData[recordPosition(offset, recordIndex) + 1].let {
                uInt16ShouldBeRegardedAsNull(it, rawData[recordPosition(offset, recordIndex)])
            } -> null
            else -> buildUInt16(
                    msb = rawData[recordPosition(offset, recordIndex) + 1],
                    lsb = rawData[recordPosition(offset, recordIndex)])
        }
    }

    /**
     * Absolute index of a field: humidity of record 2 starts at 25 + 5 + 30 = 60, with its high
     * byte at 61.
     */
    private fun recordPosition(offset: Int, recordIndex: Int) =
            metaDataSize + offset + (recordBlockSize * recordIndex)

    /**
     * Loops run from 0 to this index inclusive, so 12 records give indexes 0-11, while a count of
     * 0 or 1 still reads record 0 and yields one entry. The count must be at most 12 for reads to
     * stay within the 205-byte buffer.
     */
    private fun highestRecordIndexToFetch(recordsInBlock: Int) =
            (recordsInBlock - 1)
                    .let {
                        if (it <= 0) {
                            0
                        } else {
                            it
                        }
                    }

    /**
     * Both bytes 0xFF, a raw value of 65535, means no reading.
     */
    private fun uInt16ShouldBeRegardedAsNull(msb: Byte, lsb: Byte) =
            msb == 0xFF.toByte() && lsb == 0xFF.toByte()

    private fun uInt8ShouldBeRegardedAsNull(byte: Byte) =
            byte == 0xFF.toByte()
}
