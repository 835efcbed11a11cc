package com.cymetor.cymetor.wizard.device.page

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.cymetor.cymetor.R
import com.cymetor.uicomponents.dialogsheet.DialogSheetFragment
import com.cymetor.uicomponents.dialogsheet.DialogSheetUiConfig
import com.cymetor.utilities.NonNullMutableLiveData

/**
 * serialNumber is shown in the subtitle. launchSupport runs only from the second button.
 */
class UnpairableErrorSheetFragment (val serialNumber: String, private val launchSupport: () -> Unit) :
    DialogSheetFragment() {

    override val identifier = "UnpairableError"

    override val themeResourceId = R.style.DeviceWizardBottomSheetDialogTheme_Accent

    /**
     * Lazy, because getString needs the fragment to be attached when the config is first read.
     */
    override val uiConfig: DialogSheetUiConfig by lazy { object : DialogSheetUiConfig {
        override val title: String = getString(R.string.already_paired_title)
        /**
         * serialNumber is the format argument of the message string.
         */
        override val subtitle: String = getString(R.string.already_paired_message, serialNumber)
        override val message: String = ""
        override val icon: Int = 0
        override val working: NonNullMutableLiveData<String> = NonNullMutableLiveData("")
        override val editable: NonNullMutableLiveData<Boolean> = NonNullMutableLiveData(false)
        override val firstButton: MutableLiveData<String> = MutableLiveData(getString(R.string.okay))
        override val firstButtonEnabled: MutableLiveData<Boolean> = MutableLiveData(true)
        override val secondButton: MutableLiveData<String> = MutableLiveData(getString(R.string.troubleshooting_contact_support))
        override val secondButtonEnabled: MutableLiveData<Boolean> = MutableLiveData(true)
    }
    }

    override fun firstButtonOnClick(view: View, value: CharSequence?) {
        dismiss()
    }

    override fun secondButtonOnClick(view: View) {
        // The sheet is dismissed before support is launched.
        dismiss()
        launchSupport.invoke()
    }
}
