/*
 * Runs the sign-up screen: it reads name, email and password from three input containers and turns
 * the sign-up button on or off as the validator wrapper calls inputBecameValid and
 * inputBecameInvalid. On sign-up it shows a progress dialog, calls register on the view model
 * inside uiDispatch, then dismisses the dialog. If the response has an error, it is mapped to a
 * CreateAccountDialogFactory dialog type. If the data is true, the email and password go to
 * ConfirmAccountActivity and this screen closes. Back presses pop the fragment back stack before
 * falling through to the default behaviour.
 */
package com.cymetor.cymetor.usecase.createaccount

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.ApiAppError
import com.cymetor.cymetor.models.AppError
import com.cymetor.cymetor.models.StateAppError
import com.cymetor.cymetor.usecase.confirmaccount.ConfirmAccountActivity
import com.cymetor.cymetor.usecase.login.BaseAccountActivity
import com.cymetor.cymetor.usecase.login.InputContainerValidatorWrapper
import com.cymetor.cymetor.utils.tryDismiss
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.uicomponents.validation.InputValidatorListener
import com.cymetor.uicomponents.view.inputcontainerlayout.EmailInputContainerLayout
import com.cymetor.uicomponents.view.inputcontainerlayout.NameInputContainerLayout
import com.cymetor.uicomponents.view.inputcontainerlayout.PasswordInputContainerLayout

/**
 * Subclasses BaseAccountActivity with CreateAccountViewModel as its view model type and implements
 * InputValidatorListener so validation callbacks can drive the sign-up button.
 */
