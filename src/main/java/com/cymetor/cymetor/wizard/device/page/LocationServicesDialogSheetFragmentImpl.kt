/*
 * Defines the dependency sheet that checks whether location services are on and, if not, offers a
 * single button to turn them on. isDependencyMet asks the view model. The button dismisses the
 * sheet and then calls enableLocationServices with the sheet's context, and does nothing when the
 * fragment has no context. The UI config is built lazily, so its strings are read from resources
 * only on first use.
 */
package com.cymetor.cymetor.wizard.device.page

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.cymetor.cymetor.R
import com.cymetor.uicomponents.dialogsheet.FirstButtonDialogSheetUiConfig
import com.cymetor.utilities.NonNullMutableLiveData

class LocationServicesDialogSheetFragmentImpl : DependencyDialogSheetFragment() {
    override val identifier: String = "LocationServices"

    override fun isDependencyMet(context: Context): Boolean =
        viewModel.isLocationServicesEnabled()

    override fun firstButtonOnClick(view: View, value: CharSequence?) {
        context?.let { ctx ->
            dismiss {
                viewModel.enableLocationServices(ctx)
            }
        }
    }

    override val uiConfig: FirstButtonDialogSheetUiConfig by lazy {
        object : FirstButtonDialogSheetUiConfig() {
            override val title: String =
                this@LocationServicesDialogSheetFragmentImpl.getString(R.string.device_wizard_location_disabled_title)

            override val subtitle: String =
                this@LocationServicesDialogSheetFragmentImpl.getString(R.string.device_wizard_location_disabled_subtitle)

            /**
             * No body text; the title and subtitle carry the message.
             */
            override val message: String = ""

            override val icon: Int = R.drawable.ic_location_off

            /**
             * Fixed at false, so the sheet shows no editable field.
             */
            override val editable: NonNullMutableLiveData<Boolean> = NonNullMutableLiveData(false)

            override val firstButton: MutableLiveData<String> =
                MutableLiveData(this@LocationServicesDialogSheetFragmentImpl.getString(R.string.device_wizard_location_disabled_btn))
        }
    }
}
