package com.cymetor.instrumentapi.interactioncontrol

import android.content.Context

import com.cymetor.instrumentapi.InteractionProvider

object InteractionControlFactory {

    /**
     * Instantiates and returns the [InteractionController] to be used for this app instance.
     * @param context Reference to application context.
     * @return The [InteractionController] to be used for this app instance.
     */
    fun createController(context: Context): InteractionController {
        // Always returns the same controller; a new InteractionProvider is built on every call,
        // but only the one from the first call is kept.
        return InteractionControllerImpl.getInstance(
            InteractionProvider(
                context
            )
        )
    }
}
