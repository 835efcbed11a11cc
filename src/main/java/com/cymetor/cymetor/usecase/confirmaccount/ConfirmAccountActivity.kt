/*
 * Lets a user confirm an account with an email address and a verification code, optionally signing
 * in straight afterwards. onCreate binds the views, the base-class layout fields and the intent
 * extras, in that order. The confirm button stays disabled until the validator wrapper reports
 * valid input. A confirm tap calls the view model's confirm and, on success with a password from
 * the intent, its login; onAuthenticated then moves to instrument selection. Each failure goes to
 * its own handler, which maps the error to a title and message shown in an alert dialog.
 */
package com.cymetor.cymetor.usecase.confirmaccount

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.ApiAppError
import com.cymetor.cymetor.models.AppError
import com.cymetor.cymetor.models.StateAppError
import com.cymetor.cymetor.usecase.login.BaseAccountActivity
import com.cymetor.cymetor.usecase.login.InputContainerValidatorWrapper
import com.cymetor.cymetor.usecase.selectinstrument.SelectInstrumentActivity
import com.cymetor.cymetor.utils.tryDismiss
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.uicomponents.validation.InputValidatorListener
import com.cymetor.uicomponents.view.inputcontainerlayout.EmailInputContainerLayout
import com.cymetor.uicomponents.view.inputcontainerlayout.VerificationCodeInputContainerLayout

import java.util.Locale

/**
 * Extends BaseAccountActivity, which supplies viewModel from viewModelClass. It also acts as the
 * InputValidatorListener that enables and disables the confirm button.
 */
class ConfirmAccountActivity : BaseAccountActivity<ConfirmAccountViewModel>(), InputValidatorListener {

    override val viewModelClass: Class<ConfirmAccountViewModel> = ConfirmAccountViewModel::class.java

    private lateinit var metrics: DisplayMetrics

    private lateinit var logoImage: ImageView

    private lateinit var emailView: EmailInputContainerLayout
    private lateinit var layoutCode: VerificationCodeInputContainerLayout
    private lateinit var btnConfirm: Button
    private lateinit var textViewHintTerms: TextView

    /**
     * Holds the password from the intent. Stays null when no "password" extra is present, and then
     * a successful confirmation does not lead to a login.
     */
    private var passwordText: String? = null

    private lateinit var waitDialog: ProgressDialog
    private lateinit var userDialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before initViews and prepareBaseActivity look up views by id.
        setContentView(R.layout.activity_confirm_email)

        waitDialog = ProgressDialog(this)

