/*
 * Runs the login screen. It binds the email and password input containers and keeps the login
 * button enabled only while the validator callbacks report valid input. On click, it runs the view
 * model's login call in a UI coroutine behind a progress dialog. A returned error is mapped, by
 * its type and code, either to a dialog or to the account-confirmation screen. Success only logs
 * here; leaving the screen happens in onAuthenticated, which waits for the stored login job before
 * opening instrument selection and finishing.
 */
package com.cymetor.cymetor.usecase.login

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.ApiAppError
import com.cymetor.cymetor.models.AppError
import com.cymetor.cymetor.models.StateAppError
import com.cymetor.cymetor.usecase.confirmaccount.ConfirmAccountActivity
import com.cymetor.cymetor.usecase.createaccount.CreateAccountActivity
import com.cymetor.cymetor.usecase.forgotpassword.ForgotPasswordActivity
import com.cymetor.cymetor.usecase.selectinstrument.SelectInstrumentActivity
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.uicomponents.validation.InputValidatorListener
import com.cymetor.uicomponents.view.inputcontainerlayout.EmailInputContainerLayout
import com.cymetor.uicomponents.view.inputcontainerlayout.InputContainerLayout
import com.cymetor.uicomponents.view.inputcontainerlayout.PasswordInputContainerLayout
import com.cymetor.utilities.Log
import kotlinx.coroutines.Job
import java.util.Locale

class LoginActivity : BaseAccountActivity<LoginViewModel>(), InputValidatorListener {

    companion object {
        private val TAG = LoginActivity::class.java.simpleName
    }

    override val viewModelClass: Class<LoginViewModel> = LoginViewModel::class.java
    private lateinit var layoutEmail: EmailInputContainerLayout
    private lateinit var layoutPassword: PasswordInputContainerLayout
    private lateinit var btnLogin: Button
    private lateinit var logoImage: ImageView
    private lateinit var toSignUpLayout: LinearLayout
    private lateinit var inputContainerValidatorWrapper: InputContainerValidatorWrapper
    private var waitDialog: ProgressDialog? = null
    /**
     * Holds the most recent login coroutine. Each click replaces it, so onAuthenticated waits only
     * on the latest request.
     */
    private var loginNetWorkJob: Job? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Created here, before any click, so the wait-dialog helpers find it set. They still use
        // safe calls, so a null dialog is simply skipped.
        waitDialog = ProgressDialog(this)

        Log.d(TAG, "onCreate")

        val rootView = findViewById<View>(R.id.activityRootLayout)
        activityRootView = rootView
        layoutEmail = findViewById(R.id.emailInputLayout)
        layoutEmail.errorTextView.visibility = View.INVISIBLE

        layoutPassword = findViewById(R.id.passwordInputLayout)
        layoutPassword.errorTextView.visibility = View.INVISIBLE

        val textViewForgot = findViewById<TextView>(R.id.textViewForgot)
        textViewForgot.paintFlags =
            textViewForgot.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        btnLogin = findViewById(R.id.btn_login)
        // Starts disabled. Only inputBecameValid turns it on.
        btnLogin.isEnabled = false
        logoImage = findViewById(R.id.imageViewLogo)

        dynamicLinearLayout = findViewById(R.id.loginLinearLayout)
        toSignUpLayout = findViewById(R.id.layout_sign_up)

