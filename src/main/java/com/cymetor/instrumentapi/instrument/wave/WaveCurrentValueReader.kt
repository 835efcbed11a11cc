/*
 * Reads the Wave's current sensor readings over GATT, one characteristic at a time, and collects
 * them into a map keyed by RecordType. read() starts a chain that reads temperature, humidity,
 * 24-hour radon, long-term radon and then the combined sensor characteristic, stopping at the
 * first read that fails. Each step reads through a new CharacteristicReader on the shared
 * GattClient, converts the bytes with DeviceDataTypes or SensorRecordValueFormatter, and writes
 * into the map passed down from read().
 */
package com.cymetor.instrumentapi.instrument.wave

import com.cymetor.deviceio.bleio.DeviceDataTypes
import com.cymetor.instrumentapi.instrument.conversion.SensorRecordValueFormatter
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.gatt.WaveGattProfile
import com.cymetor.instrumentapi.instrument.gatt.operations.CharacteristicReader
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.instrumentapi.util.InstrumentDefines
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

class WaveCurrentValueReader(
    private val gattProfile: WaveGattProfile,
    private val gattClient: GattClient
) {
    /**
     * Each reader writes into the same map, so the returned map holds the entries of every read
     * that succeeded before the chain stopped. If the temperature read fails, for example, the map
     * comes back empty.
     */
    fun read(): Try<HashMap<RecordType, Float>> {
        val recordValues = hashMapOf<RecordType, Float>()
        // The map is filled in place, and this call's Try result is not inspected here.
        readAndParseCurrentValues(recordValues)

        return Success(recordValues)
    }

    /**
     * The order is fixed: temperature, humidity, 24-hour radon, long-term radon, then combined
     * values. Each when returns the first Failure, so later characteristics are not read once one
     * fails.
     */
    private fun readAndParseCurrentValues(valueMap: HashMap<RecordType, Float>): Try<Unit> {
        when (val readTemperature = readTemperature(valueMap)) {
            is Failure -> return Failure(readTemperature.e)
            else -> {}
        }
        when (val readHumidity = readHumidity(valueMap)) {
            is Failure -> return Failure(readHumidity.e)
            else -> {}
        }
        when (val readRadon24hAvg = readRadon24hAvg(valueMap)) {
            is Failure -> return Failure(readRadon24hAvg.e)
            else -> {}
        }
        when (val readRadonLtAvg = readRadonLtAvg(valueMap)) {
            is Failure -> return Failure(readRadonLtAvg.e)
            else -> {}
        }
        when (val readCombinedSensorValues = readCombinedSensorValues(valueMap)) {
            is Failure -> return Failure(readCombinedSensorValues.e)
            else -> {}
        }
        return Success(Unit)
    }

    /**
     * This method and readRadon24hAvg use the same radon conversion and differ only in the
     * characteristic read and the key written.
     */
    private fun readRadonLtAvg(valueMap: HashMap<RecordType, Float>): Try<Unit> {
        when (val characteristicRead =
                CharacteristicReader(gattClient).read(gattProfile.currentSensorRadonLongTermChar)) {
            is Failure -> return Failure(characteristicRead.e)
            is Success -> {
                // The raw bytes go to DeviceDataTypes unchanged. Any length or format check
                // happens there, not here.
                val radonIsSIFromCurrentCharacteristic =
                    DeviceDataTypes.radonInSIFromCurrentCharacteristic(characteristicRead.value)
                valueMap[RecordType.RADON_LT_AVERAGE] = radonIsSIFromCurrentCharacteristic
            }
        }
        return Success(Unit)
    }

    private fun readRadon24hAvg(valueMap: HashMap<RecordType, Float>): Try<Unit> {
        when (val characteristicRead =
            CharacteristicReader(gattClient).read(gattProfile.currentSensorRadonOneDayChar)) {
            is Failure -> return Failure(characteristicRead.e)
            is Success -> {
                val radonIsSIFromCurrentCharacteristic =
                    DeviceDataTypes.radonInSIFromCurrentCharacteristic(characteristicRead.value)

                valueMap[RecordType.RADON_24H_AVG] = radonIsSIFromCurrentCharacteristic
            }
        }
        return Success(Unit)
    }

    /**
     * On Failure nothing is put in the map, so HUMIDITY is absent rather than given a default.
     */
    private fun readHumidity(valueMap: HashMap<RecordType, Float>): Try<Unit> {
        when (val characteristicRead =
            CharacteristicReader(gattClient).read(gattProfile.currentSensorHumidityChar)) {
            is Failure -> return Failure(characteristicRead.e)
            is Success -> {
                val humidityIsSIFromCurrentCharacteristic =
                    DeviceDataTypes.humidityInSIFromCurrentCharacteristic(characteristicRead.value)

                valueMap[RecordType.HUMIDITY] = humidityIsSIFromCurrentCharacteristic
            }
        }
        return Success(Unit)
    }

    private fun readTemperature(valueMap: HashMap<RecordType, Float>): Try<Unit> {
        when (val characteristicRead =
            CharacteristicReader(gattClient).read(gattProfile.currentSensorTemperatureChar)) {
            is Failure -> return Failure(characteristicRead.e)
            is Success -> {
                val temperatureInSIFromCurrentCharacteristic =
                    DeviceDataTypes.temperatureInSIFromCurrentCharacteristic(characteristicRead.value)

                valueMap[RecordType.TEMPERATURE_CELSIUS] = temperatureInSIFromCurrentCharacteristic
            }
        }
        return Success(Unit)
    }


    /**
     * One two-byte characteristic carries three readings. Ambient light, accelerometer and hand
     * wave count are all derived from the same 16-bit value.
     */
    private fun readCombinedSensorValues(valueMap: HashMap<RecordType, Float>): Try<Unit> {
        when (val characteristicRead =
            CharacteristicReader(gattClient).read(gattProfile.currentCombinedSensorsChar)) {
            is Failure -> return Failure(characteristicRead.e)
            is Success -> {
                // Only a response of exactly two bytes is accepted, and any other length turns
                // into a Failure.
                when (characteristicRead.value.size) {
                    2 -> {
                        // Byte 0 is passed as the first argument and byte 1 as the second. This is
                        // the opposite argument order from the record parsing in
                        // WaveDataSetBuilder.
                        val uint16 = InstrumentDefines.BUILD_UINT16(
                            characteristicRead.value[0],
                            characteristicRead.value[1]
                        )
                        // The same three SensorRecordValueFormatter conversions are applied to raw
                        // ALS records in WaveDataSetBuilder.finishReadingForDataSet, so current
                        // and historic light values share one decoding.
                        val valueFormatter = SensorRecordValueFormatter()
                        val alsOnly = valueFormatter.rawALSToALSOnly(uint16)
                        val cm = valueFormatter.rawALSToZVector(uint16)
                        val waveCount = valueFormatter.rawALSToWaves(uint16)
                        valueMap[RecordType.AMBIENT_LIGHT] = alsOnly
                        valueMap[RecordType.ACCELEROMETER] = cm
                        valueMap[RecordType.HAND_WAVE_COUNT] = waveCount
                    }
                    else -> {
                        return Failure(IllegalStateException("Error when reading current values from Wave. Response has wrong size."))
                    }
                }
            }
        }
        return Success(Unit)
    }
}
