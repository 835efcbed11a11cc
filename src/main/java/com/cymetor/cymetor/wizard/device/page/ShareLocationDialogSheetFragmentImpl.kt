/*
 * Dialog sheet that serves as a location-sharing dependency in the device wizard; its one button
 * asks the view model to request sharing. The grant state is cached in isGranted. It is first read
 * from the view model and later overwritten by the permission result for
 * LOCATION_SERVICES_REQUEST.
 */
package com.cymetor.cymetor.wizard.device.page

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.cymetor.cymetor.R
import com.cymetor.uicomponents.dialogsheet.FirstButtonDialogSheetUiConfig
import com.cymetor.utilities.NonNullMutableLiveData

class ShareLocationDialogSheetFragmentImpl :
        DependencyDialogSheetFragment() {

    override val identifier = "ShareLocation"

    override val uiConfig: FirstButtonDialogSheetUiConfig by lazy { object : FirstButtonDialogSheetUiConfig() {
        override val title = getString(R.string.device_wizard_location_sharing_title)
        override val subtitle = getString(R.string.device_wizard_location_sharing_subtitle)
        override val message = ""
        override val icon = R.drawable.ic_location_pin
        override val editable = NonNullMutableLiveData(false)
        override val firstButton = MutableLiveData(getString(R.string.device_wizard_location_sharing_btn))
    }
    }

    /**
     * Null means not yet checked; once set, isDependencyMet stops asking the view model.
     */
    private var isGranted: Boolean? = null

    override fun isDependencyMet(context: Context): Boolean {
        if (null == isGranted)
            isGranted = viewModel.isLocationShared()
        return true == isGranted
    }

    override fun firstButtonOnClick(view: View, value: CharSequence?) {
        context?.let {
            // When the view model reports the request could not be made, an error message is shown
            // instead.
            if (!viewModel.requestLocationSharing(this, LOCATION_SERVICES_REQUEST)) {
                viewModel.errorMessage.value = it.getString(R.string.device_wizard_location_sharing_error)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (LOCATION_SERVICES_REQUEST == requestCode) {
            var index = -1
            var granted = false
            // Pre-increment walks indexes 0 to size-1 and stops at the first granted fine-location
            // entry; an empty result, as on a cancelled request, leaves it false.
            while (!granted && permissions.size > ++index)
                granted = "android.permission.ACCESS_FINE_LOCATION" == permissions[index] && PackageManager.PERMISSION_GRANTED == grantResults[index]
            isGranted = granted
        }
    }

    companion object {
        const val LOCATION_SERVICES_REQUEST = 1
    }
}
