package com.cymetor.cymetor.repository

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import com.cymetor.aircurtain.AirCurtain
import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.sim.SimulatedInstrument
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.cloud.ReqAddInstrument
import com.cymetor.cymetor.cloud.SegmentInfo
import com.cymetor.cymetor.models.data.RecordDataDto
import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.utils.ISO8601DateFormat
import java.time.Duration
import kotlinx.coroutines.yield
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * The device side of the app wired as the DI graph wires it: DeviceRepositoryImpl over the account
 * side of [CloudRig] (stand-in cloud server) and Bluetooth with simulated instruments in range.
 */
class DeviceRig(vararg instruments: SimulatedInstrument) {
    val cloud = CloudRig()
    val app = cloud.app

    init {
        // what CymetorApp.onCreate does first, for this test application
        ReflectionHelpers.setStaticField(CymetorApp::class.java, "context", app)
        AirCurtain.bind(app)
        CymetorDevice.clearCache()
        SimulatedInstrument.install(app, *instruments)
    }

    val bluetooth = BluetoothServiceRepository(app, app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager)
    val repo = DeviceRepositoryImpl(cloud.credentials, cloud.realm, bluetooth, cloud.users, cloud.support, cloud.api)

    /** As [CloudRig.onMain], with time for Bluetooth work on a busy machine. */
    fun <T> onMain(block: suspend () -> T): T = cloud.onMain(90_000, block)

    /** A device paired to the logged in user [hours] ago (from another phone), as the cloud holds it. */
    suspend fun pairedEarlier(instrument: SimulatedInstrument, hours: Int, room: String = "Living room") {
        val started = ISO8601DateFormat.parseTime(System.currentTimeMillis() - hours * HOUR)
        cloud.api.pair(instrument.serial, ReqAddInstrument("test", started,
            SegmentInfo("segment-${instrument.serial}", started, room, null), null, instrument.mac))
    }

    /** The synced device list's user device for [serial]. */
    suspend fun device(serial: String): ConnectedUserDevice {
        repo.syncFromCloud()
        settle()
        return repo[serial] as ConnectedUserDevice
    }

    /** Lets the main looper deliver what the store's commits posted (change listeners). */
    suspend fun settle() = repeat(5) { yield() }

    /** Records another phone uploaded for [serial]: temperature and humidity each [stepMs] from [fromMs]. */
    suspend fun uploaded(serial: String, fromMs: Long, count: Int, stepMs: Long = HOUR, humidity: Float = 50f) =
        CloudRecordRepository(cloud.api, cloud.credentials, serial).storeRecords(List(count) {
            RecordDataDto("${900_000 + it}", recordedTimeMs = fromMs + it * stepMs, temp = 20f + it, humidity = humidity)
        })

    fun stop() {
        // ends the connections and the scans (10 s) that the test left, which are process-wide
        onMain { repo.devicesLiveData.value?.forEach { (it as? ConnectedUserDevice)?.disconnect() } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        AirCurtain.unbind()
        cloud.stop()
    }

    companion object {
        const val HOUR = 3_600_000L
    }
}
