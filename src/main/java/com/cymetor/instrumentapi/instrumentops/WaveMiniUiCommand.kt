/*
 * Encodes only the five breathe operations as three-byte commands; any other operation throws
 * IllegalArgumentException each time byteArray is read, not at construction.
 */
package com.cymetor.instrumentapi.instrumentops

class WaveMiniUiCommand(operation: Operation): UICommand(operation) {
	override val byteArray
		get() = when (operation) {
			Operation.BREATHE_RED -> byteArrayOf(0x67, 0x00, 0x00)
			Operation.BREATHE_GREEN -> byteArrayOf(0x67, 0x00, 0x01)
			Operation.BREATHE_BLUE -> byteArrayOf(0x67, 0x00, 0x02)
			Operation.BREATHE_YELLOW -> byteArrayOf(0x67, 0x00, 0x03)
			Operation.BREATHE_WHITE -> byteArrayOf(0x67, 0x00, 0x08)
			else -> throw IllegalArgumentException("Operation $operation not supported")
		}
}
