/*
 * Carries an error message and numeric code, with preset network and no-content instances. Nested
 * objects group code constants per account flow, each in its own thousand range: 2xxx login
 * through 7xxx forgot password.
 */
package com.cymetor.cymetor.models

data class ApiAppError(
    val error: String = "N/A",
    val errorCode: Int = -1
) : AppError() {

    /**
     * Prints message then code, for example NETWORK gives "Network appError (90000)" and the
     * defaults give "N/A (-1)".
     */
    override fun toString() = "$error ($errorCode)"

    companion object {
        const val UNKNOWN_CLOUD_ERROR = 70000
        const val NETWORK_ERROR = 90000
        /**
         * Private, so outside code reaches this code only through NO_CONTENT.
         */
        private const val NO_CONTENT_ERROR = 80000

        val NETWORK = ApiAppError("Network appError", NETWORK_ERROR)
        val NO_CONTENT = ApiAppError("No content", NO_CONTENT_ERROR)

        object Login {
            const val INVALID_EMAIL_OR_PASSWORD = 2010
            const val USER_NOT_CONFIRMED = 2020
        }

        object Register {
            const val USERNAME_EXISTS = 3010
        }

        object ConfirmAccount {
            const val INCORRECT_CODE_SUBMITTED = 4010
            const val CODE_EXPIRED = 4020
            const val USER_NOT_FOUND = 4030
            const val ALREADY_CONFIRMED = 4040
        }

        object ConfirmForgotPassword {
            const val INCORRECT_CODE = 5010
            const val CODE_EXPIRED = 5020
            const val USER_NOT_FOUND = 5030
            const val USER_NOT_CONFIRMED = 5040
        }

        object ResendConfCode {
            const val USER_NOT_FOUND = 6010
            const val ALREADY_CONFIRMED = 6020
        }

        object ForgotPassword {
            const val USER_NOT_FOUND = 7010
            const val USER_NOT_CONFIRMED = 7020
            const val USER_NOT_VERIFIED = 7030
            const val ATTEMPT_LIMIT_EXCEEDED = 7040
        }
    }
}
