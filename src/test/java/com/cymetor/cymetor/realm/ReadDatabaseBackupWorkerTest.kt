package com.cymetor.cymetor.realm

import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.cymetor.cymetor.usecase.StartRig
import com.cymetor.cymetor.utils.AppInstallation
import io.realm.Realm
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReadDatabaseBackupWorkerTest {
    private lateinit var rig: StartRig

    @Before
    fun setUp() {
        // Each test gets a fresh rig, and tearDown stops it.
        rig = StartRig()
    }

    @After
    fun tearDown() = rig.stop()

    /** The worker as WorkManager hands it its parameters. */
    private fun worker(): ReadDatabaseBackupWorker {
        // One single-thread executor backs both the background executor and the task executor of
        // the parameters.
        val executor = Executors.newSingleThreadExecutor()
        return ReadDatabaseBackupWorker(rig.app, WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(),
            WorkerParameters.RuntimeExtras(), 0, 0, executor, WorkManagerTaskExecutor(executor),
            WorkerFactory.getDefaultWorkerFactory(), { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() }))
    }

    /** A run as WorkManager does it, off the main thread (which turns meanwhile). */
    @Suppress("OPT_IN_USAGE")
    private fun run(): Result {
        // getCompleted is only valid once the Deferred has completed, which is why waitFor polls
        // isCompleted first.
        val result = GlobalScope.async(Dispatchers.Default) { worker().doWork() }
        rig.waitFor("the backup worker") { result.isCompleted }
        return result.getCompleted()
    }

    @Test
    fun theOldDatabaseIsUploadedOnceAndASecondRunSendsNothing() {
        // Only the path is needed; use closes the instance again straight away.
        val file = Realm.getDefaultInstance().use { File(it.path) }
        val appId = AppInstallation.getId(rig.app)

        // the upload token is the user's: signed out, the run fails and the file stays for later
        assertEquals(Result.failure(), run())
        // A failed run must leave the file in place so that a later run can still send it.
        assertTrue(file.exists())

        rig.signUp("ann@example.com", "Secret123!")
        rig.logIn("ann@example.com", "Secret123!")
        // The bytes are read before the successful run, because that run deletes the file.
        val content = String(file.readBytes())
        assertEquals(Result.success(), run())
        // the file goes as the form's "file" part, then is deleted
        val received = rig.server.uploadsOf(appId).single().let(::String)
        assertTrue(received.contains("filename=\"backup.realm\"") && received.contains(content))
        // The file is deleted only after the upload succeeds.
        assertFalse(file.exists())

        assertEquals(Result.success(), run())
        // The third run still reports success, but the server's count stays at 1 because no file
        // is left to send.
        assertEquals(1, rig.server.uploadsOf(appId).size)
    }
}
