/*
 * Collects the user's email and requests a password reset. The email field is registered with the
 * validator wrapper, so the base class can toggle the Reset button. Pressing the button stores the
 * email in the activity-scoped view model and runs forgotPassword behind a progress dialog. It
 * then either pushes the confirmation fragment or shows an error dialog. Because the view model
 * comes from the activity's store, the stored email outlives this fragment when it is replaced.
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.R
import com.cymetor.cymetor.usecase.login.InputContainerValidatorWrapper
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.uicomponents.view.inputcontainerlayout.EmailInputContainerLayout

class ForgotPasswordFragment : ForgotPasswordBaseFragment() {

    private lateinit var emailInputLayout: EmailInputContainerLayout
    /**
     * This is lazy, so requireActivity runs only on first use, after the fragment is attached.
     * Scoping to the activity means one instance is shared with any other caller that uses the
     * same activity and class.
     */
    private val parentViewModel by lazy {
        ViewModelProvider(
            requireActivity(), CymetorApp.appComponent.providesCymetorViewModelFactory()
        ).get(ForgotPasswordViewModel::class.java)
    }

    override var nextButton: Button? = null
    override val inputContainerValidatorWrapper = InputContainerValidatorWrapper(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_forgot_password, container, false)
        emailInputLayout = view.findViewById(R.id.emailInputLayout)

        initDynamicViews(view)

        // The button is stored in the base class field, so inputBecameValid and inputBecameInvalid
        // enable and disable it.
        nextButton = view.findViewById<Button>(R.id.btn_reset).apply {
            setOnClickListener { resetPassword() }
        }

        inputContainerValidatorWrapper.addToList(emailInputLayout)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageButton>(R.id.fragment_forgot_password_back_button)
            .setOnClickListener {
                activity?.onBackPressed()
            }
    }

    private fun resetPassword() {
        uiDispatch {
            // forgotPassword takes no arguments, so the typed email must be placed in the view
            // model before the request.
            parentViewModel.setEmail(emailInputLayout.text)
            val progressDialogResetPassword = ProgressDialog(requireContext()).apply {
                setTitle(R.string.reset_password_resetting_password)
                show()
            }
            val responseResetPassword = parentViewModel.forgotPassword()
            // Dismissed before branching, so the dialog is gone on both success and failure.
            progressDialogResetPassword.dismiss()

            // data is compared with true, so a null result counts as failure and goes to
            // presentError.
            if (responseResetPassword.data == true) {
                gotoResetFragment()
            } else {
                presentError(responseResetPassword.appError)
            }
        }
    }

    private fun gotoResetFragment() {
        // Only ForgotPasswordActivity offers showFragment, so any other host fails at once with
        // IllegalStateException.
        val activity = activity as? ForgotPasswordActivity
            ?: throw IllegalStateException("This fragment should be a child of ${ForgotPasswordActivity::class.java.simpleName}")

        // This uses the default addToBackStack, so Back from the confirmation step returns to this
        // fragment.
        activity.showFragment(ConfirmForgotPasswordFragment.newInstance())
    }

    private fun initDynamicViews(fragmentLayout: View) {
        val parent =
            fragmentLayout.findViewById<ViewGroup>(R.id.fragment_forgot_password_linear_layout)
        val appIconImage = fragmentLayout.findViewById<ImageView>(R.id.imageViewLogo)
        val dynamicColorViews = arrayListOf<View>(appIconImage)

        // The logo is the only view passed for dynamic colouring, with the linear layout as its
        // parent.
        this.setDynamicViews(dynamicColorViews, parent, fragmentLayout)
    }

    companion object {
        /**
         * The return type is declared as Fragment, which is the type showFragment accepts.
         */
        fun newInstance(): Fragment {
            return ForgotPasswordFragment()
        }
    }
}
