/*
 * Builds and shows account-creation error dialogs for the given activity. createAndShowDialog
 * picks a builder setup from the Type, creates the AlertDialog and hands it to tryShowDialog. The
 * whole chain starts inside runOnUiThread, and the helpers each wrap their work in runOnUiThread
 * too. Because runOnUiThread runs its action at once when already on the UI thread, the builder is
 * fully set up before create() is called.
 */
package com.cymetor.cymetor.usecase.createaccount

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.cymetor.cymetor.R
import com.cymetor.reporting.Reporting
import java.util.Locale

class CreateAccountDialogFactory(private val activity: Activity) {

    /**
     * Posting to the UI thread here makes the nested runOnUiThread calls below run synchronously,
     * in order.
     */
    fun createAndShowDialog(type: Type) = activity.runOnUiThread {
        val alertDialog = createGenericDialog(type)
        tryShowDialog(alertDialog)
    }

    private fun createGenericDialog(type: Type): AlertDialog {
        val builder = AlertDialog.Builder(activity)

        // UNKNOWN takes the else branch and always passes an empty message, so that dialog shows
        // the default unknown-error text.
        when (type) {
            Type.USER_ALREADY_EXISTS -> buildUserAlreadyExistDialog(builder)
            Type.NO_INTERNET -> buildNoInternetDialog(builder)
            else -> buildUnknownErrorDialog(builder, "")
        }

        return builder.create()
    }

    private fun buildUserAlreadyExistDialog(b: AlertDialog.Builder) = activity.runOnUiThread {
        b.setTitle(R.string.sign_up_user_exists_title)
        b.setMessage(R.string.sign_up_user_exists_message)
        setPositiveButton(b)

        // The neutral button dismisses the dialog and finishes the activity, so the user leaves
        // sign-up; the label is upper-cased with the device's default locale.
        b.setNeutralButton(activity.getString(R.string.log_in).uppercase(Locale.getDefault())) { di: DialogInterface, _: Int ->
            di.dismiss()
            activity.finish()
        }
    }

    private fun buildUnknownErrorDialog(b: AlertDialog.Builder, message: String?) = activity.runOnUiThread {
        // A blank message falls back to the generic text; otherwise the message is shown as given
        val dialogMessage = if (null == message || "" == message.trim()) {
                activity.getString(R.string.sign_up_unknown_error_message)
            } else message
        b.setTitle(R.string.sign_up_unknown_error_title)
        b.setMessage(dialogMessage)
        setPositiveButton(b)
    }

    private fun buildNoInternetDialog(b: AlertDialog.Builder) = activity.runOnUiThread {
        b.setTitle(R.string.sign_up_offline_title)
        b.setMessage(R.string.sign_up_offline_message)
        setPositiveButton(b)
    }

    private fun setPositiveButton(b: AlertDialog.Builder) {
        b.setPositiveButton(activity.getString(R.string.okay).uppercase(Locale.getDefault())) { di: DialogInterface, _: Int -> di.dismiss() }
    }

    private fun tryShowDialog(alertDialog: AlertDialog) = activity.runOnUiThread {
        // A finishing activity gets no dialog, and any exception from show() is logged through
        // Reporting rather than thrown to the caller.
        if (activity.isFinishing) return@runOnUiThread
        try {
            alertDialog.show()
        } catch (e: Exception) {
            Reporting.log(e)
        }
    }

    enum class Type {
        NO_INTERNET,
        UNKNOWN,
        USER_ALREADY_EXISTS
    }
}
