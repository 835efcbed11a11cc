/*
 * Decodes the 20-byte current-values payload into one float per sensor. Each field sits at a fixed
 * offset, either as a byte pair or as a single byte, and every parser first rechecks the exact
 * length. Readings marked missing with 0xFF bytes become NaN rather than being left out, so on
 * success the map holds all six keys.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.instrumentapi.util.InstrumentDefines
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.io.IOException

class MerlinCurrentValueParser {

    companion object {
        private const val CURRENT_VALUES_ARRAY_SIZE = 20
    }

    fun parseCurrentValuesIntoValueMap(currValByteArray: ByteArray): Try<HashMap<RecordType, Float>> {
        // Only shorter arrays return a Failure here; a longer array passes and then makes
        // validateArgument throw IllegalArgumentException from the first parser.
        if (currValByteArray.size < CURRENT_VALUES_ARRAY_SIZE) {
            return Failure(
                IOException(
                    "Received ByteArray, $currValByteArray is null or has size ${currValByteArray.size}."
                )
            )
        }
        val valueMap = HashMap<RecordType, Float>()

        valueMap[RecordType.HUMIDITY] = parseHumidity(currValByteArray)
        valueMap[RecordType.AMBIENT_LIGHT] = parseLightLevel(currValByteArray)
        valueMap[RecordType.TEMPERATURE_CELSIUS] = parseTemperatureCelsius(currValByteArray)
        valueMap[RecordType.PRESSURE_PASCAL] = parseAtmPressure(currValByteArray)
        valueMap[RecordType.CO2] = parseCO2(currValByteArray)
        valueMap[RecordType.VOC_LEVEL] = parseVOC(currValByteArray)

        return Success(valueMap)
    }

    private fun parseCO2(array: ByteArray): Float {
        validateArgument(array)
        return parseUint16WithNullCheck(array[11], array[10])
    }

    private fun parseVOC(array: ByteArray): Float {
        validateArgument(array)
        return parseUint16WithNullCheck(array[9], array[8])
    }

    private fun parseAtmPressure(array: ByteArray): Float {
        validateArgument(array)
        val multiplier: Float = 2f
        // The raw value is doubled, e.g. 50000 becomes 100000.
        return multiplier * parseUint16WithNullCheck(array[5], array[4])
    }

    private fun parseLightLevel(array: ByteArray): Float {
        validateArgument(array)
        // 0xFF means no reading; otherwise only the low four bits count, e.g. 0x37 gives 7.
        return if (uint8ShouldBeRegardedAsNull(array[1])) {//uint8
            Float.NaN
        } else {
            val bitMask = 0x0F
            (array[1].toInt() and bitMask).toFloat()
        }
    }

    private fun parseTemperatureCelsius(array: ByteArray): Float {
        validateArgument(array)
        val celsiusDivisor = 100f
        val kelvinConstant: Float = 273.15.toFloat()
        // The raw value is hundredths of a kelvin: 29815 / 100 - 273.15 = 25.0 °C.
        return parseUint16WithNullCheck(array[3], array[2]) / celsiusDivisor - kelvinConstant
    }

    private fun parseHumidity(array: ByteArray): Float {
        validateArgument(array)
        val humidityDivisor = 100f
        // Hundredths of a percent, e.g. 4550 gives 45.5.
        return parseUint16WithNullCheck(array[7], array[6]) / humidityDivisor
    }

    /**
     * val1 is the byte at the higher offset. If both bytes are 0xFF the reading is missing and
     * yields NaN, which then carries through the scaling in the callers.
     */
    private fun parseUint16WithNullCheck(val1: Byte, val0: Byte): Float {
        return if (uint16ShouldBeRegardedAsNull(val1, val0)) {
            Float.NaN
        } else {
            InstrumentDefines.BUILD_UINT16(val1, val0).toFloat()
        }
    }

    private fun validateArgument(array: ByteArray) {
        require(array.size == CURRENT_VALUES_ARRAY_SIZE) { "Array has wrong size. Should be $CURRENT_VALUES_ARRAY_SIZE, but was ${array.size}." }
    }

    /**
     * Only 0xFFFF counts as missing, so a value such as 0x01FF is a valid reading.
     */
    private fun uint16ShouldBeRegardedAsNull(val1: Byte, val0: Byte): Boolean {
        val nullValue: Byte = 0xFF.toByte()
        return val1 == nullValue && val0 == nullValue
    }

    /**
     * Single-byte counterpart of the 0xFFFF check.
     */
    private fun uint8ShouldBeRegardedAsNull(uint8: Byte): Boolean {
        val nullValue: Byte = 0xFF.toByte()
        return uint8 == nullValue
    }

}
