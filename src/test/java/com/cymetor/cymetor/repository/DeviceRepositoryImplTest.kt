/*
 * Tests DeviceRepositoryImpl through DeviceRig, which combines the account side of CloudRig with
 * Bluetooth and two simulated instruments in range. Each test runs inside rig.onMain, logs in, and
 * seeds devices as if they had been paired from another phone through the cloud API. It then
 * drives the repository and checks the cloud, the main Realm store and devicesLiveData. rig.settle
 * follows every sync or edit, so that the store's change listeners have reached the live data
 * before it is read.
 */
package com.cymetor.cymetor.repository

import android.app.Application
import com.cymetor.aircurtain.sim.SimulatedInstrument
import com.cymetor.aircurtain.sim.SimulatedInstrument.Model
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.cymetor.models.ApiAppError
import com.cymetor.cymetor.models.GeoLocation
import com.cymetor.cymetor.models.LocationName
import com.cymetor.cymetor.models.data.UserDeviceData
import com.cymetor.cymetor.models.data.UserDeviceType
import com.cymetor.cymetor.repository.DeviceRig.Companion.HOUR
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the rig binds AirCurtain itself, which CymetorApp does once
class DeviceRepositoryImplTest {
    private val wave = SimulatedInstrument(Model.WAVE, "2900000001")
    private val mini = SimulatedInstrument(Model.WAVE_MINI, "2920000001")
    private lateinit var rig: DeviceRig
    /**
     * A getter because the rig is only created in setUp, after the test instance exists.
     */
    private val repo get() = rig.repo

    @Before
    fun setUp() {
        rig = DeviceRig(wave, mini)
    }

    @After
    fun tearDown() = rig.stop()

    /**
     * Reads the main store directly, independent of the repository's live data.
     */
    private fun stored(serial: String) = rig.cloud.realm.mainRealm.where(UserDeviceData::class.java)
        .equalTo("serialNumber", serial).findFirst()

    @Test
    fun checksAvailabilityWithAndWithoutTheCheckCodeThenPairs() = rig.onMain {
        // A second account pairs the wave and logs out, so that the wave belongs to someone else
        // when the default user logs in.
        rig.cloud.loggedIn("bob@example.com")
        rig.pairedEarlier(wave, 1)
        rig.cloud.users.logout()
        rig.cloud.loggedIn()

        // The mini is paired to no one, so it is pairable without a check code.
        assertEquals(true, repo.isPairable(mini.serial, mini.mac, null).data)
        // The wave is owned by another account, so without a code it is not pairable.
        assertEquals(false, repo.isPairable(wave.serial, wave.mac, null).data)
        // Takes the check code the server logged for the wave: the last matching line, last word.
        val code = rig.cloud.serverLog.last { it.startsWith("Check code of ${wave.serial}") }.substringAfterLast(' ')
        assertEquals(true, repo.isPairable(wave.serial, wave.mac, code).data)

        // With the code accepted, pairing moves the wave to this account with the given room,
        // location and coordinates.
        val paired = repo.pair(wave.serial, wave.mac, "Bedroom", LocationName.from("loc-1", "Home", false), GeoLocation.from(59.9, 10.7))

        assertNull(paired.appError)
        val device = rig.device(wave.serial)
        // The WAVE simulated model must come out as WAVE_CLASSIC_GEN_1.
        assertEquals(UserDeviceType.WAVE_CLASSIC_GEN_1, device.type)
        assertEquals("Bedroom", device.deviceName)
        assertEquals("Home", device.locationName)
        assertEquals(59.9, device.lat!!, 0.0)
        assertTrue(repo.isPaired(wave.serial))
    }

    @Test
    fun pairingWithoutTheNetworkFails() = rig.onMain {
        rig.cloud.loggedIn()
        // With the server stopped, connections fail, and the repository has to map that to
        // ApiAppError.NETWORK.
        rig.cloud.stop()

        assertEquals(ApiAppError.NETWORK, repo.pair(mini.serial, mini.mac, "Hall", null, null).appError)
    }

