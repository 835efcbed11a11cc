/*
 * Encodes every UICommand operation as a two-byte command: the shared prefix byte followed by a
 * per-operation code.
 */
package com.cymetor.instrumentapi.instrumentops

class WavePlusUiCommand(operation: Operation): UICommand(operation) {

    /**
     * The getter builds a new array on each read, so a caller may change the result without
     * affecting later reads.
     */
    override val byteArray: ByteArray get() =
        when (operation) {
            Operation.WELCOME -> byteArrayOf(UI_COMMAND, 0x01)
            Operation.LOW_BATTERY -> byteArrayOf(UI_COMMAND, 0x02)
            Operation.PAIRED -> byteArrayOf(UI_COMMAND, 0x03)
            Operation.RADON_ALERT -> byteArrayOf(UI_COMMAND, 0x04)
            Operation.BREATHE_WHITE -> byteArrayOf(UI_COMMAND, 0x08)
            Operation.BREATHE_RED -> byteArrayOf(UI_COMMAND, 0x05)
            Operation.BREATHE_YELLOW -> byteArrayOf(UI_COMMAND, 0x06)
            Operation.BREATHE_GREEN -> byteArrayOf(UI_COMMAND, 0x07)
            Operation.BREATHE_BLUE -> byteArrayOf(UI_COMMAND, 0x09)
        }.also {
            // The padded copy is discarded; the unpadded command is returned
            ByteArray(6).apply {
                System.arraycopy(it, 0, this, 0, it.size - 1)
            }
        }

    companion object {
        /**
         * Same value as the first byte of WaveMiniUiCommand's commands.
         */
        private const val UI_COMMAND: Byte = 0x67
    }
}
