/*
 * Shows a dialog sheet whose texts and button labels come from string resources. Its two buttons
 * both close the sheet, and the first also opens the Intercom help center. The base class reads
 * uiConfig and calls the button handlers, and this class only supplies them.
 */
package com.cymetor.cymetor.wizard.device.page

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.cymetor.cymetor.R
import com.cymetor.uicomponents.dialogsheet.DialogSheetFragment
import com.cymetor.uicomponents.dialogsheet.DialogSheetUiConfig
import com.cymetor.utilities.NonNullMutableLiveData
import io.intercom.android.sdk.Intercom

/**
 * Dialog sheet telling the user that the region is unsupported, with an option to open the help center.
 */
class UnsupportedRegionFragment() : DialogSheetFragment() {
    override val identifier = "UnsupportedRegion"

    /**
     * Built lazily because getString needs the fragment attached to a context, which is not yet
     * the case while the fragment is being constructed.
     */
    override val uiConfig: DialogSheetUiConfig by lazy {
        object : DialogSheetUiConfig {
            override val icon = 0
            override val title = getString(R.string.device_wizard_region_unsupported_title)
            override val subtitle = getString(R.string.device_wizard_region_unsupported_subtitle)
            override val message = getString(R.string.device_wizard_region_unsupported_message)
            override val working = NonNullMutableLiveData("")
            override val editable = NonNullMutableLiveData(false)

            override val firstButton: MutableLiveData<String> =
                MutableLiveData(getString(R.string.device_wizard_region_unsupported_btn1))
            override val firstButtonEnabled: MutableLiveData<Boolean> = MutableLiveData(true)
            override val secondButton: MutableLiveData<String> =
                MutableLiveData(getString(R.string.device_wizard_region_unsupported_btn2))
            override val secondButtonEnabled: MutableLiveData<Boolean> = MutableLiveData(true)

        }
    }

    /**
     * The value argument is ignored, and the sheet is dismissed before the help center opens.
     */
    override fun firstButtonOnClick(view: View, value: CharSequence?) {
        dismiss()
        Intercom.client().displayHelpCenter()
    }

    override fun secondButtonOnClick(view: View) {
        dismiss()
    }

}
