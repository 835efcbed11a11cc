/*
 * Converts the raw current-values bytes into a map of humidity, light, short- and long-term radon
 * and temperature. The field decoders are inherited from CurrentValuesParser.
 */
package com.cymetor.instrumentapi.instrument.wave2

import com.cymetor.instrumentapi.instrument.waveplus.CurrentValuesParser
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.io.IOException
import java.util.HashMap

internal class Wave2CurrentValueParser : CurrentValuesParser() {

    override fun parseCurrentValuesIntoValueMap(currValByteArray: ByteArray): Try<HashMap<RecordType, Float?>> {

        // Arrays shorter than 20 bytes fail with an IOException: a 19-byte array fails, while a
        // 20-byte array is parsed.
        if (currValByteArray.size < 20) {
            return Failure(IOException("Received ByteArray, $currValByteArray is null or has size ${currValByteArray.size}."))
        }

        val valueMap = HashMap<RecordType, Float?>()

        // When a decoder returns null, ?.toFloat keeps the null, so the key is still present with
        // a null value for withoutMissing to drop later.
        valueMap[RecordType.HUMIDITY] = parseHumidity(currValByteArray)?.toFloat()
        valueMap[RecordType.AMBIENT_LIGHT] = parseLightLevel(currValByteArray)?.toFloat()
        valueMap[RecordType.RADON_24H_AVG] = parseShortTermRadon(currValByteArray)?.toFloat()
        valueMap[RecordType.RADON_LT_AVERAGE] = parseLongTermRadon(currValByteArray)?.toFloat()

        valueMap[RecordType.TEMPERATURE_CELSIUS] = parseTemperatureCelsius(currValByteArray)?.toFloat()

        // Once the length check passes there is no other failure path.
        return Success(valueMap)
    }
}
