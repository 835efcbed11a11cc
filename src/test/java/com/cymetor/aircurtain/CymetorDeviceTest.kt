/*
 * Runs the device layer's jobs against simulated instruments under Robolectric. Each test starts
 * from a freshly bound AirCurtain, an empty device cache and newly installed simulators, whose
 * state the tests both preset and inspect. The scan and connected helpers drive the main looper
 * until the device layer's callbacks have arrived, since answers come back on that looper. Devices
 * that connected are recorded in used so that tearDown can disconnect them before unbinding.
 */
package com.cymetor.aircurtain

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cymetor.aircurtain.sim.SimulatedInstrument
import com.cymetor.aircurtain.sim.SimulatedInstrument.Companion.runMainLooperUntil
import com.cymetor.core.entities.Region
import com.cymetor.core.util.FirmwareImage
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.scanner.BleScannerImpl
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The device layer's jobs, each through CymetorDevice as the app calls it, against simulated
 * instruments: a first generation Wave and a Wave Mini (for the RF region, which the Wave has not).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // binds AirCurtain itself, which CymetorApp does once
class CymetorDeviceTest {
    /**
     * One context serves both the binding and the simulators' install, which grants permissions
     * and registers instruments for this application.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val wave = SimulatedInstrument(SimulatedInstrument.Model.WAVE, "2900000001")
    private val mini = SimulatedInstrument(SimulatedInstrument.Model.WAVE_MINI, "2920000001")
    /**
     * Filled by connected(); tests that connect another way add their device by hand so teardown
     * still disconnects it.
     */
    private val used = mutableListOf<CymetorDevice>()

    @Before
    fun setUp() {
        // The order matters: binding comes first, then the cache is cleared, and install comes
        // last because it resets the scanner and interaction controller singletons that the device
        // layer then recreates.
        AirCurtain.bind(app)
        CymetorDevice.clearCache()
        SimulatedInstrument.install(app, wave, mini)
    }

    @After
    fun tearDown() {
        // Only devices still connected are disconnected, one at a time, each awaited before the
        // next; otherwise a live connection would outlast unbind.
        used.filter { it.connected.value }.forEach { device ->
            var done = false
            device.disconnect { done = true }
            runMainLooperUntil { done }
        }
        AirCurtain.unbind()
    }

