/*
 * Tests the Realm-backed device store: rows keyed by serial are upserted and deleted through
 * RealmManager's main realm, and each change reaches both a LiveData over async query results and
 * a device object built on a live row. It also covers writing a live row's linked objects in a
 * transaction, how UserDeviceConfiguration.augment keeps, clears or sets the relay and its time,
 * and how UserDeviceType comes from a stored index or a serial. Before each test Realm is
 * initialised and a new RealmManager is built.
 */
package com.cymetor.cymetor.models.data

import android.content.Context
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import com.cymetor.cymetor.models.device.HubUserDeviceImpl
import com.cymetor.cymetor.models.device.UserDeviceRelay
import com.cymetor.cymetor.models.device.UserDeviceRelayType
import com.cymetor.cymetor.persistence.RealmManager
import com.cymetor.cymetor.persistence.onMain
import com.cymetor.cymetor.utils.coroutineTransact
import com.cymetor.cymetor.utils.liveData
import com.cymetor.cymetor.utils.onLoaded
import io.realm.Realm
import io.realm.RealmResults
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceStoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var manager: RealmManager

    @Before
    fun setUp() {
        Realm.init(context)
        manager = RealmManager(context)
    }

    /**
     * Writes one row in a main-thread transaction; copyToRealmOrUpdate replaces a row with the
     * same serial, so two calls for one serial leave one row.
     */
    private fun upsert(serial: String, room: String, type: UserDeviceType) = onMain {
        manager.mainRealm.coroutineTransact { realm ->
            realm.copyToRealmOrUpdate(UserDeviceData().apply {
                serialNumber = serial; roomName = room; this.type = type.index; startTimeMs = 0L
            })
        }
    }

    @Test
    fun devicesAreUpsertedBySerialListedLiveAndDeleted() {
        val seen = mutableListOf<List<String>>()
        // Waits on the main thread for the async query to load, so its size is known before
        // observing; the store starts empty.
        val devices = onMain { manager.mainRealm.where(UserDeviceData::class.java).findAllAsync().onLoaded() }
        assertEquals(0, devices.size)
        // Each notification is recorded as serial:room pairs, and only the latest is checked.
        devices.liveData().observeForever(Observer<RealmResults<UserDeviceData>> { list -> seen.add(list.map { "${it.serialNumber}:${it.roomName}" }) })

        upsert("2810000001", "Hall", UserDeviceType.HUB)
        upsert("2930000001", "Office", UserDeviceType.WAVE_PLUS_GEN_1)
        upsert("2930000001", "Bedroom", UserDeviceType.WAVE_PLUS_GEN_1)
        // Three upserts for two serials leave two rows, the later write having turned Office into
        // Bedroom.
        assertEquals(listOf("2810000001:Hall", "2930000001:Bedroom"), seen.last())

        // A device keeps the live row it was made from, so a later commit reaches it.
        val hub = HubUserDeviceImpl(devices.first { it.serialNumber == "2810000001" })
        upsert("2810000001", "Kitchen", UserDeviceType.HUB)
        assertEquals("Kitchen", hub.deviceName)

        onMain {
            manager.mainRealm.coroutineTransact { realm ->
                realm.where(UserDeviceData::class.java).equalTo("serialNumber", "2930000001").findFirst()?.deleteFromRealm()
            }
        }
        // The delete made in a transaction reaches the observer, leaving only the hub.
        assertEquals(listOf("2810000001:Kitchen"), seen.last())
        hub.destroy()
    }

    @Test
    fun liveRowWritesInATransactionPersist() {
        upsert("2930000001", "Office", UserDeviceType.WAVE_PLUS_GEN_1)
        onMain {
            manager.mainRealm.coroutineTransact { realm ->
                val device = realm.where(UserDeviceData::class.java).equalTo("serialNumber", "2930000001").findFirst()!!
                // Keeps existing metadata, or creates it in the transaction's realm with a
                // firmware version that is read back below.
                device.metaData = device.metaData ?: realm.createObject(MetaData::class.java).apply { bleFwVer = "1.1" }
                device.transientConfiguration = UserDeviceConfiguration.augment(realm.createObject(UserDeviceConfiguration::class.java), UserDeviceRelay.HUB)
            }
        }
        // A fresh query after the transaction shows that the linked writes were committed.
        val device = manager.mainRealm.where(UserDeviceData::class.java).findFirst()!!
        assertEquals("1.1", device.metaData!!.bleFwVer)
        assertEquals("HUB", device.transientConfiguration!!.relayDevice)
    }

    @Test
    fun relayConfigurationKeepsClearsOrSetsTheRelay() {
        val configuration = UserDeviceConfiguration.augment(UserDeviceConfiguration(), UserDeviceRelay.APP)
        val setAt = configuration.relayDeviceTime
        assertTrue(setAt > 0)
        // UNCHANGED keeps both the relay and its time; null then clears the relay without moving
        // the time backwards.
        UserDeviceConfiguration.augment(configuration, UserDeviceRelayType.UNCHANGED)
        assertEquals("APP", configuration.relayDevice)
        assertEquals(setAt, configuration.relayDeviceTime)
        UserDeviceConfiguration.augment(configuration, null)
        assertNull(configuration.relayDevice)
        assertFalse(configuration.relayDeviceTime < setAt)
    }

    @Test
    fun deviceTypesComeFromTheStoredIndexOrTheSerial() {
        assertEquals(UserDeviceType.HUB, UserDeviceType.fromIndex(UserDeviceType.HUB.index))
        assertEquals(UserDeviceType.WAVE_PLUS_GEN_1, UserDeviceType.fromSerial("2930001234"))
        assertEquals(UserDeviceType.WAVE_CLASSIC_GEN_1, UserDeviceType.fromSerial("2900001234"))
        assertNull(UserDeviceType.fromSerial("1000001234"))
        // With no stored index fromIndex throws, whereas fromSerial returns null for a serial it
        // does not know.
        assertTrue(runCatching { UserDeviceType.fromIndex(null) }.isFailure)
    }
}
