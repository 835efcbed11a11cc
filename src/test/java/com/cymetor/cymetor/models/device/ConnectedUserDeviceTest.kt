/*
 * Runs user devices against simulated instruments and the rig's cloud server. It covers Bluetooth
 * history sync with upload, overlapping and failed syncs, paged down sync and batched up sync,
 * graph values with mold risk, instrument settings and firmware update. Each test logs in, pairs
 * an instrument through pairedEarlier, takes the device from the rig and runs inside rig.onMain.
 * tearDown stops the rig so that connections and scans do not carry over between tests.
 */
package com.cymetor.cymetor.models.device

import android.app.Application
import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.CymetorDevice.FwUpdateState
import com.cymetor.aircurtain.sim.SimulatedInstrument
import com.cymetor.aircurtain.sim.SimulatedInstrument.Model
import com.cymetor.core.util.FirmwareImage
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.cymetor.models.data.RecordDataDto
import com.cymetor.cymetor.repository.CloudRecordRepository
import com.cymetor.cymetor.repository.RealmRecordRepository
import com.cymetor.cymetor.repository.DeviceRig
import com.cymetor.cymetor.repository.DeviceRig.Companion.HOUR
import java.time.Duration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.yield
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the rig binds AirCurtain itself, which CymetorApp does once
class ConnectedUserDeviceTest {
    private val wave = SimulatedInstrument(Model.WAVE, "2900000001")
    private val mini = SimulatedInstrument(Model.WAVE_MINI, "2920000001")
    private lateinit var rig: DeviceRig

    @Before
    fun setUp() {
        rig = DeviceRig(wave, mini)
    }

    @After
    fun tearDown() = rig.stop()

    @Test
    fun syncTakesTheHistoryOverBluetoothSendsItUpAndFetchesWhatTheCloudHas() = rig.onMain {
        rig.cloud.loggedIn()
        rig.pairedEarlier(wave, 24)
        val device = rig.device(wave.serial)
        val start = device.currentSegmentStartTimeMs
        // another phone sent three records the store lacks
        rig.uploaded(wave.serial, start + 600_000, 3)
        val lastFromCloud = start + 600_000 + 2 * HOUR
        // The cloud records end two hours after the first of three, so only history entries whose
        // end time, historyStart plus (index + 1) hours, falls after that are new; fromBluetooth
        // counts them.
        val fromBluetooth = wave.history.indices.count { wave.historyStart + (it + 1) * HOUR > lastFromCloud }

        device.sync(force = true)

        val now = System.currentTimeMillis()
        // samplesSynced gives a pair, and both sides equal the three cloud records plus the
        // Bluetooth ones.
        assertEquals((3L + fromBluetooth) to (3L + fromBluetooth), device.samplesSynced())
        assertEquals(3 + fromBluetooth, CloudRecordRepository(rig.cloud.api, rig.cloud.credentials, wave.serial).getRecords(start, now).size)
        // The first value in the range is the instrument's last history entry, so getValues lists
        // the newest first.
        assertEquals(wave.history.last().radon.toFloat(), device.getValues(start, now).first().physicalSensorMap[PhysicalSensor.RADON_24H_AVG])
        // The sync disconnects from the instrument once it is done.
        assertFalse(wave.connected)
    }

    @Test
    fun aSyncAskedForWhileOneRunsLeavesItsStatusAlone() = rig.onMain {
        rig.cloud.loggedIn()
        rig.pairedEarlier(wave, 24)
        val device = rig.device(wave.serial)

        coroutineScope {
            val first = async { device.sync(force = true) }
            // Yields until the first sync has moved its status off IDLE, so the second call
            // overlaps it.
            while (device.syncStatus.value == ConnectedUserDevice.SyncStatus.IDLE) yield()
            device.sync(force = true)
            // The second call returned while the first still runs, and the status was not reset to
            // IDLE.
            assertNotEquals(ConnectedUserDevice.SyncStatus.IDLE, device.syncStatus.value)
            first.await()
        }
    }

    @Test
    fun aSyncEndsWhenTheScanEndsWithoutTheInstrument() = rig.onMain {
        rig.cloud.loggedIn()
        val switchedOff = SimulatedInstrument(Model.WAVE, "2900000002")   // paired, but never advertises
        rig.pairedEarlier(switchedOff, 24)
        val device = rig.device(switchedOff.serial)

        coroutineScope {
            val sync = async { device.sync(force = true) }
            // Waits for the scan to start before advancing the clock.
            while (CymetorDevice.isScanning().value != true) yield()
            ShadowSystemClock.advanceBy(Duration.ofSeconds(11))   // the scan's 10 s are over
            sync.await()
        }
        // With no advertisement the sync gives up and its status returns to IDLE.
        assertEquals(ConnectedUserDevice.SyncStatus.IDLE, device.syncStatus.value)
    }

