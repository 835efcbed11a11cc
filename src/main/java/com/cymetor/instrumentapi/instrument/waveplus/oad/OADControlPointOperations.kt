/*
 * Runs the control-point steps of an over-the-air image update on a BLE device: reading the block
 * size and device ID, starting the process, writing the image header, sending data blocks and
 * enabling the new image. Each method sets the value of one characteristic held in oadGattProfile
 * and writes it, so these shared characteristic objects are overwritten on every call and
 * overlapping calls would clobber each other's payloads. Responses arrive as
 * characteristic-changed notifications: some methods pass a callback to GattAction, while
 * readDeviceId and writeHeader register their own listener on gattClient. Those two block the
 * caller through runBlocking and wait at most 3000 ms for a reply.
 */
package com.cymetor.instrumentapi.instrument.waveplus.oad

import android.bluetooth.BluetoothGattCharacteristic
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.gatt.CharacteristicChangedListener
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.gatt.Result
import com.cymetor.instrumentapi.instrument.gatt.operations.CharacteristicWriter
import com.cymetor.instrumentapi.util.buildUInt16
import com.cymetor.instrumentapi.util.buildUInt32
import com.cymetor.instrumentapi.util.getByteFromUInt32
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.io.IOException
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * Contains functionality for navigating through the control point characteristic of the OAD service.
 *
 * The Control Point (also called the Image control Char) is a characteristic of the OAD service.
 * It's used to
 * - Find the block size
 * - Request the device ID
 * - Inform the device about which action to perform during the OAD process
 */
