/*
 * Screen for logging out of this device or of all devices, which also shows the user's name. Both
 * logout buttons start disabled and change only through view model LiveData observed in onCreate.
 * A logout shows a progress dialog while the view model's suspend logout runs, then an alert with
 * the error code if the response carries an error.
 */
package com.cymetor.cymetor.usecase.manageaccount

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.BaseActivity
import com.cymetor.cymetor.models.ApiAppError
import com.cymetor.cymetor.models.AppError
import com.cymetor.cymetor.models.StateAppError
import com.cymetor.cymetor.utils.observe
import com.cymetor.cymetor.utils.uiDispatch

class AccountActivity : BaseActivity<ManageAccountViewModel>() {
    /**
     * Created in onCreate; onDestroy and closeWaitDialog both read it, so it must be set before
     * either runs.
     */
    private lateinit var waitDialog: ProgressDialog
    override val viewModelClass: Class<ManageAccountViewModel>
        get() = ManageAccountViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_account)

        waitDialog = ProgressDialog(this)

        findViewById<ImageButton>(R.id.account_back_button).setOnClickListener {
            finish()
        }

        findViewById<RelativeLayout>(R.id.account_logout_button).apply {
            setOnClickListener {
                performLogout(logoutAllDevices = false)
            }
            // Stays disabled until the observed enable flag delivers a value, so a tap cannot
            // start a logout before the view model reports its state.
            isEnabled = false
        }

        findViewById<RelativeLayout>(R.id.account_logout_of_all_devices_button).apply {
            setOnClickListener {
                performLogout(logoutAllDevices = true)
            }
            isEnabled = false
        }

        observe(viewModel.logoutLocallyEnabled) {
            findViewById<RelativeLayout>(R.id.account_logout_button).isEnabled = it
        }

        observe(viewModel.logoutGloballyEnabled) {
            findViewById<RelativeLayout>(R.id.account_logout_of_all_devices_button).isEnabled = it
        }

        observe(viewModel.userName) { userName ->
            findViewById<TextView>(R.id.user_label).text = userName
        }

        // Runs after the observers are registered, so a refreshed name reaches the label through
        // userName.
        uiDispatch {
            viewModel.refreshUser()
        }
    }

    private fun performLogout(logoutAllDevices: Boolean) {
        uiDispatch {
            showWaitDialog(getString(R.string.manage_account_logging_out))
            val response = viewModel.logout(logoutAllDevices)
            // Closed before the error check so the failure alert is not stacked under the progress
            // dialog.
            closeWaitDialog()

            response.appError?.let { error ->
                showLogoutFailure(error)
            }
        }
    }

    private fun showLogoutFailure(error: AppError) {
        // Used as a value, this when must cover every AppError case; both cases render the code in
        // brackets, e.g. errorCode 401 appends "[401]" directly after the message text.
        val message = when (error) {
            is ApiAppError -> "[${error.errorCode}]"
            is StateAppError -> "[${error.errorCode}]"
        }

        AlertDialog.Builder(this).apply {
            setTitle(R.string.manage_account_log_out_error_title)
            setMessage(getString(R.string.manage_account_log_out_error_message) + message)
            create().show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing a still-visible dialog keeps it from outliving the activity window.
        if (waitDialog.isShowing) {
            waitDialog.dismiss()
        }
    }

    private fun showWaitDialog(title: String) {
        waitDialog.setTitle(title)
        waitDialog.show()
    }

    private fun closeWaitDialog() {
        if (waitDialog.isShowing) {
            waitDialog.dismiss()
        }
    }
}
