/*
 * Drives the account screens through a StartRig that is created before every test and stopped
 * after it. Each test launches an activity, types into its input layouts, clicks, and waits for
 * the next screen, dialog or toast. Codes the server issues are read back with rig.code. The
 * resend test counts its codes in rig.serverLog and is the only one to call the server directly,
 * registering through the app's API.
 */
package com.cymetor.cymetor.usecase

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cymetor.cymetor.R
import com.cymetor.cymetor.usecase.confirmaccount.ConfirmAccountActivity
import com.cymetor.cymetor.usecase.createaccount.CreateAccountActivity
import com.cymetor.cymetor.usecase.forgotpassword.ConfirmForgotPasswordFragment
import com.cymetor.cymetor.usecase.forgotpassword.ForgotPasswordActivity
import com.cymetor.cymetor.usecase.login.LoginActivity
import com.cymetor.cymetor.usecase.selectinstrument.SelectInstrumentActivity
import com.cymetor.uicomponents.view.inputcontainerlayout.InputContainerLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Log in, create an account and confirm it, resend the code, and reset a forgotten password, each
 * on its screen against the stand-in cloud server.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * Rebuilt for every test, so no account or server state carries over between tests.
     */
    private lateinit var rig: StartRig

    @Before
    fun setUp() {
        rig = StartRig()
    }

    @After
    fun tearDown() = rig.stop()

    @Test
    fun logInWithARegisteredAccountLeadsToTheDeviceList() {
        rig.signUp("ann@example.com", "secret-123")

        // This test holds no assertion of its own; its outcome rests on what rig.logIn checks.
        rig.logIn("ann@example.com", "secret-123")
    }

    @Test
    fun aWrongPasswordShowsItsErrorDialog() {
        rig.signUp("ann@example.com", "secret-123")
        // launch returns the activity controller, and get() gives the activity it drives.
        val login = rig.launch(LoginActivity::class.java).get()

        rig.type(login.findViewById(R.id.emailInputLayout), "ann@example.com")
        rig.type(login.findViewById(R.id.passwordInputLayout), "wrong-pass")
        rig.click(login.findViewById(R.id.btn_login))

        // The dialog appears only once the server has answered, so the test waits for it to be
        // showing instead of checking at once.
        rig.waitFor("the error dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(login.getString(R.string.log_in_incorrect_credentials_message),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // A failed login must not have moved on to the device list.
        assertEquals(null, rig.started(SelectInstrumentActivity::class.java))
    }

    @Test
    fun emptyAndInvalidFieldsKeepLogInOff() {
        val login = rig.launch(LoginActivity::class.java).get()
        val button = login.findViewById<Button>(R.id.btn_login)
        val email = login.findViewById<InputContainerLayout>(R.id.emailInputLayout)
        // With both fields empty, the button starts disabled.
        assertFalse(button.isEnabled)

        rig.type(email, "not-an-address")
        rig.type(login.findViewById(R.id.passwordInputLayout), "secret-123")
        // A malformed address marks its own field invalid and shows error text, independent of the
        // password field.
        assertFalse(email.isValid)
        assertTrue(email.errorTextView.text.isNotEmpty())

        rig.type(email, "ann@example.com")
        // A valid address together with the 10-character password enables the button; emptying the
        // address disables it again.
        assertTrue(button.isEnabled)
        rig.type(email, "")
        assertFalse(button.isEnabled)
    }

    @Test
    fun aTooShortPasswordTurnsLogInOffThoughBothFieldsHoldText() {
        val login = rig.launch(LoginActivity::class.java).get()
        val button = login.findViewById<Button>(R.id.btn_login)
        rig.type(login.findViewById(R.id.emailInputLayout), "ann@example.com")
        rig.type(login.findViewById(R.id.passwordInputLayout), "secret-123")
        assertTrue(button.isEnabled)

        // Six characters are too short while ten were enough, so the limit lies between the two;
        // both fields still hold text.
        rig.type(login.findViewById(R.id.passwordInputLayout), "secret")
        assertFalse(button.isEnabled)
    }

    @Test
    fun createAccountThenConfirmWithTheServersCode() {
        val create = rig.launch(CreateAccountActivity::class.java).get()
        rig.type(create.findViewById(R.id.nameInputLayout), "Ann")
        rig.type(create.findViewById(R.id.emailInputLayout), "ann@example.com")
        rig.type(create.findViewById(R.id.passwordInputLayout), "secret-123")
        rig.click(create.findViewById(R.id.btn_sign_up))

        rig.waitFor("the confirm screen") { rig.started(ConfirmAccountActivity::class.java) != null }
        val toConfirm = rig.started(ConfirmAccountActivity::class.java)!!
        // The address typed at sign-up travels to the confirm screen as the "email" extra.
        assertEquals("ann@example.com", toConfirm.getStringExtra("email"))

        // The recorded intent is launched as is, so the confirm screen gets the same extras the
        // app sent.
        val confirm = rig.launch(ConfirmAccountActivity::class.java, toConfirm).get()
        // rig.code gives the code the server issued for this kind of message and address.
        rig.type(confirm.findViewById(R.id.layout_code), rig.code("Confirmation", "ann@example.com"))
        rig.click(confirm.findViewById(R.id.btn_confirm))

        rig.waitFor("the device list") { rig.started(SelectInstrumentActivity::class.java) != null }
    }

    @Test
    fun resendSendsANewCode() {
        // Registration goes straight through the app's API on the main thread, so the server has
        // already issued one code before the screen opens.
        rig.onMain {
            com.cymetor.cymetor.CymetorApp.appComponent.providesCymetorApi()
                .register(com.cymetor.cymetor.cloud.RegisterReq("ann@example.com", "Ann", "secret-123"))
        }
        val confirm = rig.launch(ConfirmAccountActivity::class.java,
            Intent(rig.app, ConfirmAccountActivity::class.java).putExtra("email", "ann@example.com")).get()

        // textViewHintTerms is the view that asks for a new code here.
        rig.click(confirm.findViewById(R.id.textViewHintTerms))

        rig.waitFor("the toast") { ShadowToast.getTextOfLatestToast()?.startsWith(confirm.getString(R.string.confirm_code_a_new_code_was_sent_to)) == true }
        // Two codes are expected, the one from registration and the one from the resend.
        assertEquals(2, rig.serverLog.count { it.startsWith("Confirmation code for ann@example.com") })
    }

    @Test
    fun forgotPasswordThenResetWithTheCode() {
        rig.signUp("ann@example.com", "secret-123")
        val forgot = rig.launch(ForgotPasswordActivity::class.java).get()

        rig.type(forgot.findViewById(R.id.emailInputLayout), "ann@example.com")
        rig.click(forgot.findViewById(R.id.btn_reset))
        // The reset page is a fragment inside the same activity rather than a new screen, so the
        // test waits until that fragment is resumed.
        rig.waitFor("the reset page") {
            forgot.supportFragmentManager.fragments.any { it is ConfirmForgotPasswordFragment && it.isResumed }
        }
        // requireView throws if the fragment has no view, which the wait above rules out.
        val reset = forgot.supportFragmentManager.fragments.first { it is ConfirmForgotPasswordFragment }.requireView()
        rig.type(reset.findViewById(R.id.layout_code), rig.code("Password reset", "ann@example.com"))
        rig.type(reset.findViewById(R.id.layout_password), "new-secret-456")
        rig.click(reset.findViewById(R.id.btn_reset))

        // A completed reset leads straight to the device list.
        rig.waitFor("the device list") { rig.started(SelectInstrumentActivity::class.java) != null }
    }
}