    /**
     * Collects every status the scan reports, with its device when there is one; the scan counts
     * as ended at the first status other than ONGOING.
     */
    private fun scan(serial: String): List<Pair<ScanStatus, CymetorDevice?>> {
        val reports = mutableListOf<Pair<ScanStatus, CymetorDevice?>>()
        val ended = { reports.any { it.first != ScanStatus.ONGOING } }
        CymetorDevice.scan(listOf(serial)) { status, device, _ -> reports.add(status to device) }
        // a scan that finds its serial ends at once, another when its 10 s are over
        runCatching { runMainLooperUntil(2_000, ended) }
        // idleFor advances Robolectric's clock by 10 s, so the scan's timeout fires without a real
        // wait.
        if (!ended()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // Without a limit this waits up to the default 30 s for the final status.
        runMainLooperUntil(done = ended)
        return reports
    }

    /**
     * Scans for the serial, connects the first device found, turns the nullable error into a Try,
     * and fails the test unless the connection succeeded.
     */
    private fun connected(serial: String): CymetorDevice {
        // The first report is the ONGOING one that carries the device; !! fails the test when the
        // scan found nothing.
        val device = scan(serial).first().second!!
        var result: Try<Unit>? = null
        // A null error means success; any throwable becomes a Failure that the assertion below
        // prints.
        device.connect { result = if (it == null) Success(Unit) else com.cymetor.utilities.Failure(it) }
        runMainLooperUntil { result != null }
        assertEquals(Success(Unit), result)
        return device.also { used.add(it) }
    }

    @Test
    fun scanFindsTheInstrumentBySerialAndEndsWithDone() {
        val found = scan(wave.serial)
        // Finding the serial gives exactly two reports, ONGOING with the device and then DONE.
        assertEquals(listOf(ScanStatus.ONGOING, ScanStatus.DONE), found.map { it.first })
        assertEquals(wave.serial, found[0].second!!.serial)
        assertEquals(CymetorDevice.Model.Wave1, found[0].second!!.model)
        assertEquals(wave.mac, found[0].second!!.mac)

        // An unknown serial gives a single DONE with no device, after the 10 s timer has run out.
        assertEquals(listOf(ScanStatus.DONE to null), scan("2900000999"))
        assertFalse(CymetorDevice.isScanning().value)
    }

    @Test
    fun connectAndDisconnect() {
        val device = connected(wave.serial)
        assertTrue(device.connected.value)
        assertTrue(wave.connected)

        var done = false
        device.disconnect { assertNull(it); done = true }
        runMainLooperUntil { done }
        assertFalse(device.connected.value)
        assertFalse(wave.connected)

        // Reconnects through a new scan; dropConnection then reports the loss through the gatt
        // callback, and the wait times out unless the flag falls.
        connected(wave.serial)
        wave.dropConnection()
        runMainLooperUntil { !device.connected.value }
    }

    @Test
    fun connectingAgainKeepsTheConnection() {
        val device = connected(wave.serial)
        // The sentinel tells "no callback yet" apart from a null error, which is how success is
        // reported.
        var again: Throwable? = Exception("not called")
        device.connect { again = it }
        runMainLooperUntil { again?.message != "not called" }

        assertNull(again)
        // 62 is the simulator's default radonShortTerm, so the kept connection still serves reads.
        assertEquals(62f, runBlocking { device.readCurrentValues() }.second[RecordType.RADON_24H_AVG])
        assertTrue(device.connected.value)
    }

    @Test
    fun aDeviceThatIsNotConnectedFailsItsCommands() {
        val device = scan(wave.serial).first().second!!
        var versions: Try<Map<FirmwareImageType, String>>? = null

        device.getFirmwareVersion { versions = it }
        runMainLooperUntil { versions != null }

        // The command fails with a BleException, and the simulator stays unconnected, so the
        // command does not connect on its own.
        assertEquals(10007, ((versions as com.cymetor.utilities.Failure).e as BleException).code)
        assertFalse(wave.connected)
    }

    @Test
    fun readsTheCurrentValuesTheInstrumentHolds() {
        val device = connected(wave.serial)
        // Preset before the read, so the values must come from the instrument: 23.25 and 120 here,
        // and the defaults 45.5, 57, 140 and 3 for the rest.
        wave.temperature = 23.25f
        wave.radonShortTerm = 120

        val (time, values) = runBlocking { device.readCurrentValues() }

        // The returned time must lie within a minute of now.
        assertTrue(System.currentTimeMillis() - time < 60_000)
        assertEquals(23.25f, values[RecordType.TEMPERATURE_CELSIUS])
        assertEquals(45.5f, values[RecordType.HUMIDITY])
        assertEquals(120f, values[RecordType.RADON_24H_AVG])
        assertEquals(57f, values[RecordType.RADON_LT_AVERAGE])
        assertEquals(140f, values[RecordType.AMBIENT_LIGHT])
        assertEquals(3f, values[RecordType.HAND_WAVE_COUNT])
    }

    @Test
    fun downloadsTheHistoryAfterATime() {
        val device = connected(wave.serial)
        // Record i covers start + i h to start + (i + 1) h and is stamped at its end, so record 37
        // carries start + 38 h, which equals from; the download yields records 37 to 47, eleven
        // samples.
        val from = wave.historyStart + 38 * 3_600_000L
        var samples: List<BtSample>? = null
        var progress: Int? = null

        device.getSensorValues(from) { p, s, e ->
            assertNull(e)
            progress = p
            samples = s
        }
        runMainLooperUntil { samples != null }

        // The listener's last progress must be 100 once the samples have arrived.
        assertEquals(100, progress)
        val expected = wave.history.subList(37, 48)
        assertEquals(expected.map { it.radon.toFloat() }, samples!!.map { it.value(RecordType.RADON_24H_AVG) })
        // Humidity values are multiples of 0.5, which the instrument's doubled encoding carries
        // exactly.
        assertEquals(expected.map { it.humidity }, samples!!.map { it.value(RecordType.HUMIDITY) })
        // Compared in whole seconds, the first sample's time is from.
        assertEquals(from / 1000, samples!!.first().timestamp.time / 1000)
    }

    /**
     * first() throws when the sample has no value of that type; a null value gives null.
     */
    private fun BtSample.value(type: RecordType) = values.first { it.recordType == type }.value?.toFloat()

    @Test
    fun readsTheFirmwareVersions() {
        val device = connected(wave.serial)
        var versions: Try<Map<FirmwareImageType, String>>? = null

        device.getFirmwareVersion { versions = it }
        runMainLooperUntil { versions != null }

        // The MSP date 26 << 8 | 3 << 4 | 7 reads as day 26, month 3 and 2010 + 7, so "2017-3-26";
        // "1.0.7" is the Wave's BLE version.
        assertEquals(Success(mapOf(FirmwareImageType.MSP to "2017-3-26", FirmwareImageType.BLE to "1.0.7")), versions)
    }

    @Test
    fun switchesTheLightRingAndTheRadonAlarm() {
        // The cast fails the test unless the device layer built a Wave1Device for this model.
        val device = connected(wave.serial) as Wave1Device
        var done = false
        var enabled: Boolean? = null

        device.setLightRingEnabled(false) { assertNull(it); done = true }
        runMainLooperUntil { done }
        // Switching the ring off clears byte 6 of the simulator's settings block; the read back
        // must report false.
        assertEquals(0, wave.uiSettings[6].toInt())
        device.isLightRingEnabled { e, _ -> enabled = e }
        runMainLooperUntil { enabled != null }
        assertEquals(false, enabled)

        done = false
        enabled = null
        device.setRadonAlarmEnabled(false) { assertNull(it); done = true }
        runMainLooperUntil { done }
        assertEquals(0, wave.uiSettings[7].toInt())
        device.isRadonAlarmEnabled { e, _ -> enabled = e }
        runMainLooperUntil { enabled != null }
        assertEquals(false, enabled)
        // Byte 0 keeps its default 100, so the write replaced only the switched byte's value.
        assertEquals(100, wave.uiSettings[0].toInt())
    }

    @Test
    fun pulseMakesTheRingBreatheWhite() {
        val device = connected(wave.serial)
        var done = false

        device.pulse { assertNull(it); done = true }
        runMainLooperUntil { done }

        // Exactly one UI command is recorded, with operation code 10.
        assertEquals(listOf(10), wave.uiCommands)
    }

    @Test
    fun aPulseAskedForAsTheDeviceDisconnectsIsAnsweredWithAFailure() {
        val device = connected(wave.serial)
        var disconnected = false
        var pulse: Try<Unit>? = null

        // the sync's disconnect is already queued when the sheet's identify comes
        device.disconnect { disconnected = true }
        device.pulse { pulse = if (it == null) Success(Unit) else com.cymetor.utilities.Failure(it) }
        runMainLooperUntil { disconnected && pulse != null }

        // The pulse must fail with a BleException and send no UI command, and the device must end
        // disconnected.
        assertTrue(pulse.toString(), (pulse as com.cymetor.utilities.Failure<*>).e is BleException)
        assertEquals(emptyList<Int>(), wave.uiCommands)
        assertFalse(device.connected.value)
    }

    @Test
    fun aSettingsReadAskedForAsAnotherCallerDisconnectsRunsOnTheNextConnection() {
        val device = connected(wave.serial) as Wave1Device
        var disconnected = false
        var enabled: Boolean? = null

        // the list's sync lets the instrument go as the settings screen connects and reads its switches
        device.disconnect { disconnected = true }
        device.connect { assertNull(it) }
        device.isLightRingEnabled { e, _ -> enabled = e }
        runMainLooperUntil { disconnected && enabled != null }

        // The default settings block holds a nonzero byte 6, which reads as enabled; the read
        // succeeds on the new connection.
        assertEquals(true, enabled)
        assertTrue(device.connected.value)
    }

    @Test
    fun aScanResultThatComesWhileTheInstrumentConnectsDoesNotReplaceIt() {
        val device = scan(wave.serial).first().second!! as Wave1Device
        var read: Pair<Boolean?, Throwable?>? = null

        // the settings screen's scan is running and hears the instrument as the connection is made
        CymetorDevice.scan(listOf("2900000999")) { _, _, _ -> }
        // Idling runs the scan's start and its posted advertisements before connecting.
        shadowOf(Looper.getMainLooper()).idle()
        // Advertises every instrument again, with no filter, from inside the connection being
        // made.
        wave.whileConnecting = { SimulatedInstrument.advertise(null, BleScannerImpl.getInstance(app).scanCallback) }
        device.connect { assertNull(it) }
        device.isLightRingEnabled { e, error -> read = e to error }
        runMainLooperUntil { read != null }
        // Added after the read, so teardown disconnects this device too.
        used.add(device)

        assertEquals(true to null, read)
    }

    @Test
    fun writesAndReadsTheRfRegion() {
        val device = connected(mini.serial)

        // The Mini stores the region from its region command, and readRfRegion gets it back from
        // the self-check flags.
        runBlocking { device.writeRfRegion(Region.EUROPE) }

        assertEquals(Region.EUROPE, mini.region)
        assertEquals(Region.EUROPE, runBlocking { device.readRfRegion() })
    }

    @Test
    fun updatesTheFirmwareWithProgressToTheEnd() {
        val device = connected(wave.serial)
        val lines = listOf("00112233445566778899AABBCCDDEEFF", "0102030405060708090A0B0C0D0E0F10", "FFEEDDCCBBAA99887766554433221100")
        // A header line and three lines of 32 hex digits each, so the instrument must receive
        // exactly three 16-byte lines.
        val image = ("NUMWRITES=3 STARTIDX=4\n" + lines.joinToString("\n")).toByteArray()
        val states = mutableListOf<Pair<CymetorDevice.FwUpdateState, Int?>>()

        device.updateFirmware(mapOf(FirmwareImageType.MSP to FirmwareImage(FirmwareImageType.MSP, "2.0.0", image))) { s, p, e ->
            assertNull(e)
            states.add(s to p)
        }
        runMainLooperUntil { states.lastOrNull()?.first == CymetorDevice.FwUpdateState.FW_UPDATE_COMPLETE }

        // Each line received, written back as hex, must equal the line that was sent.
        assertEquals(lines, wave.receivedFirmware!!.map { it.joinToString("") { b -> "%02X".format(b) } })
        assertEquals(CymetorDevice.FwUpdateState.FW_UPDATE_COMPLETE to 100, states.last())
        // Every state before the last is FW_UPDATE_IN_PROGRESS, and the last is FW_UPDATE_COMPLETE
        // at 100.
        assertTrue(states.dropLast(1).all { it.first == CymetorDevice.FwUpdateState.FW_UPDATE_IN_PROGRESS })
    }
}
