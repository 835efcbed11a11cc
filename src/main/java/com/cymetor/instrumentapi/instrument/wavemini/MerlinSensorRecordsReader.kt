/*
 * Reads stored sensor samples and the current record from a Merlin instrument over GATT.
 * readRecords first runs MerlinSetClockSequence and captures the phone's current time as the upper
 * bound. It then requests dataset info by index until it finds the dataset reaching back to the
 * start date, and for each selected dataset writes a get-samples command through ASRACP. The data
 * arrives as ASR characteristic notifications, is assembled into MerlinHourBlock objects, and each
 * block appends its samples to the result. Each command is written only after a listener is
 * registered, and the wait ends on an ASRACP notification or after 15 seconds.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.instrumentapi.instrument.withoutMissing
import android.bluetooth.BluetoothGattCharacteristic
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.CharacteristicChangedListener
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.util.Date
import java.util.TreeMap
import java.util.UUID
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class MerlinSensorRecordsReader(val gattClient: GattClient,
                                val gattProfile: AtGattProfile) {
    private val merlinBtSampleMaker = MerlinBtSampleMaker()


    /**
     * Reads samples that are newer than from.
     */
    fun readRecords(from: Date): Try<List<BtSample>> {

        // If the clock sequence fails, no dataset is queried at all.
        val processResult = MerlinSetClockSequence(gattClient, gattProfile)()
        if (processResult is Failure) return Failure(processResult.e)

        // We have to read out now time to request a new range that only contains
        // data that is up to now.
        val now = Date(System.currentTimeMillis())

        // Both bounds are fixed here, so every dataset is requested with the same from/now window.
        val datasetsToReadFrom = findDataSetsToReadFrom(from, now)
        // readSensorDataFromInstrument reports command and block failures by throwing, and they
        // are turned back into a Failure here.
        val samplesList = try {
            readSensorDataFromInstrument(from, now, datasetsToReadFrom)
        } catch (e: Exception) {
            return Failure(e)
        }

        return Success(samplesList)
    }



    private fun readSensorDataFromInstrument(
            from: Date,
            to: Date,
            datasetsToReadFrom: TreeMap<Int, MerlinDatasetInfo>
    ): List<BtSample> {
        // Samples are appended dataset by dataset, from the highest index down to index 0. A
        // dataset with no command or no blocks adds nothing.
        val sampleList = arrayListOf<BtSample>()

        // Note, we fetch datasets in reverse order, which requires to add it to a tree map
        // and then reverse iterate.
        datasetsToReadFrom.keys.reversed().forEach { datasetIndex ->
            val datasetInfo = datasetsToReadFrom[datasetIndex] ?: return@forEach

            val getSamplescommandCreator = MerlinGetSamplesCommandCreator()
            val requestDatasetResult = getSamplescommandCreator.createCommand(from, to, datasetIndex, datasetInfo)
            // A command failure aborts the whole read instead of skipping this dataset.
            if (requestDatasetResult is Failure) throw requestDatasetResult.e
            if (requestDatasetResult !is Success<*>) return@forEach

            val blocksResult = readBlocksFromDataset(requestDatasetResult.value as ByteArray)
            if (blocksResult is Failure) throw blocksResult.e

            val blocks = (blocksResult as Success).value

            if (blocks.isEmpty()) return@forEach

            val localSamplesList = arrayListOf<BtSample>()
            for (hourBlock in blocks) {
                Log.d(TAG, "Parsing block, Start time ${Date(hourBlock.metadata.baseTime)}, "
                        + "Record count: ${hourBlock.metadata.recordsInBlock}")
                hourBlock.addBlockToList(localSamplesList, merlinBtSampleMaker, datasetInfo, from)
            }

            sampleList.addAll(localSamplesList)
        }

        return sampleList
    }

    /**
     * Reads all blocks inside a dataset.  The passed command should make the instrument fill
     * the dataset with data samples.  Blocks are the outputs and are assembled from the messages
     * received on the ASR characteristic.
     */
    private fun readBlocksFromDataset(command: ByteArray): Try<List<MerlinHourBlock>> {
        val hourBlocks: MutableList<MerlinHourBlock> = ArrayList()
        val blockBuilder = MerlinHourBlockBuilder()
        // The semaphore starts with one permit, which drainPermits removes below so that only the
        // listener's release can satisfy the wait.
        val sem = Semaphore(1)

        // ASR payloads may arrive in fragments. Each one is appended to blockBuilder, and a block
        // is built only when no bytes are missing; a build that returns Failure is dropped without
        // an error.
        val listener = object : CharacteristicChangedListener(UUID.randomUUID()) {
            override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
                if (characteristic.uuid == gattProfile.asrCharUUID) {
                    val missingBytes = blockBuilder.appendAndCountMissingBytes(ArrayList(characteristic.value.asList()))
                    if (missingBytes == 0) {
                        buildAndAddHourBlock()
                    }
                }

                // An ASRACP notification marks the end of the transfer. The listener unregisters
                // itself before releasing, so later notifications do not touch this call's state.
                if (characteristic.uuid == gattProfile.asracpCharUUID) {
                    gattClient.removeGattObserver(this) // If this is the ASRACP we are done
                    sem.release()
                }
            }

            private fun buildAndAddHourBlock() {
                val buildHourBlockResult = blockBuilder.build()
                if (buildHourBlockResult is Success) hourBlocks.add(buildHourBlockResult.value)
            }
        }

        // Registering before the write ensures that notifications sent in reply to the command are
        // not missed.
        gattClient.addGattObserver(listener)
        sem.drainPermits()
        // The write's own result is not examined; completion is signalled only through the
        // semaphore.
        ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(command)
        // The release in the callback and the tryAcquire here also make blocks added on the
        // callback thread visible to this thread.
        val timeout = timedOut(sem)
        if (timeout) {
            gattClient.removeGattObserver(listener)
            return Failure(BleException(100021, "Merlin. Get records. Timed out while waiting for response."))
        }
        return Success(hourBlocks)
    }

    private fun timedOut(sem: Semaphore) =
            !sem.tryAcquire(15L, TimeUnit.SECONDS)


    private fun findDataSetsToReadFrom(fromDate: Date, toDate: Date): TreeMap<Int, MerlinDatasetInfo> {
        val datasetsToFetch = TreeMap<Int, MerlinDatasetInfo>()

        // A from date later than the wall clock yields an empty map, so no dataset is requested.
        if (fromDate.after(Date())) return datasetsToFetch

        // Starts above any real time so the loop runs at least once.
        var lowestDatasetBaseTime = Long.MAX_VALUE
        var currentIndex: Byte = 0

        // Walk the datasets by index until one starts at or before the from date.
        while (fromDate.time < lowestDatasetBaseTime) {
            val datasetIndex = currentIndex++
            // Opcode 3 requests the info of the dataset with the given index.
            val getDatasetBoundaryCommand = byteArrayOf(3, datasetIndex)
            val datasetInfoResult = readAndParseDatasetInfo(getDatasetBoundaryCommand)

            if (datasetInfoResult is Success) {
                val datasetInfo = datasetInfoResult.value

                // A dataset whose start time is not after the threshold is skipped: it neither
                // joins the map nor lowers lowestDatasetBaseTime, so the walk moves on to the next
                // index.
                if (baseTimeIsSet(datasetInfo.startTime)) {
                    lowestDatasetBaseTime = datasetInfo.startTime
                    // Example with from at 10:00: a dataset starting at 12:00 is added and the
                    // walk continues. One starting at 08:00 and ending at 11:00 is added and ends
                    // the loop, since 08:00 is not after from. One ending at 09:00 returns without
                    // being added.
                    if (datasetIsBeforeFromDate(datasetInfo, fromDate)) return datasetsToFetch
                    datasetsToFetch[datasetIndex.toInt()] = datasetInfo
                }
            } else if (datasetInfoResult is Failure) {
                // Any failed info read ends the walk and keeps the datasets collected so far.
                return datasetsToFetch // Finish early
            }
        }

        return datasetsToFetch
    }

    /**
     * A dataset with zero hours never counts as lying before the from date.
     */
    private fun datasetIsBeforeFromDate(datasetInfo: MerlinDatasetInfo, fromDate: Date) =
            datasetInfo.hoursInDataset > 0 && datasetInfo.endTime < fromDate.time

    private fun readAndParseDatasetInfo(command: ByteArray): Try<MerlinDatasetInfo> {
        val reply = ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(command)
        return when (reply) {
            is Success -> MerlinDatasetInfoParser().parseDatasetInfo(reply.value as ByteArray)
            is Failure -> Failure(reply.e)
        }
    }

    /**
     * Reuses the block transfer with the current-record command and reports only the last block
     * received; an empty block list gives a Failure.
     */
    fun readCurrentRecord(): Try<HashMap<RecordType, Float>> {
        val currentRecordCommand = MerlinGetSamplesCommandCreator().makeGetCurrentRecordCommand()
        val blocksResult = readBlocksFromDataset(currentRecordCommand)
        if (blocksResult is Failure) return Failure(blocksResult.e)

        val block = (blocksResult as Success).value.lastOrNull()
                ?: return Failure(MerlinErrorDirectory.genericFailure("Read block command returned empty list of blocks."))

        val currentRecordSamples = merlinBtSampleMaker.makeCurrentRecords(block)

        // withoutMissing is applied to the map from makeCurrentRecords before it is returned.
        return Success(currentRecordSamples.withoutMissing())
    }

    // 1514764800000 ms is 2018-01-01T00:00:00Z
    private fun baseTimeIsSet(baseTime: Long) = 1514764800000L < baseTime

    companion object {
        private const val TAG = "MerlinSensorRecordsReader"
    }
}
