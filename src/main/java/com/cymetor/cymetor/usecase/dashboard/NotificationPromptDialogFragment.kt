/*
 * Shows a bottom sheet that invites the user to set up notifications for one device. It is created
 * through instance(serial), which stores the serial in the fragment arguments. Its button opens
 * ManageNotificationsActivity with that serial and then closes the sheet.
 */
package com.cymetor.cymetor.usecase.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.cymetor.cymetor.R
import com.cymetor.cymetor.usecase.managenotifications.ManageNotificationsActivity
import com.cymetor.cymetor.widget.CustomBottomSheetDialogFragment

class NotificationPromptDialogFragment : CustomBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.dialog_notifications_prompt, container, true)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.setup_notifications_button).setOnClickListener {
            activity?.let {activity ->
                val intent = Intent(activity, ManageNotificationsActivity::class.java)
                // The serial must have been supplied through instance; otherwise the click throws
                // instead of opening the screen.
                intent.putExtra(ARG_SERIAL, arguments?.getString(ARG_SERIAL) ?: throw IllegalStateException("ARG_SERIAL not set"))

                startActivity(intent)
            }
            // Runs whether or not an activity was attached, so the sheet closes even if nothing
            // was launched.
            dismiss()
        }
    }

    companion object {
        const val TAG = "NotificationPromptDialogFragment"
        /**
         * The same key is used both for the fragment argument and for the intent extra passed to
         * ManageNotificationsActivity.
         */
        const val ARG_SERIAL = "ARG_SERIAL"

        fun instance(serial: String) = NotificationPromptDialogFragment().apply {
            Bundle().also {
                it.putString(ARG_SERIAL, serial)
                arguments = it
            }
        }
    }
}
