/*
 * Base for device-specific UI commands; each subclass maps an Operation to the bytes it sends.
 */
package com.cymetor.instrumentapi.instrumentops

abstract class UICommand(protected val operation: Operation) {
	enum class Operation {
		WELCOME,
		LOW_BATTERY,
		PAIRED,
		RADON_ALERT,
		BREATHE_WHITE,
		BREATHE_RED,
		BREATHE_GREEN,
		BREATHE_BLUE,
		BREATHE_YELLOW
	}

	abstract val byteArray: ByteArray
}
