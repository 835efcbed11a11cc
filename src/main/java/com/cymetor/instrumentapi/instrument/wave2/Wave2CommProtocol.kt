/*
 * Reads a Wave 2's live readings and stored sensor history over GATT, building on the Wave Plus
 * protocol. Live readings come from the profile's current-values characteristic and are parsed by
 * Wave2CurrentValueParser. The resulting nullable map is then narrowed by withoutMissing into a
 * map of plain Float values. History reading is handed to ReadSensorSampleSequence, together with
 * the firmware versions captured at connect time.
 */
package com.cymetor.instrumentapi.instrument.wave2

import com.cymetor.instrumentapi.instrument.withoutMissing
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.deviceio.bleio.OnDisconnectListener
import com.cymetor.instrumentapi.instrument.BtSampleMakerFactory
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.gatt.Wave2GattProfile
import com.cymetor.instrumentapi.instrument.gatt.operations.CharacteristicReader
import com.cymetor.instrumentapi.instrument.waveplus.ReadSensorSampleSequence
import com.cymetor.instrumentapi.instrument.waveplus.WavePlusCommProtocol
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.util.Date
import java.util.HashMap

internal class Wave2CommProtocol(gattProfile: AtGattProfile,
                                 gattClient: GattClient,
                                 onDisconnectListener: OnDisconnectListener,
                                 fwVersions: HashMap<FirmwareImageType, String>)
    : WavePlusCommProtocol(gattProfile, gattClient, onDisconnectListener, fwVersions) {

    override fun readCurrentValues(): Try<HashMap<RecordType, Float>> {
        val charRead = CharacteristicReader(gattClient)
        // The cast requires the profile to be a Wave2GattProfile, which is what
        // Wave2ConnectionSequence passes in; any other profile type throws here.
        val readResult = charRead.read((gattProfile as Wave2GattProfile).currentValuesChar)
        // A read failure and a parse failure both come back as Failure carrying the original
        // exception, so callers see one error path.
        return when (readResult) {
            is Failure -> Failure(readResult.e)
            is Success -> when (val parsed = Wave2CurrentValueParser().parseCurrentValuesIntoValueMap(readResult.value)) {
                is Success -> Success(parsed.value.withoutMissing())
                is Failure -> Failure(parsed.e)
            }
        }
    }

    /**
     * The factory receives this protocol, and the progress callback may be null.
     */
    override fun readSensorRecords(from: Date, progress: ((current: Int, total: Int) -> Unit)?): Try<List<BtSample>> =
            ReadSensorSampleSequence(gattClient, gattProfile, fwVersions, BtSampleMakerFactory(this)).invoke(from, progress)

}
