/*
 * Runs an over-the-air firmware update on an instrument over BLE. Up to three images are sent in a
 * fixed order: BLE, then SUB1, then MSP, and any image whose version the instrument already
 * reports is skipped. runCommand takes the instrument's disconnect listener away while the chip is
 * repeatedly disconnected and restarted, and executeFirmwareUpdate then walks through the images.
 * Each transfer goes through an ImageTransfer subclass, which prepares OAD and hands this command
 * to WavePlusFwUpgradeClient as its progress callback. beginTransfers rescales that client's
 * progress so each image gets an equal share of the overall percentage. Every return path of
 * executeFirmwareUpdate ends in disconnectThenOnCompleted, which hands the listener back.
 */
package com.cymetor.instrumentapi.instrumentops

import android.content.Context
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.deviceio.bleio.OnDisconnectListener
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.fwutil.waveplus.WavePlusFwImage
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.gatt.GattClientProvider
import com.cymetor.instrumentapi.instrument.gatt.operations.SimpleConnect
import com.cymetor.instrumentapi.instrument.gatt.operations.SimpleDisconnect
import com.cymetor.instrumentapi.instrument.waveplus.oad.OadPrepareSequence
import com.cymetor.instrumentapi.instrument.waveplus.oad.OadProgressCB
import com.cymetor.instrumentapi.instrument.waveplus.oad.UpdatedFirmwareImages
import com.cymetor.instrumentapi.instrument.waveplus.oad.WavePlusFwUpgradeClient
import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

/**
 *  Update Instrument's firmware. OAD = Over Air Firmware download.
 */
