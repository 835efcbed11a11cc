/*
 * Drives a firmware transfer to an instrument over Bluetooth LE: it checks the image header, reads
 * the block size and device id, writes the header, and sends a start command that returns the
 * first block to send. Blocks are then sent one at a time, each after the instrument's
 * notification on the image control characteristic names the next block. A per-packet timer
 * resends the last block when no notification arrives, with up to three retries. beginTransfer
 * blocks on this callback-driven loop through a suspended coroutine, then enables the image once
 * the instrument reports completion. Retry count, packet number, the in-flight block, the observer
 * and the timer are mutable fields shared by the GATT callback thread, the timer thread and the
 * caller.
 */
package com.cymetor.instrumentapi.instrument.waveplus.oad

import android.bluetooth.BluetoothGattCharacteristic
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.fwutil.waveplus.WavePlusFwImage
import com.cymetor.instrumentapi.instrument.gatt.CharacteristicChangedListener
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.gatt.Result
import com.cymetor.instrumentapi.util.buildUInt32
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.delay

/**
 * serialNumber is used only in log lines; progressCB receives progress, completion and abort
 * events from the block loop.
 */
class WavePlusFwUpgradeClient(
        val serialNumber: String,
        val gattClient: GattClient,
        private val oadGattProfile: OadGattProfile,
        private val progressCB: OadProgressCB
    ) {

    companion object {
        val TAG: String = WavePlusFwUpgradeClient::class.java.simpleName
    }

    /**
     * The block last handed to sendDataBlock and still awaiting a notification; retries resend it,
     * and progress handling or completion sets it back to null.
     */
    private var transferringObject: TransferObject? = null

    /**
     * OAD transfer sequence:
     * > readBlockSize()
     * > readDeviceId()
     * > writeHeader()
     * > sendStartOadProcessCmd() -- returns the block to start from
     * > sendBlocks(startFromBlock) -- asynch, until the last block is sent or an error occurs
     * > enableImage() after the last block was sent
     */
    fun beginTransfer(fwImage: WavePlusFwImage): Try<Unit> {
        // Runs on the calling thread until the whole transfer ends, so calling it from the main
        // thread blocks that thread for the full upload.
        return runBlocking {
            Log.d(TAG, "[OAD] BeginTransfer")

            if (!fwImage.header.isOk()) {
                return@runBlocking Failure(IOException("HEADER_NOT_OK"))
            }

            // The block size returned here is used both for the block count and for each
            // sendDataBlock call.
            val blockSizeResult = oadControlPointOperations.readBlockSize()
            val blockSize = when (blockSizeResult) {
                is Success<Int> -> {
                    blockSizeResult.value
                }
                is Failure -> {
                    Log.e(TAG, "S/N: $serialNumber | [OAD] Error: ${blockSizeResult.e}")

                    return@runBlocking Failure(BleException(
                            10011,
                            IOException("FAILED_TO_READ_BLOCK_SIZE" + "\n(${blockSizeResult.e.message})")))
                }
            }
            Log.d(TAG, "S/N: $serialNumber | [OAD] Block size:$blockSize")

            val deviceIdResult = oadControlPointOperations.readDeviceId()
            val deviceId = when (deviceIdResult) {
                is Success -> deviceIdResult.value
                is Failure -> {
                    Log.e(TAG, "S/N: $serialNumber | [OAD] Error:${deviceIdResult.e}")
                    return@runBlocking Failure(BleException(
                            10011,
                            IOException("FAILED_TO_READ_BLOCK_SIZE" + "\n(${deviceIdResult.e.message})")
                    ))
                }
            }
            Log.d(TAG, "S/N: $serialNumber | [OAD] Device id from gatt:${deviceId.map { it.toString() }}")

            Log.d(TAG, "S/N: $serialNumber | [OAD] About to write header")

            val headerForImageNotify = fwImage.header.headerForImageNotify
            val headerSendResult = oadControlPointOperations.writeHeader(headerForImageNotify)
            if (headerSendResult == Result.ERROR) {
                Log.e(TAG, "S/N: $serialNumber | [OAD] Error: failed to write header $headerForImageNotify")
                return@runBlocking Failure(BleException(
                        10013,
                        IOException("FAILED_TO_WRITE_HEADER" + "\n(Header value: $headerForImageNotify)")
                ))
            }
            Log.d(TAG, "S/N: $serialNumber | [OAD] Wrote header")


            // Counted here, after the header write, and passed to every block send and progress
            // calculation.
            val totalNumberOfBlocks = calcTotalNumberOfBlocks(fwImage, blockSize)

            Log.d(TAG, "S/N: $serialNumber | [OAD] TotalNumberOfBlocks: $totalNumberOfBlocks")

            // Step 4
            val sendStarCmdResult = oadControlPointOperations.sendStartOadProcessCmd()
            Log.d(TAG, "S/N: $serialNumber | [OAD] start command result: $sendStarCmdResult")
            // The start command's reply gives the block number to begin with, so a transfer can
            // start from a block other than zero.
            val startFromBlock = when (sendStarCmdResult) {
                is Success -> sendStarCmdResult.value
                is Failure -> {
                    Log.e(TAG, "S/N: $serialNumber | [OAD] Error:${sendStarCmdResult.e}")
                    return@runBlocking Failure(BleException(
                            10014,
                            IOException("FAILED_TO_SEND_START_COMMAND" + "\n(${sendStarCmdResult.e.message})")
                    ))
                }
            }
            Log.d(TAG, "S/N: $serialNumber | [OAD] Sent StartOadProcessCmd. Start from block: $startFromBlock")

            // Starts as a failure with code 10015; the sendBlocks callback overwrites it before
            // resuming, so an ERROR outcome leaves code 10016 and any other outcome leaves
            // Success.
            var sendBlocksResult: Try<Unit> = Failure(BleException(
                    10015,
                    IOException("FAILED_TO_ENABLE_IMAGE(TIMEOUT)" + "\n(${(null as String?)})")
            ))

            // Suspends until sendBlocks reports an outcome through its callback, which may run on
            // the GATT callback thread or the packet timer thread; resume hands that outcome to
            // the when below.
            return@runBlocking when (suspendCancellableCoroutine<OADControlPointOperations.SendBlockResult> { cont ->
                sendBlocks(totalNumberOfBlocks, blockSize, startFromBlock, fwImage) { transferState ->
                    Log.d(TAG, "S/N: $serialNumber |  [OAD] Finished sending blocks with outcome: $transferState")
                    sendBlocksResult = when (transferState) {
                        OADControlPointOperations.SendBlockResult.ERROR -> {
                            Failure(BleException(
                                    10016,
                                    IOException("FAILED_TO_TRANSFER_IMAGE" + "\n(${(null as String?)})", null)
                            ))
                        }
                        else -> Success(Unit)
                    }
                    cont.resume(transferState)
                }
            }) {

                OADControlPointOperations.SendBlockResult.ERROR -> {
                    sendBlocksResult
                }

                OADControlPointOperations.SendBlockResult.LAST_BLOCK_SENT -> {
                    Log.i(TAG, "S/N: $serialNumber | [OAD] LAST BLOCK WAS SENT SUCCESSFULLY")

                    Log.i(TAG, "S/N: $serialNumber | [OAD] waiting 1000 mills to enable FW update")
                    // The enable command is sent one second after the completion notification, not
                    // immediately.
                    delay(1000)
                    Log.i(TAG, "S/N: $serialNumber | [OAD] Going enabled FW image after last block was sent")
                    // An exception thrown by enableImage is returned as a Failure carrying it, not
                    // rethrown.
                    try {
                        val enableOutcome = oadControlPointOperations.enableImage()

                        Log.i(TAG, "S/N: $serialNumber | [OAD] Enable outcome: $enableOutcome")

                        // Only Result.ERROR counts as a failed enable; any other Result keeps the
                        // Success set by the callback.
                        sendBlocksResult = if (enableOutcome == Result.ERROR) {
                            Log.e(TAG, "S/N: $serialNumber | [OAD] Enable outcome: $enableOutcome")
                            Failure(BleException(
                                    10017,
                                    IOException("FAILED_TO_TRANSFER_IMAGE" + "\n(${(null as String?)})")
                            ))
                        } else {
                            Log.d(TAG, "[OAD] Result $sendBlocksResult")
                            sendBlocksResult
                        }
                    } catch (ex: Exception) {
                        Log.e(TAG, "S/N: $serialNumber | [OAD] Enable outcome: $ex")
                        sendBlocksResult = Failure(ex)
                    }
                    sendBlocksResult
                }

                else -> sendBlocksResult

            }
        }
    }

    /**
     * Non-null only while an observer is registered with gattClient; sendBlocks reuses it when
     * present.
     */
    private var gattObserverFWUpdate: CharacteristicChangedListener? = null
    /**
     * Kept so the timer task, which has no onFinish of its own, can report a timeout as ERROR.
     */
    private var transferFinished: ((OADControlPointOperations.SendBlockResult) -> Unit)? = null
    /**
     * Built during construction from the same gattClient and profile, and used for every
     * control-point read, write and data block.
     */
    private val oadControlPointOperations = OADControlPointOperations(gattClient, oadGattProfile)

    /**
     * The listener captures the block count, block size, image and onFinish of the sendBlocks call
     * that created it, and turns each notification into the next send, completion or error.
     */
    private fun getGattObserver(uuid: UUID,
                                totalNumberOfBlocks: Int,
                                blockSize: Int,
                                fwImage: WavePlusFwImage,
                                onFinish: (result: OADControlPointOperations.SendBlockResult) -> Unit) =
            object : CharacteristicChangedListener(uuid) {
                override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
                    // The packet timer is cleared for any notification on this characteristic,
                    // before the first byte is checked.
                    if (characteristic.uuid == oadGattProfile.imageControlChar.uuid) {
                        clearPacketTimer()
                        characteristic.value?.let { result ->
                            Log.d(TAG, "[OAD] Result[$packetNumber] ${result.map { it.toString() }}")
                            // Indexes the payload directly: bytes 0 and 1 select the case, and a
                            // progress notification needs at least six bytes for bytes 2 to 5.
                            if (result[0].toInt() == 0x12) { // only notifications starting with 0x12 are handled
                                when (result[1].toInt()) {
                                    // Status 0 asks for the next block and status 14 reports
                                    // completion; every other status ends the transfer as an
                                    // error.
                                    0  -> {
                                        handleOadProgress(result)
                                    }

                                    14 -> {
                                        handleOadCompleted()
                                    }

                                    else -> {
                                        handleOadStateException(result)
                                    }
                                }
                            }
                        }
                    }
                }

                private fun handleOadProgress(result: ByteArray) {
                    // Bytes 5 down to 2 are passed to buildUInt32, and the resulting number is
                    // both the progress fallback and the block sent next.
                    val lastSuccessBlock = buildUInt32(result[5], result[4], result[3], result[2])
                    // without a block in flight, progress is based on the block reported by the instrument
                    val lastBlockSent = transferringObject?.block ?: (lastSuccessBlock - 1)
                    // For example, with block 49 in flight and 200 blocks in total, progress is 49
                    // / 200 * 100 = 24.5.
                    val progress = (lastBlockSent.toDouble() / totalNumberOfBlocks.toDouble()) * 100
                    progressCB.progressUpdate(OadProgressCB.OadStatus.TRX_IN_PROGRESS, progress)
                    // Resets the retry count and drops the in-flight block, so each acknowledged
                    // block starts with a fresh three retries.
                    clearLastPacketTransferStatus()
                    // Sends the block number taken from the notification with ON_GOING, which
                    // increments packetNumber and starts a two-second timer.
                    val oadSendResult = sendOADBlock(totalNumberOfBlocks, blockSize, lastSuccessBlock, fwImage, TransferState.ON_GOING)
                    if (oadSendResult == OADControlPointOperations.SendBlockResult.ERROR) {
                        removeGattObserver()
                        Log.e(TAG, "[OAD] is in illegal state. OAD send result: $oadSendResult")
                        onFinish.invoke(OADControlPointOperations.SendBlockResult.ERROR)
                    }
                }

                private fun handleOadCompleted() {
                    // Operation complete
                    clearLastPacketTransferStatus()
                    // Progress is reported as exactly 100 here, whatever the last computed value
                    // was.
                    progressCB.progressUpdate(OadProgressCB.OadStatus.COMPLETED, 100.0)
                    removeGattObserver()
                    onFinish.invoke(OADControlPointOperations.SendBlockResult.LAST_BLOCK_SENT)
                }

                private fun handleOadStateException(result: ByteArray) {
                    // Codes 1, 2 and 5 have fixed texts; any other code is described by
                    // OadProtocolDefines.error.
                    val oadState = when (val value = result[1].toInt()) {
                        1    -> "[OAD] CRC error"
                        2    -> "[OAD] Flash error"
                        5    -> "[OAD] not started"
                        else -> "[OAD] error code is $value error:${OadProtocolDefines.error(value)}"
                    }
                    removeGattObserver()
                    Log.e(TAG, "[OAD] is in illegal state. OAD return value: ${result[1]} ($oadState)")
                    onFinish.invoke(OADControlPointOperations.SendBlockResult.ERROR)
                }

            }

    /**
     * Can be called repeatedly; once the field is null, later calls do nothing.
     */
    fun removeGattObserver() {
        gattObserverFWUpdate?.let {
            gattClient.removeGattObserver(it)
        }
        gattObserverFWUpdate = null
    }

    private fun clearLastPacketTransferStatus() {
        retryCount = 0
        transferringObject = null
    }


    /**
     * Holds every argument needed to resend a block exactly as first sent.
     */
    data class TransferObject(val totalNumberOfBlocks: Int,
                              val blockSize: Int,
                              val block: Long,
                              val fwImage: WavePlusFwImage)

    /**
     * @return true in case the block was resent, false otherwise
     */
    private fun retryToSendBlock(): Boolean {
        /**
         * Ends the retry loop: it unregisters the observer, reports code 10019 to
         * progressCB.aborted, and returns false.
         */
        fun retry(desc: String): Boolean {
            removeGattObserver()
            val reason = "$desc\nPacket $packetNumber did not get any response from the instrument in $retryCount attempts"
            val error = "Switch off and on Bluetooth on the phone, if problem persists contact customer support"
            val exception = BleException(10019, reason, error)
            Log.e(TAG, exception.reason)
            progressCB.aborted(exception, null)
            return false
        }

        transferringObject?.let {
            // A resend that fails calls back into this method through sendOADBlock, so retries
            // nest until retryCount reaches 3, giving at most three resends per block.
            if (retryCount >= 3) {
                return retry("[OAD] Rejecting retrying after $retryCount attempts")
            }
            Log.d(TAG, "[OAD] Retrying to send packet:$packetNumber times #$retryCount")
            retryCount++
            retriedSendResult = sendOADBlock(it.totalNumberOfBlocks, it.blockSize, it.block, it.fwImage, TransferState.RETRY)
            return retriedSendResult != OADControlPointOperations.SendBlockResult.ERROR

        }
        return retry("[OAD] Rejecting retrying after $retryCount attempts, transferring object is null")
    }

    /**
     * Reset only by clearLastPacketTransferStatus, so it counts consecutive retries for the
     * current block.
     */
    private var retryCount = 0
    private var retriedSendResult = OADControlPointOperations.SendBlockResult.ERROR

    internal fun sendBlocks(totalNumberOfBlocks: Int,
                            blockSize: Int,
                            startBlock: Long,
                            fwImage: WavePlusFwImage,
                            onFinish: (result: OADControlPointOperations.SendBlockResult) -> Unit) {
        // Replaced on every call, so the timer reports to the latest onFinish even when the
        // observer from an earlier call is reused.
        transferFinished = onFinish
        // The observer is registered only when none is active. A call made while one is active
        // reuses it, together with the onFinish and image it captured.
        if (gattObserverFWUpdate == null) {
            gattObserverFWUpdate = getGattObserver(UUID.randomUUID(), totalNumberOfBlocks, blockSize, fwImage, onFinish)
            gattClient.addGattObserver(gattObserverFWUpdate!!)
        }

        // Only the first block is sent here; each later block is sent from the observer when its
        // notification arrives.
        if (sendOADBlock(totalNumberOfBlocks, blockSize, startBlock, fwImage, TransferState.START)
            == OADControlPointOperations.SendBlockResult.ERROR) {
            removeGattObserver()
            onFinish.invoke(OADControlPointOperations.SendBlockResult.ERROR)
        }
    }

    /**
     * RETRY resends without advancing packetNumber, and START selects the ten-second timeout; DONE
     * and ERROR make sendOADBlock unregister the observer and return without sending.
     */
    private enum class TransferState {
        START, // Starting packet/sequence of an OAD transfer
        ON_GOING, // Next block after a progress notification from the instrument
        RETRY, // Resending the last block after no response from the instrument
        DONE,
        ERROR
    }

    /**
     * Counts distinct blocks sent, for logs and timeout messages; resends keep the same number.
     */
    private var packetNumber = 0
    private var sentPacketTimer: TimerTask? = null
    private var sentPacketTimerJob: Timer? = null

    private fun sendOADBlock(totalNumberOfBlocks: Int,
                             blockSize: Int,
                             block: Long,
                             fwImage: WavePlusFwImage,
                             state: TransferState): OADControlPointOperations.SendBlockResult {
        // Blocks the caller, which may be the GATT callback or timer thread, until sendDataBlock
        // returns.
        return runBlocking {
            if (state == TransferState.DONE || state == TransferState.ERROR) {
                removeGattObserver()
                if (state == TransferState.DONE) {
                    return@runBlocking OADControlPointOperations.SendBlockResult.LAST_BLOCK_SENT
                } else {
                    return@runBlocking OADControlPointOperations.SendBlockResult.ERROR
                }
            }

            if (state != TransferState.RETRY) {
                packetNumber++
            }

            // Stored before sending, so a failed send or a later timeout can resend this block.
            transferringObject = TransferObject(totalNumberOfBlocks, blockSize, block, fwImage)
            val result = oadControlPointOperations.sendDataBlock(totalNumberOfBlocks, blockSize, block, fwImage.fwImageBinary)
            // A dispatch error triggers an immediate resend; a resend that succeeds already
            // started its own timer, so none is started here.
            if (result == OADControlPointOperations.SendBlockResult.ERROR) {
                Log.e(TAG, "[OAD] Error dispatching packet #:$packetNumber")
                if (!retryToSendBlock()) {
                    Log.e(TAG, "[OAD] Error re-dispatching packet #:$packetNumber")
                    return@runBlocking OADControlPointOperations.SendBlockResult.ERROR
                }
                return@runBlocking retriedSendResult
            }
            Log.d(TAG, "[OAD] SENT blockId:$packetNumber: transferState:$result")
            // The timer is armed only after the block was handed off without error.
            startSentPacketTimer(packetNumber, state)
            return@runBlocking result
        }
    }


    private fun startSentPacketTimer(packetNumber: Int, state: TransferState) {
        // The first block waits 10000 ms for a reply; every later block or resend waits 2000 ms.
        val timeTojob = if (state == TransferState.START) {
            10000L /*10 sec*/
        } else {
            2000L /*2 sec*/
        }
        // Each call creates a new Timer with its own thread; cancelling it inside run ends that
        // thread after the task.
        val packetTimerJob = Timer()
        val packetTimerTask = object : TimerTask() {
            override fun run() {
                packetTimerJob.cancel()
                // When no notification arrives in time, the block is resent. Only when retrying is
                // refused does this log error 10010 and end the transfer as an error.
                if (!retryToSendBlock()) {
                    removeGattObserver()
                    // This exception is only logged here; the abort reported to progressCB comes
                    // from retryToSendBlock with code 10019.
                    val exception = BleException(
                            10010, "Packet $packetNumber did not get any response from the instrument after $timeTojob milliseconds, in $retryCount attempts", "Switch off and on Bluetooth on the phone, if problem persists contact customer support")
                    Log.e(TAG, "[OAD] ${exception.reason}")
                    transferFinished?.invoke(OADControlPointOperations.SendBlockResult.ERROR)
                }
            }
        }
        packetTimerJob.schedule(packetTimerTask, timeTojob)
        sentPacketTimer = packetTimerTask
        sentPacketTimerJob = packetTimerJob
    }

    /**
     * Cancels both the task and its Timer thread, and it is safe to call when no timer is pending.
     */
    private fun clearPacketTimer() {
        sentPacketTimer?.cancel()
        sentPacketTimer = null
        sentPacketTimerJob?.cancel()
        sentPacketTimerJob = null
    }

    // Payload per block is blockSize - 4
    internal fun calcTotalNumberOfBlocks(fwImage: WavePlusFwImage,
                                         blockSize: Int): Int {
        // Ceiling division of the image size by the payload size. For example, 1000 bytes with
        // blockSize 244 gives a payload of 240 and 1000 / 240 = 4 full blocks. A blockSize of 4
        // makes this integer division throw ArithmeticException.
        val totalNumberOfBlocks = fwImage.fwImageBinary.size / (blockSize - 4)
        // The 40 bytes left over in the example add one partial block, for a total of 5; an exact
        // multiple adds none.
        return if ((fwImage.fwImageBinary.size - (blockSize - 4) * totalNumberOfBlocks) > 0) totalNumberOfBlocks + 1 else totalNumberOfBlocks
    }

}
