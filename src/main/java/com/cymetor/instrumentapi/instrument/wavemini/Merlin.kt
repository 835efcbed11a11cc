/*
 * Holds the byte constants of the instrument's command protocol and checks command responses. Each
 * response starts with an echoed opcode byte followed by a status byte. handleACPResponse turns a
 * response into a Failure if it is too short, echoes another opcode or carries a non-zero status,
 * and passes earlier failures through unchanged.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

object Merlin {

    object Opcode {
        const val GET_RECORDS: Byte = 1
        const val SET_SYSTEM_TIME: Byte = 111
        const val GET_DATASET_INFO: Byte = 3
        const val SELF_CHECK: Byte = 109
        const val UI_SETTINGS: Byte = 102
        const val UI_COMMAND: Byte = 103
        const val ENABLE_SUB1_FAT: Byte = 120
        const val DISABLE_SUB1_FAT: Byte = 121
        const val SET_SYSTEM_FLAG: Byte = 110
    }

    object Status {
        const val SUCCESS: Byte = 0
        const val OPCODE_UNKNOWN: Byte = 1
        const val OPERAND_INVALID: Byte = 2
        const val OPERAND_NOT_SUPPORTED: Byte = 3
        const val ABORT_NOT_SUCCESSFUL: Byte = 4
        const val NOT_COMPLETED: Byte = 5

        /**
         * Maps a status byte to its constant's name for error messages; any value outside 0 to 5
         * gives UNRECOGNIZED_STATUS_CODE.
         */
        fun getDescription(code: Byte): String {
            return when (code) {
                SUCCESS -> { "SUCCESS" }
                OPCODE_UNKNOWN -> {"OPCODE_UNKNOWN" }
                OPERAND_INVALID -> {"OPERAND_INVALID" }
                OPERAND_NOT_SUPPORTED -> {"OPERAND_NOT_SUPPORTED" }
                ABORT_NOT_SUCCESSFUL -> {"ABORT_NOT_SUCCESSFUL" }
                NOT_COMPLETED -> { "NOT_COMPLETED" }
                else -> { "UNRECOGNIZED_STATUS_CODE" }
            }
        }

    }

    object GetRecordsCommand {
        const val GET_ALL_RECORDS: Byte = 0x01
        const val GET_NEWER_RECORDS: Byte = 0x02
        const val GET_CURRENT_RECORD: Byte = 0x04
    }

    object UISettingsCommand {
        const val GET: Byte = 0x00
        const val SET: Byte = 0x01
        const val DEFAULT: Byte = 0x02
    }

    /**
     * Checks run in order, so a one-byte reply fails on length before its opcode is read; e.g. [3,
     * 2, ...] answering command 3 fails with OPERAND_INVALID. On success the whole array, header
     * included, is returned.
     */
    fun handleACPResponse(command: Byte, response: Try<ByteArray>): Try<ByteArray> = when(response) {
        is Success -> {
            val value = response.value
            when {
                value.size < 2 -> Failure(Exception("Insufficient data. Expected at least 2 bytes, received ${value.size}."))
                value[0] != command -> Failure(Exception("Response command mismatch, expected $command received ${value[0]}"))
                value[1] != Status.SUCCESS -> Failure(Exception("Command '$command' failed with ${Status.getDescription(value[1])}"))
                else -> Success(value)
            }
        }
        is Failure -> response
    }
}
