/*
 * Drives a firmware transfer to the connected instrument as a state machine advanced by
 * indications on the ASRACP characteristic. runCommand reports 0% progress and hands the GATT
 * client and profile to performFwUpgrade, which registers an observer, swaps in its own disconnect
 * listener, sends a startup packet and then blocks on a semaphore. The first indication triggers
 * packet 0, each later one sends the next image packet and reports progress, the one after the
 * last packet schedules an end command, and the one after that completes the transfer. Writes run
 * on new threads so the indication callback returns without waiting for a response. When the
 * semaphore is released or 600 seconds pass, the observer and listener are restored and the link
 * is disconnected.
 */
package com.cymetor.instrumentapi.instrumentops

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context

import com.cymetor.deviceio.bleio.DeviceASRACPCommandBuilder
import com.cymetor.deviceio.bleio.OnDisconnectListener
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.fwutil.MspFwImageData
import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.CharacteristicChangedListener
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.gatt.operations.SimpleDisconnect
import com.cymetor.utilities.Log

import java.util.UUID
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * It has to be called only after the firmware image is validated and ready
 *
 * This class runs the command for upgrading the FW of the connected device
 */
class MspFwUpdate(context: Context, serialNumber: String, private val validatedFwImageData: MspFwImageData, val callback: FwUpgradeCB) : InstrumentCommand(context, serialNumber, true) {
    /**
     * Set to STARTING just before the startup packet and then moved on only by the ASRACP
     * observer, so indications arriving in IDLE or COMPLETED change nothing.
     */
    var state = UpdateState.FW_UPDATE_IDLE
    /**
     * Keeps the instrument's previous listener so it can be put back both on completion and after
     * the wait ends.
     */
    private var originalOnDisconnectStateListener: OnDisconnectListener? = null

    companion object {
        private val TAG = MspFwUpdate::class.java.simpleName
    }

    override fun runCommand(instrument: Instrument) {
        val commProtocol = requireNotNull(instrument.commProtocol)
        val gattClient = commProtocol.gattClient
        val gattProfile = commProtocol.gattProfile
        callback.fwUpgradeProgressUpdated(0)
        performFwUpgrade(gattClient, gattProfile, instrument)
    }

    /**
     * Blocks the calling thread until completion, a disconnect, or the 600 second timeout.
     */
    private fun performFwUpgrade(gattClient: GattClient, gattProfile: AtGattProfile, device: Instrument) {
        val semaphore = Semaphore(0) //released when the transfer completes or the device disconnects
        val writeIndex = UUID.randomUUID()
        // Observe to receive indications from the ASRACP
        val asracpObserver: CharacteristicChangedListener = object : CharacteristicChangedListener(writeIndex) {
            var currentIndex: Int = 1 // start at 1 as data at index 0 is already sent in state -> UpdateState.FW_UPDATE_STARTING
            override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
                // Changes on any other characteristic are ignored and do not advance the state.
                if (characteristic != gattProfile.asracpChar) {
                    return
                }
                // The response to the startup packet moves the transfer to ONGOING and sends
                // packet 0, which is why currentIndex starts at 1.
                if (state == UpdateState.FW_UPDATE_STARTING) {
                    state = UpdateState.FW_UPDATE_ONGOING
                    writeFirstDataPacket(gattClient, gattProfile)
                } else if (state == UpdateState.FW_UPDATE_ONGOING) {
                    // After all numWrites packets, indices 0 to numWrites-1, have been sent, the
                    // next indication takes the else branch.
                    if (currentIndex < validatedFwImageData.header.numWrites) {
                        sendDataPacket(validatedFwImageData.fwImageBinary[currentIndex], gattClient, gattProfile)
                        currentIndex++
                        val progress = (currentIndex.toFloat() / validatedFwImageData.header.numWrites.toFloat()) * 100
                        callback.fwUpgradeProgressUpdated(progress.toInt())
                    } else {
                        // The end command is written from a new thread after a 3 second pause so
                        // this callback is not blocked; its response reaches the ENDING branch.
                        state = UpdateState.FW_UPDATE_ENDING
                        val firmWareDone = DeviceASRACPCommandBuilder.buildASRACPCommandFirmWareUpdate(0x02, 0x00, 0x00)
                        val thread = Thread {
                            Thread.sleep(3000)
                            val newAsracpObj = ASRACP(gattClient, gattProfile)
                            newAsracpObj.writeBlockingUntilResponse(firmWareDone)
                        }
                        thread.start()
                    }
                } else if (state == UpdateState.FW_UPDATE_ENDING) {
                    // Completion restores the observer list and listener itself and releases the
                    // semaphore so performFwUpgrade stops waiting.
                    state = UpdateState.FW_UPDATE_COMPLETED
                    gattClient.removeGattObserver(this)
                    device.disconnectListener = originalOnDisconnectStateListener
                    callback.fwUpgradeCompleted()
                    semaphore.release()
                }
            }
        }
        gattClient.addGattObserver(asracpObserver)

