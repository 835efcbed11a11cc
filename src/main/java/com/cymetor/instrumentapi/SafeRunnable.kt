/*
 * Wraps a Runnable so any Throwable it throws goes to onError instead of propagating.
 */
package com.cymetor.instrumentapi

class SafeRunnable(private val unsafeRunnable: Runnable,
                   private val onError: (Throwable) -> Unit)
    : Runnable {

    override fun run() {
        try {
            unsafeRunnable.run()
        } catch (t: Throwable) {
            onError.invoke(t)
        }
    }

}