        val dynamicViewList: ArrayList<View> = ArrayList()
        dynamicViewList.add(logoImage)
        dynamicViewList.add(toSignUpLayout)
        setDynamicViews(dynamicViewList)
        // The wrapper is given this activity, which implements the validator callbacks below. Both
        // input containers are then registered with it.
        inputContainerValidatorWrapper =
            InputContainerValidatorWrapper(this)
        inputContainerValidatorWrapper.addToList(layoutEmail as InputContainerLayout)
        inputContainerValidatorWrapper.addToList(layoutPassword as InputContainerLayout)
    }

    override fun onAuthenticated() {
        super.onAuthenticated()
        // Let a running login request finish before leaving this screen
        uiDispatch {
            // With no login started the job is null, the safe call skips the wait, and navigation
            // proceeds at once.
            loginNetWorkJob?.join()
            startActivity(Intent(this@LoginActivity, SelectInstrumentActivity::class.java))
            finish()
        }
    }

    fun onClickForgotPassword(v: View) {
        startActivity(Intent(this, ForgotPasswordActivity::class.java))
    }

    fun onClickSignUp(view: View) {
        startActivity(Intent(this, CreateAccountActivity::class.java))
    }

    fun onClickLogin(view: View) {
        // The Job returned by uiDispatch is kept so onAuthenticated can join it.
        loginNetWorkJob = uiDispatch {
            showWaitDialog(getString(R.string.log_in_signing_in))

            val response = viewModel.login(layoutEmail.text, layoutPassword.text)
            // Closed as soon as the response arrives, whether or not it carries an error, so no
            // error dialog appears underneath the progress dialog.
            closeWaitDialog()
            val appError = response.appError
            if (appError != null) {
                showError(appError)
            } else {
                // Nothing else happens on success; onAuthenticated handles navigation.
                Log.d(TAG, "Login successful")
            }
        }
    }

    /**
     * The extras are read from the fields when the error is handled, not when login was clicked,
     * so edits made during the request are what get passed.
     */
    private fun launchConfirmEmail() {
        val confirmEmailIntent = Intent(this, ConfirmAccountActivity::class.java)
        confirmEmailIntent.putExtra("email", layoutEmail.text)
        confirmEmailIntent.putExtra("password", layoutPassword.text)
        startActivity(confirmEmailIntent)
    }

    private fun showWaitDialog(message: String) {
        Log.d(TAG, "showWaitDialog")
        waitDialog?.setTitle(message)
        // With a null dialog the comparison is false, so show is skipped. The check also avoids a
        // second show when a repeat click arrives while the dialog is already open.
        if (waitDialog?.isShowing == false) {
            waitDialog?.show()
        }
    }

    private fun closeWaitDialog() {
        if (waitDialog?.isShowing == true) {
            waitDialog?.dismiss()
        }
    }

    private fun showDialogMessage(title: String, body: String) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(body)
            .setPositiveButton(
                getString(R.string.okay).toUpperCase(Locale.getDefault())
            ) { dialog, _ -> dialog.dismiss() }
            .create().show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a wait dialog still open when the activity is destroyed mid-request.
        closeWaitDialog()
    }

    override fun inputBecameValid() {
        btnLogin.isEnabled = true
    }

    override fun inputBecameInvalid() {
        // Any invalid report disables the button, even while both fields hold text.
        btnLogin.isEnabled = false
    }

    /**
     * Maps ApiAppError codes as follows: 90000 shows the offline dialog, 2010 the
     * incorrect-credentials dialog, 2020 opens account confirmation, and any other code shows the
     * generic cloud error with the code appended. For example, code 500 yields the message
     * followed by "[500]".
     */
    private fun showError(apiError: AppError) {
        Log.d(TAG, "Login failure: $apiError")
        if (apiError is ApiAppError) {
            when (apiError.errorCode) {
                90000 -> {
                    val offlineTitle = getString(R.string.log_in_offline_title)
                    val offlineMessage = getString(R.string.log_in_offline_message)
                    showDialogMessage(offlineTitle, offlineMessage)
                }
                2010 -> {
                    val incorrectCredentialsTitle =
                        getString(R.string.log_in_incorrect_credentials_title)
                    val incorrectCredentialsMessage =
                        getString(R.string.log_in_incorrect_credentials_message)
                    showDialogMessage(
                        incorrectCredentialsTitle,
                        incorrectCredentialsMessage
                    )
                }
                2020 -> {
                    // No dialog is shown for this code. The user is taken to the confirmation
                    // screen with the entered email and password.
                    launchConfirmEmail()
                }
                else -> {
                    val unexpectedCloudError =
                        getString(R.string.unexpected_cloud_error_title)
                    val unexpectedCloudErrorMessage =
                        getString(R.string.unexpected_cloud_error_message) + "[" + apiError.errorCode + "]"
                    showDialogMessage(unexpectedCloudError, unexpectedCloudErrorMessage)
                }
            }
        } else if (apiError is StateAppError) {
            // The code is appended in brackets, as in the cloud branch. An AppError that is
            // neither type shows nothing and is only logged.
            showDialogMessage(getString(R.string.unexpected_app_error_title), getString(R.string.unexpected_app_error_message) + "[" + apiError.errorCode + "]")
        }
    }
}
