/*
 * Runs BackgroundSyncWorker by hand against a DeviceRig. setUp resets WorkManager and rebuilds the
 * app's dependency graph with the cloud address and key taken from the rig's server, and tearDown
 * clears those system properties and stops the rig. The test calls doWork twice on the main thread
 * through rig.onMain. The first run has no background location permission and must fail with no
 * stored records. The second has it and must succeed, leaving the 24 paired hours both in the
 * local store and on the server.
 */
package com.cymetor.cymetor.sync

import android.Manifest
import android.app.Application
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerFactory
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.cymetor.aircurtain.sim.SimulatedInstrument
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.di.component.DaggerAppComponent
import com.cymetor.cymetor.di.module.AppWideModule
import com.cymetor.cymetor.di.module.CoreServicesModule
import com.cymetor.cymetor.repository.CloudRecordRepository
import com.cymetor.cymetor.repository.DeviceRig
import com.cymetor.cymetor.repository.RealmRecordRepository
import java.util.UUID
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the rig binds AirCurtain itself, which CymetorApp does once
class BackgroundSyncWorkerTest {
    /**
     * The serial given here is also the key the record repositories are opened with below.
     */
    private val wave = SimulatedInstrument(SimulatedInstrument.Model.WAVE, "2900000001")
    private lateinit var rig: DeviceRig

    @Before
    fun setUp() {
        // A fresh rig for every test, stopped again in tearDown.
        rig = DeviceRig(wave)
        // WorkManager as its start-up provider sets it up (afresh for this application); its
        // executors hold the work back, as this test runs the worker itself
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
        WorkManager.initialize(rig.app, Configuration.Builder().setExecutor {}.setTaskExecutor {}.build())
        // the app's graph as CymetorApp.onCreate builds it, its cloud setting pointed at the stand-in
        System.setProperty(CoreServicesModule.BASE_URL_SETTING, rig.cloud.server.baseUrl)
        System.setProperty(CoreServicesModule.API_KEY_SETTING, rig.cloud.server.apiKey)
        // appComponent is a static field, so each test replaces the graph built by the one before.
        CymetorApp.appComponent = DaggerAppComponent.builder().appWideModule(AppWideModule(rig.app)).build()
    }

    @After
    fun tearDown() {
        System.clearProperty(CoreServicesModule.BASE_URL_SETTING)
        System.clearProperty(CoreServicesModule.API_KEY_SETTING)
        rig.stop()
    }

    /** The worker as WorkManager hands it its parameters. */
    private fun worker(): BackgroundSyncWorker {
        // One single-thread executor serves as both the background executor and the task
        // executor's base.
        val executor = Executors.newSingleThreadExecutor()
        // Random id, empty input data and no tags; the two updater lambdas return futures that are
        // never set, as this test judges the run only by its Result.
        return BackgroundSyncWorker(rig.app, WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(),
            WorkerParameters.RuntimeExtras(), 0, 0, executor, WorkManagerTaskExecutor(executor),
            WorkerFactory.getDefaultWorkerFactory(), { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() }))
    }

    @Test
    fun aRunSyncsTheDeviceListFromTheCloudThenSyncsEveryDevice() {
        rig.onMain {
            rig.cloud.loggedIn()
            rig.pairedEarlier(wave, 24)
        }
        // Reads the local record store for this one serial, the same store the worker writes into.
        val records = RealmRecordRepository(rig.cloud.realm, rig.cloud.credentials, wave.serial)

        // Bluetooth can't scan in the background without background location: the run fails
        assertEquals(Result.failure(), rig.onMain { worker().doWork() })
        assertEquals(0L, rig.onMain { records.getTotalRecordCount() })

        shadowOf(rig.app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        assertEquals(Result.success(), rig.onMain { worker().doWork() })

        // The window starts 24 hours back, so the cloud query covers exactly the hours paired
        // earlier; 24 stored, 24 synced and 24 returned must all match.
        val start = System.currentTimeMillis() - 24 * DeviceRig.HOUR
        assertEquals(24L, rig.onMain { records.getSyncedRecordCount() })
        assertEquals(24, rig.onMain { CloudRecordRepository(rig.cloud.api, rig.cloud.credentials, wave.serial).getRecords(start, null) }.size)
    }
}
