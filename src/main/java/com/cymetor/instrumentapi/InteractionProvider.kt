package com.cymetor.instrumentapi

import android.content.Context

/**
 * The [InteractionProvider] is used to get an [InstrumentInteraction] with
 * the specified sn.
 * @param context the context
 */
open class InteractionProvider(val context: Context) {

	/**
	 * Gets an [InstrumentInteraction] with the [serialNumber] specified.
	 * @param serialNumber the serial number
	 * @param interactionCallback the interaction callback
	 * @return [InstrumentInteraction]
	 */
	internal open fun getInteraction(serialNumber: String, interactionCallback: InteractionCallback) : InstrumentInteraction {
		// Each call builds a new handler; the class is open so subclasses can return another
		// InstrumentInteraction.
		return InstrumentInteractionHandler(context, serialNumber, interactionCallback)
	}
}