        // initViews must run before initFromIntent, because initFromIntent writes into emailView.
        initViews()
        prepareBaseActivity()
        initFromIntent()
    }

    /**
     * Fills the base-class fields dynamicLinearLayout and activityRootView and hands the logo to
     * setDynamicViews as the only dynamic view.
     */
    private fun prepareBaseActivity() {
        metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)

        logoImage = findViewById(R.id.imageViewLogo)

        dynamicLinearLayout = findViewById(R.id.confirmEmailLinearLayout)

        activityRootView = findViewById(R.id.activityRootLayout)

        val dynamicViews = ArrayList<View>()
        dynamicViews.add(logoImage)
        super.setDynamicViews(dynamicViews)
    }

    private fun initViews() {
        emailView = findViewById(R.id.layout_email)
        layoutCode = findViewById(R.id.layout_code)
        textViewHintTerms = findViewById(R.id.textViewHintTerms)
        // The OR keeps the existing paint flags and only adds underlining.
        textViewHintTerms.paintFlags = textViewHintTerms.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // The wrapper gets this activity as its listener, so its checks of layoutCode and
        // emailView reach inputBecameValid and inputBecameInvalid.
        val validatorWrapper = InputContainerValidatorWrapper(this)
        validatorWrapper.addToList(layoutCode)
        validatorWrapper.addToList(emailView)

        btnConfirm = findViewById(R.id.btn_confirm)
        // Starts disabled; only inputBecameValid turns it on.
        btnConfirm.isEnabled = false
    }

    private fun initFromIntent() {
        // With no extras at all, the email field keeps its layout default and passwordText stays
        // null.
        val extras: Bundle = intent.extras ?: return

        if (extras.containsKey("email")) {
            val extraEmail = extras.getString("email")
            // A missing or empty email extra leaves the field untouched rather than clearing it.
            if (extraEmail != null && extraEmail.isNotEmpty()) {
                emailView.text = extraEmail
            }
        }

        if (extras.containsKey("password")) {
            passwordText = extras.getString("password")
        }
    }

    fun onClickBack(v: View) {
        finish()
    }

    /**
     * Runs inside uiDispatch so the suspending view model calls can be awaited while the wait
     * dialog is showing.
     */
    fun onClickConfirm(v: View) {
        uiDispatch {
            showWaitDialog(getString(R.string.confirm_code_confirming_account))

            val email = emailView.text
            val code = layoutCode.text

            val result = viewModel.confirm(email, code)

            val appError = result.appError

            // The wait dialog is closed before the result is inspected, so an error dialog never
            // appears under it.
            closeWaitDialog()

            if (appError != null) {
                handleConfirmError(appError)
            } else {
                // The login runs only when data is exactly true and a password arrived with the
                // intent. If data is false or null with no error, nothing is shown.
                if (result.data == true) {
                    val password = passwordText

                    if (password != null) {
                        performLogin(email, password)
                    }
                }
            }
        }
    }

    /**
     * Shows its own wait dialog. Nothing happens here on success; any further step comes through
     * the onAuthenticated override.
     */
    private suspend fun performLogin(email: String, password: String) {
        showWaitDialog(getString(R.string.log_in_signing_in))

        val loginResult = viewModel.login(email, password)

        closeWaitDialog()

        val appError = loginResult.appError
        if (appError != null) {
            handleLoginError(appError)
        }
    }

    override fun onAuthenticated() {
        super.onAuthenticated()

        // finish removes this screen from the back stack once the next activity starts.
        val intent = Intent(this, SelectInstrumentActivity::class.java)
        startActivity(intent)
        finish()
    }

    fun onClickResend(v: View) {
        uiDispatch {
            resendCode()
        }
    }

    /**
     * Validity is checked before the network call. An invalid address only shows a toast and
     * returns.
     */
    private suspend fun resendCode() {
        val email = emailView.text

        if (!emailView.isValid) {
            Toast.makeText(this, R.string.email_validation_error_must_be_valid, Toast.LENGTH_SHORT).show()
            return
        }

        val result = viewModel.resend(email)

        if (result.data == true) {
            codeSent()
        } else {
            result.appError?.let {
                handleCodeError(it)
            }
        }
    }

    override fun inputBecameValid() {
        btnConfirm.isEnabled = true
    }

    override fun inputBecameInvalid() {
        btnConfirm.isEnabled = false
    }

    private fun codeSent() {
        Toast.makeText(this, getString(R.string.confirm_code_a_new_code_was_sent_to) + " " + emailView.text, Toast.LENGTH_LONG).show()
    }

    /**
     * Each listed API code picks its own string resources. Any other ApiAppError gets the generic
     * cloud message with the code appended on a new line, for example "…\n[1234]". A StateAppError
     * is handled the same way with the app-error strings. Any other AppError subtype shows
     * nothing.
     */
    private fun handleCodeError(error: AppError) {
        if (error is ApiAppError) {
            when (error.errorCode) {
                6020 -> {
                    val title = getString(R.string.confirm_code_already_confirmed_title)

                    val message = getString(R.string.confirm_code_already_confirmed_message)

                    showDialogMessage(title, message)
                }
                90000 -> {
                    val title = getString(R.string.log_in_offline_title)

                    val message = getString(R.string.log_in_offline_message)

                    showDialogMessage(title, message)
                }
                else -> {
                    val title = getString(R.string.unexpected_cloud_error_title)
                    showDialogMessage(title, getString(R.string.unexpected_cloud_error_message) + "\n["+ error.errorCode +"]")
                }
            }
        } else if (error is StateAppError) {
            val title = getString(R.string.unexpected_app_error_title)
            showDialogMessage(title, getString(R.string.unexpected_app_error_message) + "\n["+ error.errorCode +"]")
        }
    }

    private fun handleConfirmError(error: AppError) {
        if (error is ApiAppError) {
            when (error.errorCode) {
                4010 -> {
                    val title = getString(R.string.confirm_code_mismatch_title)
                    val message = getString(R.string.confirm_code_mismatch_message)

                    showDialogMessage(title, message)
                }
                4020 -> {
                    val title = getString(R.string.confirm_code_old_title)

                    val message = getString(R.string.confirm_code_old_message)

                    showDialogMessage(title, message)
                }
                // Both codes share the same already-confirmed dialog.
                4040, 6020 -> {
                    val title = getString(R.string.confirm_code_already_confirmed_title)

                    val message = getString(R.string.confirm_code_already_confirmed_message)

                    showDialogMessage(title, message)
                }
                4030 -> {
                    val title = getString(R.string.confirm_account_user_not_found_title)
                    // The resource is formatted with the current email text as its argument.
                    val message = getString(R.string.confirm_account_user_not_found_message, emailView.text)
                    showDialogMessage(title, message)
                }
                90000 -> {
                    val title = getString(R.string.log_in_offline_title)

                    val message = getString(R.string.log_in_offline_message)

                    showDialogMessage(title, message)
                }
                else -> {
                    val title = getString(R.string.unexpected_cloud_error_title)
                    showDialogMessage(title, getString(R.string.unexpected_cloud_error_message) + "\n["+ error.errorCode +"]")
                }
            }
        } else if (error is StateAppError) {
            val title = getString(R.string.unexpected_app_error_title)
            showDialogMessage(title, getString(R.string.unexpected_app_error_message) + "\n["+ error.errorCode +"]")
        }
    }

    /**
     * Follows the same mapping scheme as handleConfirmError. In its fallback branches the
     * bracketed code is appended with no line break, for example "…[1234]".
     */
    private fun handleLoginError(error: AppError) {
        if (error is ApiAppError) {
            when (error.errorCode) {
                2010 -> {
                    val title = getString(R.string.log_in_incorrect_credentials_title)
                    val message = getString(R.string.log_in_incorrect_credentials_message)
                    showDialogMessage(title, message)
                }
                2020 -> {
                    val title = getString(R.string.confirm_account_confirmation_failed_title)
                    val message = getString(R.string.confirm_account_confirmation_failed_message)
                    showDialogMessage(title, message)
                }
                90000 -> {
                    val title = getString(R.string.log_in_offline_title)

                    val message = getString(R.string.log_in_offline_message)

                    showDialogMessage(title, message)
                }
                else -> {
                    val title = getString(R.string.unexpected_cloud_error_title)
                    showDialogMessage(title, getString(R.string.unexpected_cloud_error_message)+"["+ error.errorCode +"]")
                }
            }
        } else if (error is StateAppError) {
            val title = getString(R.string.unexpected_app_error_title)
            showDialogMessage(title, getString(R.string.unexpected_app_error_message)+"["+ error.errorCode +"]")
        }
    }

    /**
     * Reuses the single ProgressDialog made in onCreate and only replaces its title, so a second
     * call just changes the text of the visible dialog.
     */
    private fun showWaitDialog(message: String) {
        waitDialog.setTitle(message)
        waitDialog.show()
    }

    private fun closeWaitDialog() {
        // Dismisses only when showing, which makes repeated close calls harmless.
        if (waitDialog.isShowing) {
            waitDialog.tryDismiss()
        }
    }

    private fun showDialogMessage(title: String, message: String) {
        // Replaces userDialog on every call. The button lambda reads the field when clicked, after
        // create has assigned it, so the lateinit is set by then.
        userDialog = AlertDialog.Builder(
            this
        ).setTitle(title).setMessage(message).setPositiveButton(
            getString(R
                .string.okay
            ).toUpperCase(Locale.getDefault())) { _, _ ->
                if (userDialog.isShowing) {
                    userDialog.tryDismiss()
                }
        }.create()

        userDialog.show()
    }

}
