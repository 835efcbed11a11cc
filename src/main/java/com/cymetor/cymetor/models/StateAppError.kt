/*
 * Defines a state app error; stateError() builds one with a fixed message and code zero.
 */
package com.cymetor.cymetor.models

/**
 * Represents app state errors
 */
data class StateAppError(val error: String, val errorCode: Int) : AppError(null) {

    companion object {
        private const val STATE_ERROR = 0

        fun stateError() = StateAppError("State appError", STATE_ERROR)
    }
}
