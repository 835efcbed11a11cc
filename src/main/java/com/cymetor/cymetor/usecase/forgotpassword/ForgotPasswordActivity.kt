/*
 * Hosts the password-reset flow. On creation it places the email-entry fragment in its container,
 * and fragments can swap in later steps through showFragment. When authentication succeeds it
 * opens instrument selection and closes itself. The view model type is handed to the base class
 * through viewModelClass.
 */
package com.cymetor.cymetor.usecase.forgotpassword

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.cymetor.cymetor.R
import com.cymetor.cymetor.usecase.createaccount.CreateAccountActivity
import com.cymetor.cymetor.usecase.login.BaseAccountActivity
import com.cymetor.cymetor.usecase.selectinstrument.SelectInstrumentActivity

class ForgotPasswordActivity :
    BaseAccountActivity<ForgotPasswordViewModel>() {

    override val viewModelClass = ForgotPasswordViewModel::class.java

    override fun onAuthenticated() {
        super.onAuthenticated()
        val intentToSelectInstrument = Intent(this, SelectInstrumentActivity::class.java)
        startActivity(intentToSelectInstrument)
        // Finishing after starting the next screen removes this activity from the task, so Back
        // from instrument selection does not return to the reset flow.
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot)
        // The first fragment is not put on the back stack, so pressing Back there has no earlier
        // fragment step to return to.
        showFragment(ForgotPasswordFragment.newInstance(), addToBackStack = false)
    }

    fun showFragment(fragment: Fragment, addToBackStack: Boolean = true) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.layout_forgot_password_fragment_container, fragment)
        if (addToBackStack) {
            // Each pushed step is tagged with its class name, so Back pops it and shows the
            // previous fragment again.
            transaction.addToBackStack(fragment.javaClass.simpleName)
        }
        transaction.commit()
    }

    fun onClickSignUp(view: View) {
        finish()
        val intentToCreate = Intent(this, CreateAccountActivity::class.java)
        startActivity(intentToCreate)
    }
}
