/*
 * Bottom-sheet dialog for one instrument, identified by a serial number stored in its arguments.
 * When its view is created, it places SyncControlDialogFragment in the sheet's container through
 * the child fragment manager. It then acts as the DeviceManagementParent for that content: it
 * opens the device or notification management activities with the same serial and pops the child
 * back stack on back.
 */
package com.cymetor.cymetor.usecase.controlsync

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cymetor.cymetor.R
import com.cymetor.cymetor.usecase.manageinstrument.DeviceManagementParent
import com.cymetor.cymetor.usecase.manageinstrument.ManageDeviceActivity
import com.cymetor.cymetor.usecase.managenotifications.ManageNotificationsActivity
import com.cymetor.cymetor.usecase.setlocation.SetLocationProcess
import com.cymetor.cymetor.utils.replace
import com.cymetor.cymetor.widget.CustomBottomSheetDialogFragment

class ManageInstrumentDialogFragment : CustomBottomSheetDialogFragment(),
    DeviceManagementParent {

    companion object {
        private const val ARG_SERIAL = "ARG_SERIAL"

        /**
         * Create the fragment through this method so that ARG_SERIAL is in its arguments. Without
         * it, onCreateView, showManageDevice and onManageNotifications throw IllegalStateException
         * through error().
         */
        fun instance(
            serial: String
        ): ManageInstrumentDialogFragment {
            val fragment = ManageInstrumentDialogFragment()
            val bundle = Bundle()
            bundle.putString(ARG_SERIAL, serial)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false)

        // The child fragment manager keeps the sync control view inside this sheet's frame layout,
        // and the serial is passed on to it.
        childFragmentManager.replace(
            R.id.dialog_fragment_container_frameLayout,
            SyncControlDialogFragment.instance(
                arguments?.getString(ARG_SERIAL) ?: error("ARG_SERIAL not set")
            ),
            "SyncControlDialogFragment",
            false
        )
        return view
    }

    override fun setLocation(changeRequest: SetLocationProcess.ChangeRequest) {
        TODO("not implemented")
    }

    override fun openChangeRoomView(locationChangeReq: SetLocationProcess.ChangeRequest.LocationChangeReq?) {
        TODO("not implemented")
    }

    override fun showDeviceInfo() {
        throw NotImplementedError()
    }

    override fun showChangeLocation() {
        throw NotImplementedError()
    }

    override fun showManageDevice() {
        // The let block skips starting the activity when the fragment has no activity.
        activity?.let {
            val intent = Intent(it, ManageDeviceActivity::class.java)
            // The serial goes into the intent under the same ARG_SERIAL key that this fragment
            // uses for its own arguments.
            intent.putExtra(ARG_SERIAL, arguments?.getString(ARG_SERIAL) ?: error("ARG_SERIAL not set"))
            startActivity(intent)
        }
    }

    override fun showUnPair() {
        throw NotImplementedError()
    }

    override fun showUpdateDevice() {
        throw NotImplementedError()
    }

    override fun openSetLocationView(lat: Double, lng: Double, countryCode: String) {
        TODO("not implemented")
    }

    override fun showDebugInfo() {
        throw NotImplementedError()
    }

    /**
     * Back goes to the previous child view inside the sheet instead of closing the dialog. When
     * the child back stack is empty, nothing is popped.
     */
    override fun onBackPressed() {
        childFragmentManager.popBackStack()
    }

    override fun onManageNotifications() {
        // Works like showManageDevice but opens ManageNotificationsActivity, again with the serial
        // under the ARG_SERIAL key.
        activity?.let {
            val intent = Intent(it, ManageNotificationsActivity::class.java)
            intent.putExtra(ARG_SERIAL, arguments?.getString(ARG_SERIAL) ?: error("ARG_SERIAL not set"))
            startActivity(intent)
        }
    }
}