    @Test
    fun syncFromCloudStoresNewDevicesDeletesRemovedOnesAndUpdatesCurrentValues() = rig.onMain {
        rig.cloud.loggedIn()
        // Both devices are seeded 5 hours back, so the first sync finds two new devices.
        rig.pairedEarlier(wave, 5)
        rig.pairedEarlier(mini, 5)
        repo.syncFromCloud()
        rig.settle()
        // The live data keeps the order wave, then mini.
        assertEquals(listOf(wave.serial, mini.serial), repo.devicesLiveData.value!!.map { it.serial })

        // Unpairs through the API directly, as another phone would, so only the next sync can
        // notice.
        rig.cloud.api.unpair(mini.serial)
        // Two records starting 2 hours ago, one hour apart: temperatures 20 and 21, since uploaded
        // sets temp to 20 plus the index.
        rig.uploaded(wave.serial, System.currentTimeMillis() - 2 * HOUR, 2)
        repo.syncFromCloud()
        rig.settle()

        assertEquals(listOf(wave.serial), repo.devicesLiveData.value!!.map { it.serial })
        assertNull(stored(mini.serial))
        // 21 is the second, latest record's temperature, which the sync stores as the current
        // value.
        assertEquals(21f, stored(wave.serial)!!.currentSensorData!!.temperature)
        assertFalse(repo.isPaired(mini.serial))
    }

    @Test
    fun editLocationStartsANewSegmentInTheNewRoom() = rig.onMain {
        rig.cloud.loggedIn()
        rig.pairedEarlier(wave, 5)
        val device = rig.device(wave.serial)
        // Holds the segment start from the pairing 5 hours ago.
        val before = device.currentSegmentStartTimeMs

        assertNull(repo.editLocation(device, roomName = "Kitchen").appError)
        rig.settle()

        assertEquals("Kitchen", device.deviceName)
        assertEquals("Kitchen", rig.cloud.api.me().body()!!.devices.single().roomName)
        // The new segment starts at about the edit time, roughly 5 hours after the old one, so
        // more than 4 hours leaves an hour of slack.
        assertTrue(device.currentSegmentStartTimeMs > before + 4 * HOUR)
    }

    @Test
    fun checkForUpdateGetsTheServersNewerImage() = rig.onMain {
        rig.cloud.loggedIn()
        rig.pairedEarlier(mini, 1)
        val image = ByteArray(300) { it.toByte() }
        rig.cloud.server.putFirmware("BLE", "2.2.0", image)

        // 2.1.4 is older than the server's 2.2.0, so an image comes back; asking with 2.2.0
        // returns an empty map.
        val update = repo.checkForUpdate(mini.serial, mapOf(FirmwareImageType.BLE to "2.1.4")).data!!
        val none = repo.checkForUpdate(mini.serial, mapOf(FirmwareImageType.BLE to "2.2.0")).data!!

        assertEquals("2.2.0", update.getValue(FirmwareImageType.BLE).version)
        // The full 300 bytes must arrive unchanged.
        assertArrayEquals(image, update.getValue(FirmwareImageType.BLE).data)
        assertTrue(none.isEmpty())
    }

    @Test
    fun unPairRemovesTheDeviceFromTheAccountAndTheStore() = rig.onMain {
        rig.cloud.loggedIn()
        rig.pairedEarlier(wave, 1)
        val device = rig.device(wave.serial)

        // A null appError means the cloud accepted the unpair.
        assertNull(repo.unPair(device).appError)
        rig.settle()

        assertTrue(rig.cloud.api.me().body()!!.devices.isEmpty())
        assertNull(stored(wave.serial))
        // The device also leaves the store and the live data once settle lets the listeners run.
        assertTrue(repo.devicesLiveData.value!!.isEmpty())
    }

    @Test
    fun failuresComeBackAsErrors() = rig.onMain {
        rig.cloud.loggedIn()
        rig.pairedEarlier(wave, 1)
        val device = rig.device(wave.serial)
        // Now a second account is logged in, and the wave belongs to the first one.
        rig.cloud.loggedIn("bob@example.com")

        // a device someone else has, and a device that isn't the user's: the cloud's errors
        listOf(repo.pair(wave.serial, wave.mac, "Hall", null, null), repo.unPair(device)).forEach {
            // Both calls fail with cloud errors, so the error must be an ApiAppError other than
            // NETWORK.
            assertTrue(it.appError is ApiAppError && it.appError != ApiAppError.NETWORK)
        }

        // without the network, the device list stays as it is
        rig.cloud.stop()
        // With the server stopped, each call reports NETWORK.
        assertEquals(ApiAppError.NETWORK, repo.isPairable(mini.serial, mini.mac, null).appError)
        assertEquals(ApiAppError.NETWORK, repo.unPair(device).appError)
        repo.syncFromCloud()
        rig.settle()
        // The failed sync leaves the list from the earlier device() sync untouched.
        assertEquals(listOf(wave.serial), repo.devicesLiveData.value!!.map { it.serial })
    }
}
