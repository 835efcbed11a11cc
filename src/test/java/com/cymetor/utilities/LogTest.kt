/*
 * Checks the Log utility, which keeps a bounded queue of recent entries and dumps them, after an
 * optional header line, as lines of level, tag and message separated by tabs. It also checks
 * resizing the queue and the callback path, which runs even when printing is off. Log's state is
 * global, so reset puts the callback and queue size back after each test.
 */
package com.cymetor.utilities

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogTest {
    @After
    fun reset() {
        Log.logCallback = null
        Log.queueSize = Log.DEFAULT_QUEUE_SIZE
    }

    @Test
    fun dumpKeepsTheNewestEntriesInOrderAfterTheQueueWraps() {
        // With room for three entries, five messages drop the two oldest, and the dump lists m3 to
        // m5 in the order they were logged.
        Log.queueSize = 3
        (1..5).forEach { Log.i("T", "m$it") }
        assertEquals("head\nINFO\tT\tm3\nINFO\tT\tm4\nINFO\tT\tm5\n", Log.getLogDump("head"))
    }

    @Test
    fun resizingKeepsTheBufferedEntries() {
        Log.queueSize = 4
        Log.d("T", "a")
        Log.w("T", "b")
        // Shrinking the queue keeps both buffered entries; the next entry pushes out the oldest
        // one, "a", leaving b and c.
        Log.queueSize = 2
        Log.e("T", "c")
        assertEquals("WARN\tT\tb\nERROR\tT\tc\n", Log.getLogDump())
    }

    @Test
    fun callbackGetsEveryReportWithItsThrowableEvenWhenPrintingIsOff() {
        val seen = mutableListOf<String>()
        // thrown starts non-null so the later null check shows the callback really overwrote it.
        var thrown: Throwable? = Exception("x")
        Log.logEnabled = false
        // The callback gets the level name, tag, message and throwable for every call, even with
        // logEnabled false.
        Log.logCallback = { p, tag, msg, e -> seen += "$p $tag $msg"; thrown = e }
        val e = IllegalStateException("boom")
        Log.e("Tag", "failed", e)
        assertEquals(listOf("ERROR Tag failed"), seen)
        assertEquals(e, thrown)
        // A null message reaches the callback as null, and with no throwable given the callback's
        // throwable is null.
        Log.v("Tag", null)
        assertEquals("VERBOSE Tag null", seen.last())
        assertNull(thrown)
    }
}
