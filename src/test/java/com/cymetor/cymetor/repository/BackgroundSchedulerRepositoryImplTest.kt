/*
 * Checks against the application's real WorkManager that scheduleSync enqueues one unique work
 * under SYNC_WORK_NAME, tagged with BackgroundSyncWorker's class name, even when it is called
 * twice, and that unScheduleSync cancels that work.
 */
package com.cymetor.cymetor.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cymetor.cymetor.sync.BackgroundSyncWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackgroundSchedulerRepositoryImplTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Blocks on the future that WorkManager returns for the unique name.
     */
    private fun syncWork() = WorkManager.getInstance(app)
        .getWorkInfosForUniqueWork(BackgroundSchedulerRepositoryImpl.SYNC_WORK_NAME).get()

    @Test
    fun theSyncWorkerIsScheduledOnceAndCancelled() {
        val scheduler = BackgroundSchedulerRepositoryImpl(app)

        scheduler.scheduleSync()
        scheduler.scheduleSync()

        val scheduled = syncWork()
        // Two scheduleSync calls must still leave a single work under the name.
        assertEquals(1, scheduled.size)
        assertEquals(WorkInfo.State.ENQUEUED, scheduled[0].state)
        assertTrue(scheduled[0].tags.contains(BackgroundSyncWorker::class.java.name))

        scheduler.unScheduleSync()

        // single() also checks that cancelling marks the existing entry rather than adding another
        // one.
        assertEquals(WorkInfo.State.CANCELLED, syncWork().single().state)
    }
}