    @Test
    fun cloudSyncPagesDownUntilAnEmptyPageAndSendsUnsyncedRecordsUpInBatches() = rig.onMain {
        rig.cloud.loggedIn()
        rig.pairedEarlier(wave, 24)
        val device = rig.device(wave.serial)
        val start = device.currentSegmentStartTimeMs
        // 1100 records one minute apart exceed one page of 1000, so down sync needs a second page
        // and stops at an empty one.
        rig.uploaded(wave.serial, start + 60_000, 1100, stepMs = 60_000)   // more than the server's page of 1000

        device.cloudDownSync()
        assertEquals(1100L to 1100L, device.samplesSynced())

        val later = start + 19 * HOUR
        // 300 local records from 19 hours in, stored with no synced time, so up sync has to send
        // them.
        RealmRecordRepository(rig.cloud.realm, rig.cloud.credentials, wave.serial).storeRecords(List(300) {
            RecordDataDto("${5_000 + it}", recordedTimeMs = later + it * 60_000L, radonShortTermAvg = it)
        })
        device.cloudUpSync()

        // After up sync all 1400 count as synced on both sides of the pair.
        assertEquals(1400L to 1400L, device.samplesSynced())
        // The cloud now holds exactly the 300 records from later on.
        assertEquals(300, CloudRecordRepository(rig.cloud.api, rig.cloud.credentials, wave.serial).getRecords(later, null).size)
    }

    @Test
    fun valuesForAGraphRangeComeAsASensorMapWithTheMoldRisk() = rig.onMain {
        rig.cloud.loggedIn()
        rig.pairedEarlier(mini, 10)
        val device = rig.device(mini.serial)
        val start = device.currentSegmentStartTimeMs
        rig.uploaded(mini.serial, start + 60_000, 4, humidity = 85f)

        device.cloudDownSync()
        // The mold risk is computed from the downloaded humidity, so it has to follow
        // cloudDownSync.
        device.virtualSensorsSync()
        val values = device.getValuesAsSensorMap(start - HOUR, System.currentTimeMillis())

        // The four uploaded temperatures come back as 20 to 23.
        assertEquals(listOf(20f, 21f, 22f, 23f), values.getValue(PhysicalSensor.TEMPERATURE).values.toList())
        assertEquals(List(4) { 85f }, values.getValue(PhysicalSensor.HUMIDITY).values.toList())
        // (85 % - 70 %) / 3 per hour on the stand-in's scale
        assertEquals(List(4) { 5f }, values.getValue(VirtualSensor.MOLD).values.toList())
    }

    @Test
    fun lightRingAndRadonAlarmThroughTheUserDevice() = rig.onMain {
        rig.cloud.loggedIn()
        rig.pairedEarlier(wave, 1)
        val device = rig.device(wave.serial) as WaveClassicGen1UserDevice
        // The instrument must be found by scanning before connect.
        assertTrue(device.findBluetoothDevice())
        device.connect()

        device.setLightRingEnabled(false)
        device.setRadonAlarm(false)

        assertFalse(device.lightRingEnabled())
        assertFalse(device.radonAlarmEnabled())
        // Both settings reached the instrument: bytes 6 and 7 of its UI settings read 0.
        assertEquals(0, wave.uiSettings[6].toInt())
        assertEquals(0, wave.uiSettings[7].toInt())
        device.setLightRingEnabled(true)
        assertTrue(device.lightRingEnabled())
    }

    @Test
    fun updateFirmwareSendsTheImageToTheInstrument() = rig.onMain {
        rig.cloud.loggedIn()
        rig.pairedEarlier(wave, 1)
        // on the bundled version already, so the check made on connecting offers no update
        wave.mspFirmwareDate = (22 shl 8) or (6 shl 4) or 10
        val device = rig.device(wave.serial)
        device.findBluetoothDevice()
        val lines = listOf("00112233445566778899AABBCCDDEEFF", "01529110E9A61CC35789427C9336AFD3")
        // The image is a header line followed by hex lines; the assertion below renders what the
        // instrument received back as hex and compares it with these lines.
        val image = ("NUMWRITES=2 STARTIDX=4\n" + lines.joinToString("\n")).toByteArray()
        val end = CompletableDeferred<Pair<FwUpdateState, Int>>()

        // Completes on the first state that is not in progress, together with its progress.
        device.updateFirmware(mapOf(FirmwareImageType.MSP to FirmwareImage(FirmwareImageType.MSP, "2.0.0", image))) { state, progress, _ ->
            if (state != FwUpdateState.FW_UPDATE_IN_PROGRESS) end.complete(state to progress)
        }

        assertEquals(FwUpdateState.FW_UPDATE_COMPLETE to 100, end.await())
        assertEquals(lines, wave.receivedFirmware!!.map { it.joinToString("") { b -> "%02X".format(b) } })
        // After a complete update no update is flagged.
        assertEquals(false, device.updateAvailableFlag.value)
    }
}
