/*
 * tryTask(n, block) runs block at most n times and returns the first Success; if every run fails
 * it returns the last Failure, and n = 0 throws IllegalStateException.
 */
package com.cymetor.utilities

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TryTest {
    @Test
    fun retriesUntilTheFirstSuccess() {
        var runs = 0
        // The first run fails and the second succeeds, so there is no third run.
        val result = tryTask(3) { runs++; if (runs < 2) Failure(Exception("no")) else Success(runs) }
        assertEquals(Success(2), result)
        assertEquals(2, runs)
    }

    @Test
    fun returnsTheLastFailureWhenEveryAttemptFails() {
        var runs = 0
        // Each failure carries its run number, so the message shows which attempt's failure was
        // returned.
        val result = tryTask(3) { runs++; Failure<Int>(IllegalStateException("run $runs")) }
        assertTrue(result.isFailure() && !result.isSuccess())
        assertEquals("run 3", (result as Failure).e.message)
        assertEquals(3, runs)
    }

    @Test(expected = IllegalStateException::class)
    fun zeroAttemptsIsAnError() {
        tryTask(0) { Success(1) }
    }
}