class CreateAccountActivity :
    BaseAccountActivity<CreateAccountViewModel>(),
    InputValidatorListener {

    /**
     * Matches the type argument given to BaseAccountActivity.
     */
    override val viewModelClass = CreateAccountViewModel::class.java

    private lateinit var inputContainerValidatorWrapper: InputContainerValidatorWrapper

    private lateinit var layoutName: NameInputContainerLayout
    private lateinit var layoutEmail: EmailInputContainerLayout
    private lateinit var layoutPassword: PasswordInputContainerLayout

    private lateinit var logoImage: ImageView
    private lateinit var toLoginLayout: LinearLayout
    private lateinit var btnSignUp: Button
    /**
     * Replaced by every showWaitDialog call; onClickSignUp dismisses whichever dialog was last
     * shown.
     */
    private lateinit var waitDialog: ProgressDialog
    /**
     * Set at the end of onCreate and dereferenced with !! in handleError, so errors can only be
     * handled after onCreate has run.
     */
    private var createAccountDialogFactory: CreateAccountDialogFactory? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_account)

        // Both properties are declared by BaseAccountActivity and are filled here from this
        // layout.
        activityRootView = findViewById(R.id.activityRootLayout)
        dynamicLinearLayout = findViewById(R.id.dynamic_linear_layout)
        layoutName = findViewById(R.id.nameInputLayout)
        layoutEmail = findViewById(R.id.emailInputLayout)
        layoutPassword = findViewById(R.id.passwordInputLayout)

        // OR-ing in the underline flag keeps any flags the label already had.
        findViewById<TextView>(R.id.textViewTermsAndConditions).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        findViewById<TextView>(R.id.textViewPrivacyPolicy).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        findViewById<TextView>(R.id.textViewAlreadyHaveCode).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        // Starts disabled; only inputBecameValid enables it.
        btnSignUp = findViewById<Button>(R.id.btn_sign_up).apply {
            isEnabled = false
        }
        logoImage = findViewById(R.id.imageViewLogo)
        toLoginLayout = findViewById(R.id.layout_login)

        // Gives the logo and the login link row to the base class as its dynamic views.
        super.setDynamicViews(ArrayList<View>().apply {
            add(logoImage)
            add(toLoginLayout)
        })

        // The wrapper is built with this activity, the InputValidatorListener, and is given all
        // three input containers.
        inputContainerValidatorWrapper = InputContainerValidatorWrapper(this)
            .apply {
                addToList(layoutPassword)
                addToList(layoutName)
                addToList(layoutEmail)
            }
        createAccountDialogFactory = CreateAccountDialogFactory(this)
    }

    /**
     * An ApiAppError is mapped by its code, and any unlisted code falls back to UNKNOWN: code
     * 90000 shows NO_INTERNET, code 42 shows UNKNOWN. A StateAppError always shows UNKNOWN, and
     * any other AppError subtype matches neither branch and shows nothing.
     */
    private fun handleError(createAccountError: AppError) {
        when (createAccountError) {
            is ApiAppError -> {
                when (createAccountError.errorCode) {
                    // User already exists
                    3010 ->
                        createAccountDialogFactory!!.createAndShowDialog(CreateAccountDialogFactory.Type.USER_ALREADY_EXISTS)
                    // No internet connection
                    90000 ->
                        createAccountDialogFactory!!.createAndShowDialog(CreateAccountDialogFactory.Type.NO_INTERNET)
                    else ->
                        createAccountDialogFactory!!.createAndShowDialog(CreateAccountDialogFactory.Type.UNKNOWN)
                }
            }
            is StateAppError -> {
                createAccountDialogFactory!!.createAndShowDialog(CreateAccountDialogFactory.Type.UNKNOWN)
            }
        }
    }

    /**
     * Finishing after startActivity removes sign-up from the task, so back from confirmation does
     * not return here.
     */
    private fun finishAndStartConfirmAccount() {
        val intent = Intent(this, ConfirmAccountActivity::class.java)
        intent.putExtra("email", layoutEmail.text)
        intent.putExtra("password", layoutPassword.text)
        startActivity(intent)
        this.finish()
    }

    @Suppress("UNUSED_PARAMETER")
    fun onClickTermsAndConditions(v: View) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_terms_of_use))))
    }

    @Suppress("UNUSED_PARAMETER")
    fun onClickPrivacyPolicy(v: View) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_privacy_notice))))
    }

    /**
     * Unlike finishAndStartConfirmAccount, only the email is sent and this screen stays open, so
     * back returns here.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onClickAlreadyHaveConfirmationCode(v: View) {
        val intent = Intent(this, ConfirmAccountActivity::class.java)
        intent.putExtra("email", layoutEmail.text)
        startActivity(intent)
    }

    @Suppress("UNUSED_PARAMETER")
    fun onClickSignUp(v: View) {
        // The inputs are read at click time, before register runs.
        uiDispatch {
            val email = layoutEmail.text
            val password = layoutPassword.text
            val name = layoutName.text
            val stringInProgress = resources.getString(R.string.sign_up_creating_account)

            showWaitDialog(stringInProgress)

            val response = viewModel.register(email, name, password)

            // Dismissed before any error dialog or navigation so the progress dialog never sits
            // over them.
            waitDialog.tryDismiss()

            // The error and data checks are independent: navigation needs data to be exactly true,
            // so null or false leaves the user on this screen.
            response.appError?.let {
                handleError(it)
            }

            if (response.data == true) finishAndStartConfirmAccount()
        }
    }

    /**
     * Closing this screen returns to the activity below it in the task.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onClickLogin(v: View) {
        finish()
    }

    @Suppress("UNUSED_PARAMETER")
    fun backButtonClicked(v: View) = handleBackPressed()

    /**
     * The on-screen back button and the system back key both go through handleBackPressed.
     */
    override fun onBackPressed() = handleBackPressed()

    override fun inputBecameValid() {
        btnSignUp.isEnabled = true
    }

    override fun inputBecameInvalid() {
        btnSignUp.isEnabled = false
    }

    /**
     * A pending fragment is popped first; only with an empty back stack does default back handling
     * run.
     */
    private fun handleBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Creates and shows a fresh dialog with the message as its title; the stored reference lets
     * onClickSignUp dismiss it later.
     */
    private fun showWaitDialog(message: String) {
        waitDialog = ProgressDialog(this).apply {
            setTitle(message)
            show()
        }
    }
}
