/*
 * Shared behaviour for the forgot-password fragments. Subclasses supply a Next button and a
 * validator wrapper, and the validator's callbacks enable or disable that button. presentError
 * turns a failed result into an alert dialog. The dialog text is chosen first by the error's type
 * and then, for API errors, by the numeric code. Codes without their own branch get the generic
 * cloud message with the code appended.
 */
package com.cymetor.cymetor.usecase.forgotpassword

import androidx.appcompat.app.AlertDialog
import android.widget.Button
import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.ApiAppError
import com.cymetor.cymetor.models.AppError
import com.cymetor.cymetor.models.StateAppError
import com.cymetor.cymetor.usecase.login.InputContainerValidatorWrapper
import com.cymetor.uicomponents.validation.InputValidatorListener
import java.util.Locale

abstract class ForgotPasswordBaseFragment : AccountBaseFragment(), InputValidatorListener {

    /**
     * This is nullable and settable so subclasses can assign it once their view is built. Validity
     * callbacks that arrive while it is still null change nothing.
     */
    abstract var nextButton: Button?
    abstract val inputContainerValidatorWrapper: InputContainerValidatorWrapper

    override fun inputBecameValid() {
        nextButton?.isEnabled = true
    }

    override fun inputBecameInvalid() {
        nextButton?.isEnabled = false
    }

    private fun showDialogMessage(title: String, body: String) {
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(body)
            .setPositiveButton(getString(R.string.okay).toUpperCase(Locale.getDefault())) { dialog, _ ->
                dialog.dismiss()
            }
            .create().show()
    }

    fun presentError(apiError: AppError?) {
        // A null error matches neither type check and falls through to the generic cloud dialog.
        when(apiError) {
            is ApiAppError -> {
                presentAppApiError(apiError)
            }
            is StateAppError -> {
                showDialogMessage(
                    getString(R.string.unexpected_app_error_title),
                    getString(R.string.unexpected_app_error_message) + "[${apiError.errorCode}]"
                )
            }
            else -> {
                showDialogMessage(
                    getString(R.string.unexpected_cloud_error_title),
                    getString(R.string.unexpected_cloud_error_message)
                )
            }
        }
    }

    private fun presentAppApiError(apiError: ApiAppError) {
        when(apiError.errorCode) {
            5010 -> {
                showDialogMessage(
                    getString(R.string.forgot_password_reset_code_wrong_title),
                    getString(R.string.forgot_password_reset_code_wrong_message)
                )
            }
            5020 -> {
                showDialogMessage(
                    getString(R.string.forgot_password_reset_code_old_title),
                    getString(R.string.forgot_password_reset_code_old_message)
                )
            }
            // Several codes share one branch, so they always show identical wording.
            5030, 7010 -> {
                showDialogMessage(
                    getString(R.string.forgot_password_user_not_found_title),
                    getString(R.string.forgot_password_user_not_found_message)
                )
            }
            5040, 7020, 7030 -> {
                showDialogMessage(
                    getString(R.string.forgot_password_user_not_confirmed_title),
                    getString(R.string.forgot_password_user_not_confirmed_message)
                )
            }
            7040 -> {
                showDialogMessage(
                    getString(R.string.forgot_password_attempt_limit_exceeded_title),
                    getString(R.string.forgot_password_attempt_limit_exceeded_message)
                )
            }
            // The device has no connection to the cloud
            90000 -> {
                showDialogMessage(
                    getString(R.string.log_in_offline_title),
                    getString(R.string.log_in_offline_message)
                )
            }
            else -> {
                // Codes not listed above still show their number. For example, code 1234 yields
                // the generic cloud message followed by "[1234]".
                showDialogMessage(
                    getString(R.string.unexpected_cloud_error_title),
                    getString(R.string.unexpected_cloud_error_message) + "[${apiError.errorCode}]"
                )
            }
        }
    }
}
