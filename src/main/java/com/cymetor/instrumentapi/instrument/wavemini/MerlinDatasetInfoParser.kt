/*
 * Parses the dataset-info response, a 2-byte header (opcode, status) followed by a 32-byte
 * payload, into a MerlinDatasetInfo. validateInput checks size, opcode, status and start time in
 * that order before any field is read. After that, interpreting the firmware version can still
 * fail the parse. Multi-byte fields come from consecutive payload bytes with the highest offset as
 * the most significant byte, and flags is always VALID.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.instrumentapi.util.buildUInt16
import com.cymetor.instrumentapi.util.buildUInt32
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

internal class MerlinDatasetInfoParser {

    /**
     * Payload offset n is params[headerOffset + n].
     */
    private val headerOffset = 2
    // header (opcode + status) followed by a 32 byte payload
    private val inputSizeWithHeader: Int = headerOffset + 32

    fun parseDatasetInfo(params: ByteArray): Try<MerlinDatasetInfo> {

        val validation = validateInput(params)
        if(validation is Failure){
            return Failure(validation.e)
        }

        val sub1FwVersionTry = getSub1FwVersion(params)
        if(sub1FwVersionTry is Failure){
            return Failure(sub1FwVersionTry.e)
        }

        // The cast holds because the Failure case returned above.
        val sub1FwVersion = (sub1FwVersionTry as Success).value

        return Success(createDatasetInfo(params, sub1FwVersion))
    }

    private fun createDatasetInfo(params: ByteArray, sub1FwVersion: String): MerlinDatasetInfo {

        return MerlinDatasetInfo(
            datasetIndex = buildUInt16(
                0,
                params[headerOffset + 0]),
            flags = MerlinDatasetInfo.Flags.VALID,
            hoursInDataset = buildUInt16(params[headerOffset + 3], params[headerOffset + 2]),
            startAddress = getStartAddress(params),
            startTime = getStartTime(params),
            randomId = getRandomId(params),
            bleFwVersion = sub1FwVersion)
    }

    private fun getStartAddress(params: ByteArray): Long = buildUInt32(
        msb3 = params[headerOffset + 7],
        msb2 = params[headerOffset + 6],
        msb1 = params[headerOffset + 5],
        lsb = params[headerOffset + 4])

    private fun getStartTime(params: ByteArray): Long {
        // The stored value is seconds and is converted to milliseconds, e.g. 100 gives 100000.
        return 1000L * getStartTimeUint32(params)
    }

    private fun getStartTimeUint32(params: ByteArray) =
        buildUInt32(
            msb3 = params[headerOffset + 11],
            msb2 = params[headerOffset + 10],
            msb1 = params[headerOffset + 9],
            lsb = params[headerOffset + 8])

    private fun getRandomId(params: ByteArray): Int {
        return buildUInt16(
            msb = params[headerOffset + 13],
            lsb = params[headerOffset + 12])
    }

    private fun getSub1FwVersion(params: ByteArray): Try<String> {
        val interpreter = MerlinFwVersionInterpreter()
        val rawVersion = getSub1FwVersionByteArray(params)
        return interpreter.interpret(rawVersion)
    }

    /**
     * Copies payload bytes 19 down to 16, so the interpreter sees byte 19 first and ignores byte
     * 16.
     */
    private fun getSub1FwVersionByteArray(params: ByteArray): ByteArray {
        val array = ByteArray(4)
        array[0] = params[headerOffset + 19]
        array[1] = params[headerOffset + 18]
        array[2] = params[headerOffset + 17]
        array[3] = params[headerOffset + 16]
        return array
    }

    /**
     * Order matters: the size check guards every later index, so opcode and status are only read
     * from a full 34-byte array.
     */
    private fun validateInput(params: ByteArray): Try<Unit> {
        if(params.size != inputSizeWithHeader){
            return Failure(MerlinErrorDirectory.malformedResponse(
                "Wrong input size. Should be $inputSizeWithHeader, but was ${params.size}"))
        }
        else if(params[0] != Merlin.Opcode.GET_DATASET_INFO){
            val expectedOpcodeFailure = makeWrongResponseError(params)
            return Failure(expectedOpcodeFailure.e)
        }
        else if(params[1] != Merlin.Status.SUCCESS){
            return Failure(MerlinErrorDirectory.fromStatusCode(
                params[1],
                "Error when requesting self check."))
        }
        else if(getStartTimeUint32(params) > Int.MAX_VALUE){
            return Failure(IllegalStateException("Base time was not set."))
        }
        else{
            return Success(Unit)
        }
    }

    private fun makeWrongResponseError(params: ByteArray): Failure<Throwable> {
        return Failure(
            MerlinErrorDirectory.opcodeMismatch(
                Merlin.Opcode.GET_DATASET_INFO,
                params[0]))
    }

}
