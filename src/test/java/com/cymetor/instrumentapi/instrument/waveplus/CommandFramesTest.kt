/*
 * Checks byte-exact command frames. The first two come from DeviceASRACPCommandBuilder's
 * first-generation write and readback formats. The others come from ReadInstrumentClockCmdFactory,
 * whose output depends on the BLE firmware version in the map it is given. A version below 1.3.0
 * gets the four-byte pass-through form, 1.3.0 gets the single opcode, and a map without a BLE
 * entry gets Failure.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.deviceio.bleio.DeviceASRACPCommandBuilder
import com.cymetor.instrumentapi.instrument.PassThrough
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Command frames: first generation handle frames, and Griffin's pass-through form before BLE 1.3.0. */
class CommandFramesTest {

    @Test
    fun firstGenerationFramesCarryTheHandleLittleEndianAndSixteenDataBytes() {
        val write = DeviceASRACPCommandBuilder.buildASRACPCommandFormatV(0x0162, byteArrayOf(10, 0))
        val readBack = DeviceASRACPCommandBuilder.buildASRACPCommandFormatReadbackV(13, ByteArray(16))

        // Handle 0x0162 goes out low byte first (0x62, 0x01) after the 0xF8 opcode. The two data
        // bytes are then zero-padded to 16.
        assertArrayEquals(byteArrayOf(-8, 0x62, 1, 10, 0) + ByteArray(14), write)
        // The readback frame has opcode 0xF9, a two-byte handle (13, 0) and the 16 given bytes.
        assertArrayEquals(byteArrayOf(-7, 13, 0) + ByteArray(16), readBack)
    }

    @Test
    fun griffinWrapsCommandsInPassThroughBeforeBle130() {
        val factory = ReadInstrumentClockCmdFactory()

        val old = factory.getCommand(hashMapOf(FirmwareImageType.BLE to "1.2.9"), null)
        val current = factory.getCommand(hashMapOf(FirmwareImageType.BLE to "1.3.0"), null)
        // Only an MSP version is given, so the factory has no BLE version to choose a form by.
        val unknown = factory.getCommand(hashMapOf(FirmwareImageType.MSP to "1.3.0"), null)

        assertArrayEquals(byteArrayOf(PassThrough.FLAG.code, PassThrough.GET_VALUE.code, PassThrough.CURRENT_DATE.code, 0),
            (old as Success).value)
        assertArrayEquals(byteArrayOf(0x74), (current as Success).value)
        assertTrue(unknown is Failure)
    }
}
