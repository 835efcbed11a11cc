/*
 * Collects raw bytes from successive chunks until a full 230-byte hourly block is present,
 * optionally followed by two extra bytes, and then parses it into an HourInfoBlock. Callers should
 * append with appendAndCountMissingBytes until it returns 0, and then call build. build always
 * empties the buffer, so one builder can be reused block after block. Parsing hands each sensor
 * region to its array builder and reads the header fields from fixed offsets 222 to 229.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.util.buildUInt16
import com.cymetor.instrumentapi.util.makeHexString
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

internal typealias RawArrayBuilder = ArrayList<Byte>

class HourInfoBlockBuilder {

    companion object {
        const val INVALID_FLAG: Byte = 0x01
        const val SIZE = 230
    }

    // Capacity covers the 230-byte block plus the two optional trailing bytes.
    private val rawData = ArrayList<Byte>(SIZE + 2)

    // Returns how many bytes are still missing, clamped at zero. For example, after 200 bytes it
    // returns 30, and after 240 bytes it returns 0, although build would then fail because 240 is
    // neither 230 nor 232.
    fun appendAndCountMissingBytes(byteArray: ArrayList<Byte>): Int {
        if (shouldRejectStub(byteArray)) {
            return remainingBytesOrZero()
        }
        rawData.addAll(rawData.size, byteArray)
        return remainingBytesOrZero()
    }

    private fun remainingBytesOrZero() = (SIZE - rawData.size).let { if (it < 0) 0 else it }

    // A two-byte chunk that arrives while the buffer is still empty is dropped and never becomes
    // part of the block.
    private fun shouldRejectStub(byteArray: ArrayList<Byte>) = rawData.isEmpty() && byteArray.size == 0x02

    fun build(): Try<HourInfoBlock> = buildWithResult().apply {
        // Always clear when done, regardless of parse outcome
        rawData.clear()
    }

    private fun buildWithResult(): Try<HourInfoBlock> {
        if (invalidSize()) {
            return Failure(IllegalArgumentException("Supplied data size was ${rawData.size}. Should be $SIZE."))
        }

        // The block is rejected only when the whole flags byte equals 0x01, since this is an
        // equality test and not a bit test.
        if (rawData[222].isInvalidFlagSet()) {
            return Failure(IllegalArgumentException("The \"INVALID\" flag was set."))
        }

        // Any exception thrown by the radon or array builders is turned into a Failure instead of
        // escaping from build.
        return try {
            val radon = RadonHourlySummaryBuilder.build(rawData)
            Success(HourInfoBlock(
                TemperatureArrayBuilder.build(rawData),
                HumidityArrayBuilder.build(rawData),
                PressureArrayBuilder.build(rawData),
                CO2ArrayBuilder.build(rawData),
                VOCArrayBuilder.build(rawData),
                LightArrayBuilder.build(rawData),
                rawData[222], //flags
                rawData[223], //dataSetVersion
                buildUInt16(rawData[225], rawData[224]), //vIn
                rawData[226], //orientationAndWs
                rawData[227], //lastSlot
                buildUInt16(rawData[229], rawData[228]),
                radon,
                makeHexStringForGriffin(rawData)))
        } catch (e: Exception) {
            Failure(e)
        }
    }

    private fun makeHexStringForGriffin(arrayList: ArrayList<Byte>): String {
        return arrayList.trimToCorrectSize().toByteArray().makeHexString()
    }

    private fun ArrayList<Byte>.trimToCorrectSize(): List<Byte> {
        // A 232-byte buffer loses its last two bytes, so the hex dump always covers exactly the
        // 230-byte block.
        return if (size == SIZE + 2) dropLast(2) else this
    }

    // Only exactly 230 or 232 bytes are accepted.
    private fun invalidSize() = rawData.size != SIZE + 2 && rawData.size != SIZE
    private fun Byte.isInvalidFlagSet() = this == INVALID_FLAG
}
