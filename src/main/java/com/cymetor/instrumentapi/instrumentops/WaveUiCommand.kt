/*
 * Encodes every UICommand operation as a 19-byte command whose first four bytes come from the
 * table below and whose remaining bytes are zero.
 */
package com.cymetor.instrumentapi.instrumentops

class WaveUiCommand(operation: Operation): UICommand(operation) {
	override val byteArray: ByteArray
		get() =
			when(operation) {
				Operation.WELCOME -> byteArrayOf(0xf8.toByte(), UI_COMMAND, 0x00, 0x01, 0x0)
				Operation.LOW_BATTERY -> byteArrayOf(0xf8.toByte(), UI_COMMAND, 0x00, 0x02, 0x0)
				Operation.PAIRED -> byteArrayOf(0xf8.toByte(), UI_COMMAND, 0x00, 0x03, 0x0)
				Operation.RADON_ALERT -> byteArrayOf(0xf8.toByte(), UI_COMMAND, 0x00, 0x04, 0x0)
				Operation.BREATHE_RED -> byteArrayOf(0xf8.toByte(), UI_COMMAND, 0x00, 0x05, 0x0)
				Operation.BREATHE_GREEN -> byteArrayOf(0xf8.toByte(), UI_COMMAND, 0x00, 0x06, 0x0)
				Operation.BREATHE_BLUE -> byteArrayOf(0xf8.toByte(), UI_COMMAND, 0x00, 0x07, 0x0)
				Operation.BREATHE_YELLOW -> byteArrayOf(0xf8.toByte(), UI_COMMAND, 0x00, 0x09, 0x0)
				Operation.BREATHE_WHITE -> byteArrayOf(0xf8.toByte(), UI_COMMAND, 0x00, 0x0A, 0x0)
			}.let {
				// Copying size - 1 bytes drops each entry's trailing 0x0; the new array starts
				// zero-filled, so WELCOME gives f8 62 00 01 followed by fifteen zeros.
				ByteArray(19).apply { System.arraycopy(it, 0, this, 0, it.size - 1) }
			}

	companion object {
		const val UI_COMMAND: Byte = 0x62
	}
}
