/*
 * Final step of the password reset: the user enters a verification code and a new password, the
 * password is reset and, on success, the user is logged in with that new password. State lives in
 * a ForgotPasswordViewModel shared through the activity and resolved lazily on first use. That
 * view model also supplies the email shown on screen and can resend the code. Each request runs
 * inside uiDispatch behind a progress dialog, and any failure is passed to presentError. Both
 * input fields are registered with the inherited validator wrapper, and the reset button becomes
 * nextButton.
 */
package com.cymetor.cymetor.usecase.forgotpassword

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.cymetor.cymetor.R
import com.cymetor.cymetor.usecase.login.InputContainerValidatorWrapper
import com.cymetor.cymetor.utils.observe
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.uicomponents.view.inputcontainerlayout.PasswordInputContainerLayout
import com.cymetor.uicomponents.view.inputcontainerlayout.VerificationCodeInputContainerLayout
import com.cymetor.utilities.Log

class ConfirmForgotPasswordFragment : ForgotPasswordBaseFragment() {
    override val inputContainerValidatorWrapper = InputContainerValidatorWrapper(this)
    override var nextButton: Button? = null

    companion object {
        private val TAG: String = ConfirmForgotPasswordFragment::class.java.simpleName

        fun newInstance(): Fragment = ConfirmForgotPasswordFragment()
    }

    /**
     * The view model is not resolved until parentViewModel is first read, and that read needs the
     * fragment attached to an activity.
     */
    private val parentViewModelDelegate =
        lazy<ForgotPasswordViewModel>(ActivityForgotPasswordViewModel(this))

    private lateinit var codeInputLayout: VerificationCodeInputContainerLayout
    private lateinit var passwordInputLayout: PasswordInputContainerLayout
    /**
     * Assigned by showWaitDialog; every dismiss in this class follows a show.
     */
    private lateinit var waitDialog: ProgressDialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_confirm_forgot_password, container, false)
        codeInputLayout = view.findViewById(R.id.layout_code)
        passwordInputLayout = view.findViewById(R.id.layout_password)

        // Content visibility management
        val dynamicViewGroup = view.findViewById<ViewGroup>(R.id.resetPasswordLinearLayout)
        val imageViewLogo = view.findViewById<ImageView>(R.id.imageViewLogo)
        // Only the logo is collapsed while the keyboard is open.
        val hiddenWithKeyboard = arrayListOf<View>(imageViewLogo)
        setDynamicViews(hiddenWithKeyboard, dynamicViewGroup, view)

        val resetButton = view.findViewById<Button>(R.id.btn_reset)
        resetButton.setOnClickListener {
            // The text is read when the button is clicked, not when the listener is set.
            setNewPassword(codeInputLayout.text, passwordInputLayout.text)
        }
        nextButton = resetButton

        inputContainerValidatorWrapper.addToList(codeInputLayout)
        inputContainerValidatorWrapper.addToList(passwordInputLayout)

        view.findViewById<TextView>(R.id.btn_resend_code)
            .setOnClickListener {
                resendCode()
            }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageButton>(R.id.fragment_confirmForgotPassword_back_button)
            .setOnClickListener {
                activity?.onBackPressed()
            }
        // The first read of parentViewModel here creates the shared view model; the label is then
        // set to each email value that observe delivers.
        observe(parentViewModel.email) { email: String ->
            requireView().findViewById<TextView>(R.id.text_email).text = email
        }
    }

    private fun setNewPassword(code: String, password: String) {
        uiDispatch {
            val resettingPasswordMessage = getString(R.string.forgot_password_resetting)
            showWaitDialog(resettingPasswordMessage)
            // result is reused for the login step below, so both failure paths report through the
            // same appError field.
            var result = parentViewModel.resetPassword(code, password)
            // Dismissed before the next dialog is created, so only one is shown at a time.
            waitDialog.dismiss()

            // Only an explicit true counts as success; false or null data goes to presentError.
            if (result.data == true) {
                val resettingPasswordMessage = getString(R.string.log_in_signing_in)
                showWaitDialog(resettingPasswordMessage)
                // Only the new password is passed; any other login detail comes from the view
                // model.
                result = parentViewModel.login(password)
                waitDialog.dismiss()

                if (result.data == true) {
                    Log.d(TAG, "Logged in successfully")
                } else {
                    presentError(result.appError)
                }
            } else {
                presentError(result.appError)
            }
        }
    }

    private fun resendCode() {
        uiDispatch {
            // No dialog is shown while resending; on success a short toast names the email held by
            // the view model.
            val result = parentViewModel.resendCode()
            if (result.data == true) {
                Toast.makeText(
                    requireContext(),
                    "${getString(R.string.verification_code_was_sent)} ${parentViewModel.email.value}",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                presentError(result.appError)
            }
        }
    }

    private fun showWaitDialog(message: String) {
        // Each call builds a new dialog and overwrites the field, so the earlier dialog must be
        // dismissed first; requireActivity means the fragment must be attached.
        waitDialog = ProgressDialog(requireActivity())
        waitDialog.setTitle(message)
        waitDialog.show()
    }

    /**
     * Declared after its delegate, so parentViewModelDelegate is already initialised when this
     * property is set up.
     */
    private val parentViewModel by parentViewModelDelegate
}
