/*
 * Decodes a 20-byte current-values packet into readings. Two-byte fields sit in byte pairs 4 to
 * 15, with the byte passed as msb at the odd index. Single-byte fields sit in bytes 1 to 3. A
 * value of 0xFFFF or 0xFF marks a field absent and gives null. Each public parser checks the size
 * itself, so it can be called alone; parseCurrentValuesIntoValueMap runs eight of them and
 * collects the results.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.instrumentapi.util.InstrumentDefines
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.io.IOException

open class CurrentValuesParser {

    open fun parseCurrentValuesIntoValueMap(currValByteArray : ByteArray): Try<HashMap<RecordType, Float?>> {
            return try {
                // A packet shorter than 20 bytes ends as a Failure holding an IOException, rather
                // than an exception thrown to the caller.
                currValByteArray.let { byteArray ->
                    if (byteArray.size < CURRENT_VALUES_ARRAY_SIZE) throw IOException("Received ByteArray, $byteArray is null or has size ${byteArray.size}.")
                }
                // Orientation and wave count are not put in the map.
                Success( HashMap<RecordType, Float?>().apply {
                    put(RecordType.HUMIDITY, parseHumidity(currValByteArray))
                    put(RecordType.AMBIENT_LIGHT, parseLightLevel(currValByteArray))
                    put(RecordType.RADON_24H_AVG, parseShortTermRadon(currValByteArray))
                    put(RecordType.RADON_LT_AVERAGE, parseLongTermRadon(currValByteArray))
                    put(RecordType.TEMPERATURE_CELSIUS, parseTemperatureCelsius(currValByteArray))
                    put(RecordType.PRESSURE_PASCAL, parseAtmPressure(currValByteArray))
                    put(RecordType.CO2, parseCO2(currValByteArray))
                    put(RecordType.VOC_LEVEL, parseVOC(currValByteArray))
                } )
            } catch (exception : IOException) { Failure (exception) }
    }

    fun parseShortTermRadon(array: ByteArray) : Float? {
        validateArgument(array)

        // Bytes 5 and 4 form the value. Readings above 10000 become null, as does 0xFFFF.
        val shortTermRadon = parseUint16WithNullCheck(array[5], array[4])?.run { parseRadon(this) }

        return shortTermRadon

    }

    fun parseLongTermRadon(array: ByteArray): Float? {
        validateArgument(array)

        return parseUint16WithNullCheck(array[7], array[6])?.run { parseRadon(this) }
    }

    private fun parseRadon(radon : Float) : Float? {
        return when(radon <= 10_000) {
            true -> radon
            else -> null
        }
    }

    fun parseTemperatureCelsius(array: ByteArray): Float? {
        validateArgument(array)

        // The raw value is in hundredths, so 2150 gives 21.5. Results outside 0 to 100 become
        // null.
        val temperature = parseUint16WithNullCheck(array[9], array[8])?.div(100f)

        return temperature.takeIf { it != null && it >= 0f && it <= 100f }
    }

    fun parseAtmPressure(array: ByteArray): Float? {
        validateArgument(array)

        // The raw value is doubled, so 50000 gives 100000.
        return parseUint16WithNullCheck(array[11], array[10])?.times(2)
    }

    fun parseCO2(array: ByteArray): Float? {
        validateArgument(array)

        return parseUint16WithNullCheck(array[13], array[12])
    }

    fun parseVOC(array: ByteArray): Float? {
        validateArgument(array)

        return parseUint16WithNullCheck(array[15], array[14])
    }

    fun parseHumidity(array: ByteArray): Float? {
        validateArgument(array)

        // The byte is in half units, so 0x5A (90) gives 45.0.
        return if(uint8ShouldBeRegardedAsNull(array[1])) null else buildUint8(array[1]) / 2.0f
    }

    fun parseLightLevel(array: ByteArray): Float? {

        validateArgument(array)

        return if(uint8ShouldBeRegardedAsNull(array[2])) null else buildUint8(array[2]).toFloat()
    }

    fun parseOrientation(array: ByteArray): Float? {

        validateArgument(array)

        // Takes the upper four bits of byte 3, so 0x23 gives 2; parseWaveCount takes the lower
        // four bits, giving 3. A byte of 0xFF makes both null.
        return if(uint8ShouldBeRegardedAsNull(array[3])) null else (array[3].toInt().shr(4) and 0xF).toFloat()

    }

    fun parseWaveCount(array: ByteArray): Float? {
        validateArgument(array)

        return if(uint8ShouldBeRegardedAsNull(array[3])) null else (array[3].toInt() and 0xF).toFloat()
    }

    private fun validateArgument(array: ByteArray) {
        // Any size other than 20 throws, larger arrays included.
        if(array.size != 20) {
            throw IllegalArgumentException("Array has wrong size. Should be 20, but was ${array.size}.")
        }
    }

    private fun parseUint16WithNullCheck(msb: Byte, lsb: Byte): Float? {
        return when {
            uint16ShouldBeRegardedAsNull(msb, lsb) -> null
            else -> InstrumentDefines.BUILD_UINT16(msb, lsb).toFloat()
        }
    }

    private fun buildUint8(b : Byte) : Int {
        // Masking turns the signed byte into 0 to 255, so 0x90 gives 144 rather than -112.
        return (b).toInt() and 0xFF
    }

    /**
     * Only 0xFFFF marks the field absent, so 0x01FF is a valid reading.
     */
    private fun uint16ShouldBeRegardedAsNull(msb : Byte, lsb : Byte) : Boolean {
        return msb == 0xFF.toByte() && lsb == 0xFF.toByte()
    }

    private fun uint8ShouldBeRegardedAsNull(b : Byte) : Boolean {
        return b == 0xFF.toByte()
    }

    companion object {
        private const val CURRENT_VALUES_ARRAY_SIZE = 20
    }
}