internal class OADControlPointOperations(
    val gattClient: GattClient,
    private val oadGattProfile: OadGattProfile
) {

    /**
     * Blocks until the exchange ends. The result depends only on whether a valid notification set
     * blockSize; the write status from GattAction is only logged.
     */
    fun readBlockSize(): Try<Int> = runBlocking {
        val readBlockSizeCommand = byteArrayOf(0x01)
        oadGattProfile.imageControlChar.value = readBlockSizeCommand
        val characteristic = oadGattProfile.imageControlChar

        // This is only used for debugging purpose.
        var returnCharacteristic: ByteArray? = null

        // This might be updated when reading characteristic where the request was successfully.
        var blockSize = -1

        // A response is accepted only if it comes from the control point, has at least three bytes
        // (so indexes 1 and 2 exist) and echoes command 0x01. Any failed check maps blockSize back
        // to -1.
        val characteristicNotWellFormatted = fun(char: BluetoothGattCharacteristic) = with(char) {
            // Check the response values before using them as the block size.
            when {
                uuid != characteristic.uuid -> true // Return characteristic is not control point
                value.size < 3 -> true // Malformed response from the object
                value[0].toInt() != 0x01 -> true // Return code is not 0x01 (read block size)
                else -> false
            }
        }

        try {

            val resultReadingBlockSize = GattAction().writeCharacteristic(
                desc = "[OAD] Reading block size",
                gattClient = gattClient,
                oadGattProfile = oadGattProfile,
                imageControlValue = readBlockSizeCommand,
                bleGattCharacteristic = characteristic,
                onCharacteristicChanged = {
                    returnCharacteristic = it.value
                    blockSize = if (characteristicNotWellFormatted(it)) {
                        -1
                    } else {
                        // The block size is built from bytes 1 and 2 of the response, with byte 2
                        // passed first.
                        buildUInt16(
                            characteristic.value[2],
                            characteristic.value[1]
                        )
                    }
                })

            Log.d(
                TAG,
                "[OAD] Reading block size status: $resultReadingBlockSize" +
                    " size is $blockSize"
            )
            // -1 is the marker for "no valid response", so a missing notification and a malformed
            // one both end here.
            if (blockSize == -1) {
                Failure<Int>(
                    BleException(
                        10011,
                        IOException("FAILED_TO_READ_BLOCK_SIZE\n(Reading block size failed, return characteristic values: ${returnCharacteristic?.map { it.toString() }})")
                    )
                )
            } else {
                Success(blockSize)
            }
        } catch (e: Exception) {
            Failure(e)
        }
    }

    /**
     * Sends 0x10 to the control point and returns the 4 bytes that follow the echoed 0x10 in the
     * reply. It fails after 3000 ms if no matching reply arrives.
     */
    fun readDeviceId(): Try<ByteArray> = runBlocking {
        Log.d(TAG, "[OAD] Reading DEVICE ID")
        val deviceId = ByteArray(DEVICE_ID_SIZE)
        var pendingListener: CharacteristicChangedListener? = null
        // Takes the completion callback, registers a listener, then writes the request. The
        // listener is registered before the write so that a fast reply is not missed.
        val writeToGatt: (((Try<ByteArray>) -> Unit)) -> Unit = { onFinish ->
            val uuid = UUID.randomUUID()
            val completionListener: CharacteristicChangedListener =
                object : CharacteristicChangedListener(uuid) {
                    override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
                        // We check control point to get device id
                        if (characteristic.uuid != oadGattProfile.imageControlChar.uuid) {
                            return
                        }

                        // An empty value gives no first byte and is ignored, like a reply from
                        // another characteristic or one with another command byte. The listener
                        // stays registered and the wait goes on until timeout.
                        characteristic.value.firstOrNull()?.let { firstByte ->
                            // First character controls what is returned, 0x10 = DEVICE ID
                            if (firstByte != 0x10.toByte()) {
                                return
                            }

                            characteristic.value?.let { value ->
                                try {
                                    // Copies bytes 1..4 of the reply into deviceId. A reply
                                    // shorter than 5 bytes makes arraycopy throw, which is
                                    // reported as a Failure.
                                    System.arraycopy(
                                        value,
                                        1,
                                        deviceId,
                                        0,
                                        DEVICE_ID_SIZE
                                    )
                                } catch (e: Exception) {
                                    // The observer is removed before completing, so later
                                    // notifications cannot call onFinish a second time.
                                    gattClient.removeGattObserver(this)
                                    onFinish(Failure(Exception("[OAD] Read device id failed, ${e.message} array values:$value")))
                                    return
                                }
                                gattClient.removeGattObserver(this)
                                Log.d(
                                    TAG,
                                    "[OAD] Received ID of length " +
                                        "${characteristic.value.size} " +
                                        "oadGattProfile.imageControlChar: $firstByte"
                                )
                                onFinish(Success(deviceId))
                            } ?: run {
                                onFinish(Failure(Exception("[OAD] Read device id failed, characteristic.value is null")))
                            }
                        }
                    }
                }
            gattClient.addGattObserver(completionListener)
            pendingListener = completionListener

            // Sending Request DEVICE ID packet
            val value = ByteArray(1)
            value[0] = 0x10

            oadGattProfile.imageControlChar.value = value
            val characteristic = oadGattProfile.imageControlChar
            val result = CharacteristicWriter(gattClient).write(characteristic)
            if (result is Failure) {
                gattClient.removeGattObserver(completionListener)
                onFinish.invoke(Failure(Exception("[OAD] Read device id failed, while executing ${characteristic.value.map { it.toString() }} on CharacteristicWriter result:$result")))
            }
        }

        // withTimeout throws a TimeoutCancellationException if the callback never fires. It is
        // caught below and turned into a Failure.
        try {
            withTimeout(3000L) {
                suspendCancellableCoroutine<Try<ByteArray>> { continuation ->
                    writeToGatt {
                        continuation.resume(it)
                    }
                }
            }
        } catch (e: Exception) {
            // After a timeout the listener is still registered, so it is removed here.
            pendingListener?.let { gattClient.removeGattObserver(it) }
            Failure(e)
        }
    }

    /**
     * Writes the start OAD process command (0x03) to the Control Point characteristic.
     */
    fun sendStartOadProcessCmd(): Try<Long> {
        // Sends 0x03. The device is expected to answer on the control point with the first block
        // number to send.
        val startCommand = byteArrayOf(0x03)
        val imageControlChar = oadGattProfile.imageControlChar
        var block = -1L
        return try {
            var returnChar: ByteArray? = null
            // block is written from inside the notification callback and read once this call
            // returns.
            val resultStartOADProcess = GattAction().writeCharacteristic(
                desc = "[OAD] Send start OAD command",
                gattClient = gattClient,
                oadGattProfile = oadGattProfile,
                imageControlValue = startCommand,
                bleGattCharacteristic = imageControlChar,
                onCharacteristicChanged = {
                    returnChar = it.value
                    if (it.uuid == oadGattProfile.imageControlChar.uuid && it.value[0].toInt() == 0x12 && it.value[1].toInt() == 0) {
                        // Only a reply whose first byte is 0x12 and whose second byte is 0 carries
                        // a block number, taken from bytes 2..5 with byte 5 passed first. Any
                        // other reply leaves block at -1.
                        block = buildUInt32(it.value[5], it.value[4], it.value[3], it.value[2])
                    }
                }
            )
            // Success needs the write and a matching notification; without one the block stays -1
            // and the command has failed.
            if (Result.SUCCESS == resultStartOADProcess && block != -1L) {
                Success(block)
            } else {
                return Failure(
                    BleException(
                        10018,
                        "[OAD] Send start OAD process cmd failed, return value from gatt ${returnChar?.map { it.toString() }}",
                        "Switch off and on Bluetooth on the phone"
                    )
                )
            }
        } catch (e: Exception) {
            return Failure(e)
        }
    }

    /**
     * Writes the image header to imageNotifyChar and waits for the reply on that same
     * characteristic. The result is Result.ERROR on a write failure, a nonzero status, a timeout
     * or any exception.
     */
    fun writeHeader(header: ByteArray): Result = runBlocking {

        Log.d(TAG, "[OAD] Write Header ${header.map { it.toString() }}")
        var headerListener: CharacteristicChangedListener? = null

        // This follows the same listener-then-write pattern as readDeviceId, but it reports a
        // Result instead of data.
        val writeHeaderCommand: (((Result) -> Unit)) -> Unit = { onFinish ->
            val uuid = UUID.randomUUID()
            val completionListener: CharacteristicChangedListener =
                object : CharacteristicChangedListener(uuid) {
                    override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
                        Log.d(
                            TAG,
                            "[OAD] Write Header response: ${characteristic.value.map { it.toString() }}"
                        )

                        // Every notification is logged first, but only one from imageNotifyChar
                        // completes the wait.
                        if (characteristic.uuid != oadGattProfile.imageNotifyChar.uuid) {
                            return
                        }

                        gattClient.removeGattObserver(this)
                        // A first byte of 0x00 means the device accepted the header. Any other
                        // value is an error.
                        if (characteristic.value[0].toInt() == 0x00) {
                            onFinish.invoke(Result.SUCCESS)
                        } else {
                            Log.e(
                                TAG,
                                "[OAD] Executing command: Write Header failed: ${characteristic.value.map { it.toString() }}"
                            )
                            onFinish.invoke(Result.ERROR)
                        }
                    }
                }
            gattClient.addGattObserver(completionListener)
            headerListener = completionListener
            oadGattProfile.imageNotifyChar.value = header
            val characteristic = oadGattProfile.imageNotifyChar
            val result =
                CharacteristicWriter(gattClient).write(characteristic)
            if (result.isFailure()) {
                gattClient.removeGattObserver(completionListener)
                onFinish.invoke(Result.ERROR)
            }
        }

        try {
            // The timeout is caught below as a Throwable, which covers
            // TimeoutCancellationException.
            withTimeout(3000L) {
                suspendCancellableCoroutine<Result> { continuation ->
                    writeHeaderCommand {
                        continuation.resume(it)
                        Log.d(TAG, "[OAD] Write header status : $it")
                    }
                }
            }
        } catch (e: Throwable) {
            // This removes the listener when the wait ends by timeout or by another exception.
            headerListener?.let { gattClient.removeGattObserver(it) }
            Result.ERROR
        }
    }

    /**
     * Sends a specific data block.
     *
     * @param totBlockCount Total number of blocks
     * @param blockSize Block size including the 4-byte block number
     * @param block Number of block to send
     * @param rawImage Raw image data
     */
    fun sendDataBlock(
        totBlockCount: Int,
        blockSize: Int,
        block: Long,
        rawImage: ByteArray
    ): SendBlockResult {
        // Leaves room for the 4-byte block number
        var packetSize: Int = blockSize - 2 - 2

        // Worked example: with blockSize 244, packetSize is 240. Block 3 starts at offset 720. For
        // a 900-byte image only 180 bytes remain, so packetSize shrinks to 180 and the packet is
        // 184 bytes.
        val offset = block * packetSize
        // This only shortens the final partial block. Full blocks keep the size computed from
        // blockSize.
        if (rawImage.size - offset < packetSize) {
            packetSize = rawImage.size - offset.toInt()
        }

        // Special case where there is a request after actual packet count
        if (block == totBlockCount.toLong()) {
            Log.d(TAG, "[OAD] Last block has been sent")
            return SendBlockResult.LAST_BLOCK_SENT
        }

        // Make packet
        val packet = ByteArray(packetSize + 4)
        // The first 4 bytes hold the block number, filled byte by byte by getByteFromUInt32.
        packet[0] = getByteFromUInt32(block, 0)
        packet[1] = getByteFromUInt32(block, 1)
        packet[2] = getByteFromUInt32(block, 2)
        packet[3] = getByteFromUInt32(block, 3)

        // Fill the packet with data
        System.arraycopy(rawImage, offset.toInt(), packet, 4, packetSize)

        // Data blocks go to blockRequestChar, not the control point. No response is awaited here.
        oadGattProfile.blockRequestChar.value = packet
        val packetLength = oadGattProfile.blockRequestChar.value.size
        // The Boolean returned by the client becomes the only success signal for this block.
        val returnValue = gattClient.writeCharacteristic(oadGattProfile.blockRequestChar)
        Log.d(
            TAG,
            "[OAD] Sending packet ${block + 1}/$totBlockCount status:$returnValue packet size:$packetLength"
        )
        // OK only means the write was issued. Whether the device asks for the next block is
        // decided elsewhere.
        return if (returnValue) SendBlockResult.OK else SendBlockResult.ERROR
    }

    /**
     * Sends 0x04 through GattAction. The outcome is GattAction's Result, downgraded to ERROR if
     * the device replies with a nonzero status.
     */
    fun enableImage(): Result {
        val value = byteArrayOf(0x04) // 04

        // Reading the characteristic is guarded, and any exception here makes the method return
        // ERROR without writing.
        val characteristicToWrite = try {
            oadGattProfile.imageControlChar
        } catch (e: Exception) {
            return Result.ERROR
        }

        // The returned Result comes from GattAction. A response with a nonzero status byte turns
        // it into an error.
        var rejected = false
        return try {
            GattAction().writeCharacteristic(
                desc = "Enabling OAD image",
                gattClient = gattClient,
                oadGattProfile = oadGattProfile,
                imageControlValue = value,
                bleGattCharacteristic = characteristicToWrite,
                onCharacteristicChanged = {
                    Log.i(TAG, "[OAD] enabling response ${it.uuid}")
                    if (it.uuid != oadGattProfile.imageControlChar.uuid) {
                        return@writeCharacteristic
                    }
                    Log.i(TAG, "[OAD] enabling response is correct value:${it.value}")
                    it.value?.let { b ->
                        Log.d(TAG, "[OAD] Enable return ${b.map { ii -> ii.toString() }}")
                        // Only a reply echoing command 4 is inspected. Other replies leave
                        // rejected false, so GattAction's result stands.
                        if (it.value[0].toInt() != 4) {
                            return@let
                        }
                        // A nonzero status byte marks the enable as rejected. The callback cannot
                        // change the Result itself, so the flag is checked after
                        // writeCharacteristic returns.
                        if (it.value[1].toInt() != 0) {
                            rejected = true
                        }
                    }
                }
            ).let { r -> if (rejected) Result.ERROR else r }
        } catch (e: Throwable) {
            Log.e(TAG, "[OAD] enabling FW got and error $e")
            Result.ERROR
        }
    }

    /**
     * LAST_BLOCK_SENT is returned when the requested block number equals the total count, meaning
     * there is no data left to send.
     */
    enum class SendBlockResult {
        ERROR,
        OK,
        LAST_BLOCK_SENT
    }

    companion object {
        private val TAG = OADControlPointOperations::class.java.simpleName
        /**
         * This is the number of ID bytes copied out of the device ID reply, and the size of the
         * array readDeviceId returns.
         */
        const val DEVICE_ID_SIZE = 4
    }
}