        // Add special disconnect listener with semaphore to handle situations when device disconnects or fails to send data
        originalOnDisconnectStateListener = device.disconnectListener
        // A disconnect during the transfer reports INSTRUMENT_NOT_AVAILABLE and releases the
        // semaphore so the wait ends early.
        device.disconnectListener = object : OnDisconnectListener {
            override fun disconnected() {
                callback.fwUpgradeFailed(Error.INSTRUMENT_NOT_AVAILABLE)
                semaphore.release()
            }
        }
        // Clears any permit released before this point, so only a release after the startup packet
        // ends the wait.
        semaphore.drainPermits()
        // Send firmware update request
        state = UpdateState.FW_UPDATE_STARTING
        sendStartupPacket(gattClient, gattProfile)
        //wait until the completion process release
        semaphore.tryAcquire(600, TimeUnit.SECONDS)
        gattClient.removeGattObserver(asracpObserver)
        device.disconnectListener = originalOnDisconnectStateListener
        SimpleDisconnect(gattClient).disconnect()
    }

    /**
     * Sleeps 3.5 seconds on the thread that delivered the indication before packet 0 is sent.
     */
    private fun writeFirstDataPacket(gattClient: GattClient, gattProfile: AtGattProfile) {
        Thread.sleep(3500)
        sendDataPacket(validatedFwImageData.fwImageBinary[0], gattClient, gattProfile)
    }

    /**
     * Each packet is written on its own new thread; the next one is only sent when the following
     * indication arrives.
     */
    private fun sendDataPacket(params: ByteArray, gattClient: GattClient, gattProfile: AtGattProfile) {
        Thread { writeToBuf16(params, gattClient, gattProfile) }.start()
    }

    /**
     * The raw image chunk is wrapped with buildASRACPCommandFormatV using 0x03, and the write
     * blocks this worker thread until the response.
     */
    private fun writeToBuf16(params: ByteArray, gattClient: GattClient, gattProfile: AtGattProfile) {
        val dataPacketToWrite: ByteArray = DeviceASRACPCommandBuilder.buildASRACPCommandFormatV(0x03, params)
        val asracp = ASRACP(gattClient, gattProfile)
        asracp.writeBlockingUntilResponse(dataPacketToWrite)
    }

    /**
     * The startup packet carries the header's startIdx and numWrites.
     */
    private fun sendStartupPacket(gattClient: GattClient, gattProfile: AtGattProfile) {
        val firmWareStartupPacket: ByteArray = DeviceASRACPCommandBuilder
                .buildASRACPCommandFirmWareUpdate(
                        0x01,
                        validatedFwImageData.header.startIdx,
                        validatedFwImageData.header.numWrites)
        Thread {
            val asracp = ASRACP(gattClient, gattProfile)
            asracp.writeBlockingUntilResponse(firmWareStartupPacket)
        }.start()
    }

    enum class UpdateState {
        FW_UPDATE_IDLE, FW_UPDATE_STARTING, FW_UPDATE_ONGOING, FW_UPDATE_ENDING, FW_UPDATE_COMPLETED
    }

    /**
     * BleException code 1009 maps to INSTRUMENT_NOT_AVAILABLE; every other code maps to ABORTED.
     */
    override fun runAsFailure(cause: BleException) {
        Log.e(TAG, "Failed to complete firmware update", cause)
        val error = when (cause.code) {
            1009 -> Error.INSTRUMENT_NOT_AVAILABLE
            else -> Error.ABORTED
        }
        callback.fwUpgradeFailed(error)
    }

    /**
     * Progress values passed by this class run from 0 to 100.
     */
    interface FwUpgradeCB {
        fun fwUpgradeProgressUpdated(progress: Int)
        fun fwUpgradeFailed(error: Error)
        fun fwUpgradeCompleted()
    }

    /**
     * This class itself only reports INSTRUMENT_NOT_AVAILABLE and ABORTED.
     */
    enum class Error {
        INSTRUMENT_NOT_AVAILABLE, FW_IMAGE_FILE_NOT_FOUND, ABORTED, FAILED_AT_CONTROLLED_DISCONNECT, INCORRECT_COMBINATION_OF_IMAGES_TO_TRANSFER
    }
}