class FwUpgradeCommand(
        context: Context,
        serialNumber: String,
        private val fwImages: Map<FirmwareImageType, WavePlusFwImage>,
        private val defaultUiSettings: UISettings? = null,// if this value is not null the firmware
                                                          // update writes these ui settings
                                                          // to the instrument after the BLE image.
        val callback: OadProgressCB
) : InstrumentCommand(context, serialNumber, true), OadProgressCB {

    /**
     * The app's own disconnect listener, held while the update runs. It is null until runCommand
     * and is put back by returnConnectionMonitorToAppAndReportDisconnected.
     */
    private var appDisconnectListener: OnDisconnectListener? = null
    /**
     * Set only by this class's aborted override, which is reached through the upgrade client's
     * callback. The direct callback.aborted calls elsewhere in this class do not set it. Each
     * *FirmwareUpdate helper checks it first, so no further image is started after an abort.
     */
    private var hasAborted = false
    /**
     * Numbers of images to be transferred
     */
    private val numberOfImagesToBeTransferred: Int = fwImages.size
    /**
     * in case update is split up into several image, like BLE and MSP
     * it needs this count to understand the what updates percent
     * each single image is worth.
     */
    internal var beginTransfers = 0

    /**
     * Assigned in runCommand. getGattClient, getFwVersionForChip, aborted and the ImageTransfer
     * classes all read it, so none of them may run before runCommand.
     */
    internal lateinit var instrument: Instrument

    /**
     * The listener is saved before it is cleared, so the deliberate disconnects during OAD are not
     * reported to the app while the update is running. The saved listener is restored at the end.
     */
    internal override fun runCommand(instrument: Instrument) {
        this.instrument = instrument
        appDisconnectListener = instrument.disconnectListener
        instrument.disconnectListener = null
        executeFirmwareUpdate(instrument)
    }

    /**
     * Prefers the client held by the instrument's comm protocol. If commProtocol or its client is
     * null, it falls back to GattClientProvider, looked up by serial number. The reason text is
     * only used in the log.
     */
    private fun getGattClient(reason:String): GattClient {
        var gattClient = instrument.commProtocol?.gattClient

        if (gattClient == null){
            val signal = "S/N: ${instrument.serialNumber} | "
            Log.i(TAG, "${signal}[OAD] getting Gatt is null for $reason thus, getting from provider")
            gattClient = GattClientProvider.getGattClient(instrument.serialNumber)
        }

        return gattClient
    }

    /**
     * Updates the BLE, SUB1 and MSP images, in that order, where present.
     */
    private fun executeFirmwareUpdate(instrument: Instrument) {
        // Goes through this class's progressUpdate, so it is rescaled. For example, with 3 images
        // and beginTransfers at 0 the app receives 0.0.
        progressUpdate(OadProgressCB.OadStatus.PREPARING, 0.0)
        // Collects the names of images that were written or found already current. It is passed to
        // every aborted report and to completed.
        val gattClientUpdatedTo = UpdatedFirmwareImages()// keeps track of version instrument was updated to

        // Shared exit for every return path: it disconnects whichever client getGattClient finds,
        // restores the app listener, and reports completed only on success. On failure nothing
        // more is reported here; any abort report comes from the step that failed.
        val disconnectThenOnCompleted = { success: Boolean -> // to make sure that client disconnect is done on all execution paths.
         val gatt =  getGattClient("disconnect")
            disconnect(gatt)
            returnConnectionMonitorToAppAndReportDisconnected(instrument)
            if (success)
                callback.completed(gattClientUpdatedTo)
        }

        // BLE goes first. If it fails, the method returns at once, so SUB1 and MSP are never
        // attempted.
        fwImages[FirmwareImageType.BLE].let { bleFwImage ->

            // this block updates BLE if there is an image, else continues execution.
            if (bleFwImage != null) {
                // Returns false for a failed transfer, a failed reconnect, an unreadable version,
                // or a version that does not match after the update.
                val success = executeBleFwImageUpdate(instrument, bleFwImage, gattClientUpdatedTo)
                if (!success) {
                    disconnectThenOnCompleted(false)
                    return
                }
            } else {
                Log.i(TAG, "[OAD] There is no BLE(CC) image to update")
            }
        }
        // The UI settings are written after the BLE step, whether BLE was updated or skipped, and
        // before SUB1. The write is skipped if commProtocol is null, and its return value is not
        // used, so it never stops the update.
        Log.i(TAG, "WRITE UI SETTINGS")
        if (defaultUiSettings != null) {
            instrument.commProtocol?.writeUiSettings(uiSettings = defaultUiSettings)
        }

        // SUB1 is second. A failure ends the update here; a missing image just moves on to MSP.
        fwImages[FirmwareImageType.SUB_1_GHZ].let { sub1GHzImage ->
            // this block updates SUB 1Ghz if there is info, else continues execution.
            if (sub1GHzImage != null) {
                val success = executeSub1FwImageUpdate(instrument, sub1GHzImage, gattClientUpdatedTo)
                if (!success) {
                    disconnectThenOnCompleted(false)
                    return
                }else{
                    Log.d(TAG,"SUB1 FW IMAGE UPDATED SUCCESSFULLY \uD83D\uDD25")
                }
            } else {
                Log.i(TAG, "SUB1 image is null continues with next image")
            }

        }

        // MSP is last, and its result decides the final outcome. With no MSP image, the update is
        // reported as complete using whatever earlier steps did.
        fwImages[FirmwareImageType.MSP].let { mspImage ->

            // this block executes the last possible fw image MSP
            if (mspImage != null) {
                val success = executeMSPFwImageUpdate(instrument, mspImage, gattClientUpdatedTo)
                disconnectThenOnCompleted(success)
            } else {
                Log.i(TAG, "S/N: ${instrument.serialNumber} | MSP image is null FW UPDATE PROCESS COMPLETED")
                Log.i(TAG, "S/N: ${instrument.serialNumber} | [OAD] ALL DONE \uD83D\uDD25 \uD83D\uDD25 \uD83D\uDD25")
                disconnectThenOnCompleted(true)
            }
        }
    }

    /**
     * Compares the image's version with the one the instrument reports. If they differ, it
     * transfers the image, reconnects, reads the version again and requires an exact match. If the
     * first read fails, the version is null, which never equals the image version, so the transfer
     * still goes ahead. Example: image "1.2" against instrument "1.1" or null triggers a transfer;
     * "1.2" against "1.2" is skipped.
     */
    private fun executeBleFwImageUpdate(instrument: Instrument, bleFwImage: WavePlusFwImage, updatedFirmwareImages: UpdatedFirmwareImages): Boolean {

        // Only a version mismatch after the update clears this flag; every other failure returns
        // false directly.
        var fwUpdatesSucceeded = true
        //check if got the correct CC version for the payload here.
        val bleFwUpdateVersion = bleFwImage.fwVersion
        val bleFwVersionToUpdateFrom = getFwVersionForChip(FirmwareImageType.BLE)
        val isSameBleVersion = bleFwUpdateVersion == bleFwVersionToUpdateFrom

        if (!isSameBleVersion) {

            // bleFirmwareUpdate ends by disconnecting and then waiting
            // TIME_NEEDED_BEFORE_RECONNECT, which is why the next step reconnects.
            val bleUpdateSuccessful = bleFirmwareUpdate(bleFwImage, instrument, getGattClient("to update BLE(CC) image"), updatedFirmwareImages)

            if (!bleUpdateSuccessful) {
                Log.e(TAG, "S/N: ${instrument.serialNumber} | [OAD] BLE UPDATE FAILED")
                return false
            }
            // A connection is needed because the BLE chip was disconnected and restarted, and the
            // version can only be read back while connected.
            val isConnected = connect(instrument, "connect to update verify the update BLE(CC)")
            if (!isConnected) {
                Log.e(TAG, "S/N: ${instrument.serialNumber} | [OAD] FAIL TO CONNECT AFTER BLE UPDATE,  EXIT PROCESS")
                return false
            }

            val currentBleFwVersion = getFwVersionForChip(FirmwareImageType.BLE)

            if (currentBleFwVersion == null) {
                Log.e(TAG, "S/N: ${instrument.serialNumber} | [OAD] FAIL TO READ BLE(CC) FW VERSION, EXIT PROCESS")
                return false
            }

            // making sure that update was successfull
            if (!validateFWImageAfterUpdate(currentBleFwVersion, bleFwImage)) {
                Log.e(TAG, "S/N: ${instrument.serialNumber} | [OAD] FW update WAS NOT successful! Wanted to update to:->${bleFwImage.fwVersion} but current version on the instrument is $currentBleFwVersion")
                fwUpdatesSucceeded = false
            } else {
                Log.i(TAG, "[OAD] Updated BLE image is validated")
                Log.d(TAG,"BLE FW IMAGE UPDATED SUCCESSFULLY \uD83D\uDD25")
            }
        } else {
            // A skipped image still counts as done, so later images start from the right offset.
            // Example: with 3 images, skipping BLE makes beginTransfers 1, so SUB1 at 50 % is
            // reported as 33.3 + 16.7 = 50.0.
            beginTransfers++
            updatedFirmwareImages.add(bleFwImage.fwImageName)
            Log.i(TAG, "[OAD] BLE image version:$bleFwUpdateVersion is same as what is in the instrument:$bleFwVersionToUpdateFrom so moving to next image")
        }

        return fwUpdatesSucceeded
    }

    /**
     * Uses the same skip-if-same-version rule as BLE, but the version is not read back after the
     * transfer.
     */
    private fun executeSub1FwImageUpdate(
            instrument: Instrument,
            sub1GHzImage: WavePlusFwImage,
            updatedFirmwareImages: UpdatedFirmwareImages
    ): Boolean {

        val sub1FwUpdateVersion = sub1GHzImage.fwVersion
        val currentSub1FwVersion = getFwVersionForChip(FirmwareImageType.SUB_1_GHZ)
        val versionMatch = sub1FwUpdateVersion == currentSub1FwVersion
       if(versionMatch){
          beginTransfers++//have to increase the begin transfers so the progress is correct on next image ( for MSP)
           updatedFirmwareImages.add(sub1GHzImage.fwImageName)
           Log.i(TAG, "S/N: ${instrument.serialNumber} | [OAD] SUB1 image version:$sub1FwUpdateVersion is same as what is in the instrument:$currentSub1FwVersion so moving to next image")
           return true
       }

        // On failure, sub1FirmwareUpdate has already reported the abort and restored the listener.
        val sub1FwUpdateWasSuccessful = sub1FirmwareUpdate(
                sub1GHzImage,
                instrument,
                getGattClient("to update SUB1 image"),
                updatedFirmwareImages
        )

        if (!sub1FwUpdateWasSuccessful) {
            Log.e(TAG, "S/N: ${instrument.serialNumber} | [OAD] SUB1 FW IMG UPDATE FAILED")
        }
        return sub1FwUpdateWasSuccessful
    }

    /**
     * Connects first, because the SUB1 and BLE steps both end disconnected. It then compares
     * versions and transfers only on a mismatch. No read-back check follows, because the MSP image
     * cannot be validated while the chip is in decryption mode.
     */
    private fun executeMSPFwImageUpdate(
            instrument: Instrument,
            mspFwImage: WavePlusFwImage,
            updatedFirmwareImages: UpdatedFirmwareImages
    ): Boolean {
        // connect returns true at once if the instrument is already connected.
        val isConnected = connect(instrument, "connect to update MSP")
        if (!isConnected) {
            Log.e(TAG, "S/N: ${instrument.serialNumber} | [OAD] FAIL TO CONNECT UPDATE MSP, EXIT PROCESS")
            return false//need to stop the update
        }

        // The client is fetched after connecting, so a client recreated by the reconnect is the
        // one used.
        val gatt = getGattClient("to update MSP image")
        val mspFwUpdateVersion = mspFwImage.fwVersion
        val currentMspFwVersion = getFwVersionForChip(FirmwareImageType.MSP)
        val doesMspFwVersionMatch = mspFwUpdateVersion == currentMspFwVersion

        val mspFwUpdateSuccess  = if(!doesMspFwVersionMatch)  {
            mspFirmwareUpdate(
                mspFwImage,
                instrument,
                gatt,
                updatedFirmwareImages
            ). also {success ->
                if(!success){
                    Log.e(TAG, "S/N: ${instrument.serialNumber} | [OAD] MSP UPDATE FAILED :|")
                }else {

                    Log.i(
                        TAG,"S/N: ${instrument.serialNumber} | [OAD] " +
                                "MSP FW IMAGE UPDATED SUCCESSFULLY, There is no way " +
                                "to validate if it is the correct image since MSP is in " +
                                "decryption mode"
                    )
                    Log.i(TAG, "S/N: ${instrument.serialNumber} | [OAD] ALL DONE \uD83D\uDD25 \uD83D\uDD25 \uD83D\uDD25")
                }
            }

        }else{
            beginTransfers++//have to increase the begin transfers so the progress stays correct
            updatedFirmwareImages.add(mspFwImage.fwImageName)
            Log.i(TAG, "[OAD] MSP image version:$mspFwUpdateVersion is same as what is in the instrument:$currentMspFwVersion so it is done")
            true
        }

        return mspFwUpdateSuccess
    }

    /**
     * Exact string equality; any difference in format counts as a mismatch.
     */
    private fun validateFWImageAfterUpdate(
            currentVersion: String,
            fwImageUpdatedTo: WavePlusFwImage
    ): Boolean {
        return currentVersion == fwImageUpdatedTo.fwVersion
    }

    /**
     *  @return null if executed Try is a failure else string version off fw version for the given chip type.
     */
    private fun getFwVersionForChip(chip: FirmwareImageType): String? {
        // Every call reads all firmware versions from the instrument again. It returns null when
        // commProtocol is null, when the read fails, or when the map has no entry for the chip.
        val executed = instrument.commProtocol?.readFwVersions()
        Log.i(TAG,"FW_VER: $executed")
        val signal = "S/N: ${instrument.serialNumber} | "
        if(executed == null){
            Log.e(TAG,"$signal [OAD] FAIL TO READ FW VERSIONS AFTER ${chip} CHIP UPDATE,  EXIT PROCESS")
            return null}
        if (executed.isFailure()) {
            Log.e(TAG,"$signal [OAD] FAIL TO READ BLE(CC) FW VERSION READ FAILURE, EXIT PROCESS")
            return null
        }

        // The Success value is cast to a map keyed by image type. A chip missing from that map
        // yields null.
        val fwVersions = (executed as Success).value as HashMap<FirmwareImageType,String>
        Log.i(TAG, "$signal [OAD] FW VERSIONS $fwVersions")
        return fwVersions[chip]
    }

    /**
     *  performs update of BLE image, returns true if image updated successfully else returns false
     */

    private fun bleFirmwareUpdate(
            bleFwImage: WavePlusFwImage,
            instrument: Instrument,
            gatt: GattClient,
            updatedFirmwareImages: UpdatedFirmwareImages
    ): Boolean {
        Log.i(TAG, "[OAD] BLE FW Image is about to update ${bleFwImage.fwImageName}")
        var fwUpdateResult = false

        // Stops before any transfer if an earlier OAD callback reported an abort. It disconnects
        // and returns the listener itself.
        if (hasAborted) {
            gatt.disconnect()
            returnConnectionMonitorToAppAndReportDisconnected(instrument)
            Log.w(TAG, "[OAD] Fail BLE Update #1")
            return false
        }

        // Creates an inner BleTransfer and calls its invoke operator, which prepares OAD and
        // streams the image.
        val transferUpdate = BleTransfer()(
                gatt,
                bleFwImage
        )

        // Any failure that is not already a BleException is wrapped as code 10016, keeping only
        // the message. The abort is reported together with the images done so far. The GATT
        // disconnect is left to the caller's shared exit.
        if (transferUpdate is Failure) {
            callback.aborted(
                    (transferUpdate.e as? BleException) ?: BleException(
                            10016,
                            IOException("FAILED_TO_TRANSFER_IMAGE\n(${transferUpdate.e.message})")
                    ),
                    updatedFirmwareImages
            )

            returnConnectionMonitorToAppAndReportDisconnected(instrument)

            Log.w(TAG, "[OAD] Fail BLE Update #2 $transferUpdate")

            return false
        }

        // The image name is recorded only after a controlled disconnect succeeds. The 30-second
        // wait then gives the BLE chip time to restart before the caller reconnects.
        fwUpdateResult = if (disconnect(gatt)) {
            wait("to restart BLE chip after OAD")
            Log.i(TAG, "[OAD] BLE FW Image DONE")
            updatedFirmwareImages.add(bleFwImage.fwImageName)
            true
        } else {
            // A failed disconnect is reported as code 10008, with a hint to toggle Bluetooth.
            callback.aborted(
                    BleException(
                            10008,
                            "FAILED_AT_CONTROLLED_DISCONNECT",
                            "Switch off and on Bluetooth on the phone"
                    ), updatedFirmwareImages
            )
            Log.w(TAG, "[OAD] Fail BLE Update")
            false
        }
        return fwUpdateResult
    }

    /**
     * executes the Sub1 flow and handles the cases where the listener
     * has aborted previously and where the update fails.
     *
     * @returns true if the firmware update is successfull else false meaning that this will stop
     *              the firmware loop
     */
    private fun sub1FirmwareUpdate(
            sub1GHzImage: WavePlusFwImage,
            instrument: Instrument,
            gatt: GattClient,
            updatedFirmwareImages: UpdatedFirmwareImages
    ): Boolean {
        Log.i(TAG, "[OAD] SUB1 FW Image is about to update ${sub1GHzImage.fwImageName}")

        // Same abort guard as the BLE path: disconnect, restore the listener, return false.
        if (hasAborted) {
            gatt.disconnect()
            returnConnectionMonitorToAppAndReportDisconnected(instrument)
            Log.d(TAG, "[OAD] Fail SUB1 Update #1")
            return false
        }

        // Sub1Transfer runs the same prepare-and-transfer sequence as BleTransfer.
        val transferUpdate = Sub1Transfer()(
                gatt,
                sub1GHzImage

        )
        // Unlike the BLE path, the wrapped IOException keeps the original exception as its cause.
        if (transferUpdate is Failure) {
            callback.aborted(
                    (transferUpdate.e as? BleException) ?: BleException(
                            10016,
                            IOException("FAILED_TO_TRANSFER_IMAGE\n(SUB1_TRANSFER_FAILURE)", transferUpdate.e)
                    ),
                    updatedFirmwareImages
            )

            returnConnectionMonitorToAppAndReportDisconnected(instrument)

            Log.d(TAG, "[OAD] Fail SUB1 Update #2 $transferUpdate")

            return false
        }
        // ---> sub1 update is successful here!

        gatt.disconnect()
        // The result of the disconnect above is not checked. The 5-second wait lets the SUB chip
        // settle before the MSP step reconnects.
        wait("Wait for SUB chip to be stable", 5000)

        Log.i(TAG, "[OAD] SUB1 FW Image is DONE")
        updatedFirmwareImages.add(sub1GHzImage.fwImageName)
        return true
    }

    /** performs update of MSP image, returns true if image has been updated else returns false*/
    private fun mspFirmwareUpdate(
            mspFwImage: WavePlusFwImage,
            instrument: Instrument,
            gatt: GattClient,
            updatedFirmwareImages: UpdatedFirmwareImages
    ): Boolean {
        // Returns false on abort, transfer failure or failed disconnect. True means the image was
        // sent and the link closed cleanly.
        var fwUpdateResult = false
        Log.i(TAG, "[OAD] MSP FW Image is about to update ${mspFwImage.fwImageName}")

        // Abort guard; here the listener is restored before the GATT disconnect.
        if (hasAborted) {
            returnConnectionMonitorToAppAndReportDisconnected(instrument)
            gatt.disconnect()
            Log.w(TAG, "[OAD] Fail MSP Update #1")
            return false
        }
            Log.i(TAG, "[OAD] MSP FW Image is about to update -> invoking GATT")
            // MspTransfer also takes the instrument, so it can reconnect before preparing OAD.
            val transferUpdate = MspTransfer()(
                    instrument,
                    gatt,
                    mspFwImage
            )
            // Unlike the BLE and SUB1 paths, this failure branch also disconnects the GATT itself.
            if (transferUpdate is Failure) {
                callback.aborted(
                        (transferUpdate.e as? BleException) ?: BleException(
                                10016,
                                IOException("FAILED_TO_TRANSFER_IMAGE\n(MSP_TRANSFER_FAILURE)")
                        ),
                        updatedFirmwareImages
                )
                gatt.disconnect()
                returnConnectionMonitorToAppAndReportDisconnected(instrument)

                Log.w(TAG, "[OAD] Fail MSP Update #2 $transferUpdate")

                return false
            }

        // No wait follows this disconnect, since MSP is the last image.
        fwUpdateResult = if (disconnect(gatt)) {
            Log.i(TAG, "[OAD] MSP FW Image is DONE")
            updatedFirmwareImages.add(mspFwImage.fwImageName)
            true
        } else {
            callback.aborted(
                    BleException(
                            10008,
                            "FAILED_AT_CONTROLLED_DISCONNECT",
                            "Switch off and on Bluetooth on the phone"
                    ), updatedFirmwareImages
            )
            Log.w(TAG, "[OAD] Fail All")

            false
        }
        return fwUpdateResult
    }

    /**
     * Transfer image. Can be overridden to poke about some other way to connect than default.
     */
    open inner class ImageTransfer {

        /**
         * Blocks the calling thread with runBlocking. It first runs OadPrepareSequence, whose
         * success value is the OAD GATT profile. After a fixed 1-second pause it starts
         * WavePlusFwUpgradeClient with this command as progressCB, so that client's progress,
         * start and abort events pass through the overrides below.
         */
        protected fun prepareAndTransferImage(
                gatt: GattClient,
                image: WavePlusFwImage
        ): Try<Unit> =
                runBlocking {
                    try {

                        Log.i(TAG, "[OAD] ImageTransfer, prepare image ${image.type}")
                        // A preparation failure is returned as a Failure without attempting any
                        // transfer.
                        val oadPrepare = OadPrepareSequence(gatt).invoke()
                        Log.i(TAG, "[OAD] ImageTransfer, prepare ${image.type} status:${oadPrepare.isSuccess()}")

                        when (oadPrepare) {
                            is Success -> {//this calls oad

                                Log.d(TAG, "[OAD] ImageTransfer, waiting milli: ${1_000} to start ${image.type} transfer")
                                delay(1_000)

                                //start communicate with instrument via oad
                                val result = WavePlusFwUpgradeClient(
                                        serialNumber = instrument.serialNumber,
                                        gattClient = gatt,
                                        oadGattProfile = oadPrepare.value,
                                        progressCB = this@FwUpgradeCommand
                                ).beginTransfer(image)

                                // Only a successful transfer moves the progress offset on. A
                                // failed image leaves beginTransfers unchanged.
                                if (result.isSuccess()) {
                                    beginTransfers++
                                }

                                Log.d(TAG, "[OAD] ImageTransfer, ${image.type} completedTransfers:$beginTransfers result:${result.isSuccess()}")
                                result
                            }

                            is Failure -> Failure(oadPrepare.e)
                        }
                    } catch (e: Exception) {
                        // Every exception thrown inside the block becomes a Failure, so callers
                        // only ever inspect a Try.
                        Failure(e)
                    }
                }
    }
    /**
     * Only delegates to prepareAndTransferImage; it exists so the BLE call site reads as
     * BleTransfer()(gatt, image).
     */
    private inner class BleTransfer : ImageTransfer() {

        operator fun invoke(
                gatt: GattClient,
                image: WavePlusFwImage
        ) = prepareAndTransferImage(gatt, image)
    }

    /**
     * Only delegates to prepareAndTransferImage, in the same way as BleTransfer.
     */
    private inner class Sub1Transfer : ImageTransfer() {

        operator fun invoke(
                gatt: GattClient,
                image: WavePlusFwImage
        ) = prepareAndTransferImage(gatt, image)

    }

    /**
     * Requires scan data with a device. If the instrument is disconnected, it reconnects through
     * instrument.connect and pauses 2 seconds, then runs the shared prepare-and-transfer sequence
     * with the gatt it was given.
     */
    inner class MspTransfer : ImageTransfer() {

        operator fun invoke(
                instrument: Instrument,
                gatt: GattClient,
                image: WavePlusFwImage
        ): Try<Unit> = runBlocking {

            // Without a scanned device the transfer is not attempted and a Failure naming the
            // serial number is returned.
            val device = instrument.scanResultData.device

            if (device != null) {
                Log.d(TAG, "[OAD] MspTransfer,trying to connect, device address:${device.address}($device), GATT client")

                if (!instrument.isConnected()) {
                    Log.i(TAG, "[OAD] MspTransfer, instrument ${instrument.serialNumber} is not connected!try to connect again")
                    val connect = instrument.connect()
                    Log.d(TAG, "[OAD] MspTransfer, connection result $connect")

                    when (connect) {
                        is Success -> {

                        }
                        is Failure -> {
                            Log.e(TAG, "S/N: ${instrument.serialNumber} | [OAD] Error connecting ${connect.e.message}")
                            return@runBlocking Failure(connect.e)
                        }
                    }
                    // The 2-second pause happens only after a reconnect, before OAD preparation
                    // starts.
                    delay(2000)
                }

                prepareAndTransferImage(gatt, image)
            } else {
                Failure(IOException("${instrument.serialNumber} instrument.scanResultData.device is null"))
            }
        }
    }
    /**
     * Puts the app's listener back and tells it about a disconnect. It is called both in the step
     * helpers' failure paths and in disconnectThenOnCompleted, so on a failure path the listener
     * can receive disconnected() more than once.
     */
    private fun returnConnectionMonitorToAppAndReportDisconnected(instrument: Instrument) {
        instrument.disconnectListener = appDisconnectListener
        appDisconnectListener?.disconnected()
    }

    /**
     * The count passed in is ignored. The app is given the size of fwImages, which includes images
     * that will later be skipped.
     */
    override fun started(fwImagesCountToBeTransferred: Int) {
        Log.d(TAG, "started")
        callback.started(numberOfImagesToBeTransferred)
    }

    /**
     * Forwards the abort, then sets hasAborted so the following image helpers return false without
     * transferring.
     */
    override fun aborted(abortReason: BleException, updatedImages: UpdatedFirmwareImages?) {
        Log.e(TAG, "S/N: ${instrument.serialNumber} | aborted  ${abortReason.message} ")
        callback.aborted(abortReason, updatedImages)
        hasAborted = true
    }

    /**
     * Maps one image's 0–100 progress onto the whole run. Example: with 3 images, beginTransfers
     * at 1 and 50 reported, the result is 100 / 3 + 50 / 3 = 50.0. An empty fwImages map makes the
     * divisor 0, and float division then gives NaN.
     */
    override fun progressUpdate(status: OadProgressCB.OadStatus, progressPercent: Double) {
        val numberOfBatchesToTransfer = numberOfImagesToBeTransferred.toFloat()
        val completedBatchesPercent = beginTransfers * 100F / numberOfBatchesToTransfer
        val currentBatchPercent = progressPercent / numberOfBatchesToTransfer
        val percentCompleted = (completedBatchesPercent) + currentBatchPercent

        callback.progressUpdate(status, percentCompleted)
    }

    /** Do not call this function! */
    override fun completed(versions: UpdatedFirmwareImages) {
        // Throws IllegalStateException if invoked. Completion reaches the app only through
        // callback.completed in executeFirmwareUpdate.
        error("Do not call this function. $versions")
    }

    /**
     * Forwards the cause as an abort with no image list.
     */
    override fun runAsFailure(cause: BleException) {
        callback.aborted(cause, null)
    }

    /**
     * True only when SimpleDisconnect reports success.
     */
    fun disconnect(gattClient: GattClient): Boolean {
        return (SimpleDisconnect(gattClient).disconnect()).isSuccess()
    }

    /**
     * Returns true at once if already connected. Otherwise it tries instrument.connect first, and
     * if that fails, falls back to SimpleConnect using the scanned device and the current GATT
     * client. Fallback failures are reported as aborts: code 20005 for a failed connect, 10006 for
     * missing scan data.
     */
    private fun connect(instrument: Instrument, reason:String): Boolean {

        Log.i(TAG, "S/N: ${instrument.serialNumber} | Trying to connect for $reason")

        if (instrument.isConnected()) {
            Log.i(TAG, "S/N: ${instrument.serialNumber} | is already connected")
            return true
        }

        // The client is fetched before connecting and is used only by the SimpleConnect fallback.
        val gattClient = getGattClient("to reconnect $reason")


        val simpleConnect = instrument.connect()
        if (!simpleConnect.isSuccess()) {
            Log.e(TAG, "S/N: ${instrument.serialNumber} | [OAD] FAILED RE-CONNECTING")
            val device = instrument.scanResultData.device
            if (device != null) {
                val simpleConnect = SimpleConnect(context,device ,gattClient)

                return when (val connect = simpleConnect.connect()) {
                    is Success -> {
                        Log.i(TAG, "S/N: ${instrument.serialNumber} | [OAD] connected via simple connect")
                        // Waits the default 30 seconds so the GATT services are populated before
                        // they are used.
                        wait("SimpleConnect() executed! just wait GATT to be populated")
                        true
                    }
                    is Failure -> {
                        Log.e(TAG, "S/N: ${instrument.serialNumber} | [OAD] Error reconnecting ${connect.e.message}")
                        callback.aborted(
                                BleException(
                                        20005,
                                        IOException(connect.e)
                                ),
                                null
                        )
                        false
                    }
                }
            } else {
                Log.e(TAG, "S/N: ${instrument.serialNumber} | scanned data device is null, not able to connected")
                callback.aborted(BleException(
                        10006,
                        "Scan data is null for ${instrument.serialNumber} instrument",
                        "Switch off and on Bluetooth on the phone, if it didn't help kill the app and start again."
                ), null)
                return false
            }
        }

        return true
    }

    /**
     * Blocks the calling thread with Thread.sleep; the default is TIME_NEEDED_BEFORE_RECONNECT.
     */
    private fun wait(reason: String? = null, time: Long = TIME_NEEDED_BEFORE_RECONNECT) {
        Log.i(TAG, "[OAD] Waiting $time milliSeconds for $reason")
        Thread.sleep(time)
    }


    companion object {
        /**
         * 30 seconds in milliseconds. It is used after the BLE update and after a SimpleConnect
         * fallback.
         */
        private const val TIME_NEEDED_BEFORE_RECONNECT = 30_000L
        /**
         * Internal so the inner transfer classes and the rest of the module log under the same
         * tag.
         */
        internal val TAG = FwUpgradeCommand::class.java.simpleName
    }
}
