package com.cymetor.cymetor.wizard.device

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import com.cymetor.cymetor.R
import com.cymetor.uicomponents.dialogsheet.FirstButtonPluggableDialogSheetFragment
import com.cymetor.uicomponents.dialogsheet.PluggableDialogSheetUiConfig

/**
 * The troubleshooting sheet of the device search: [text] as its title over the troubleshooting
 * tiles; the contact-support button calls [onContactSupport] with this sheet.
 */
class TroubleshootingSheetFragment(
    private val text: String,
    private val onContactSupport: (TroubleshootingSheetFragment) -> Unit
) : FirstButtonPluggableDialogSheetFragment() {

    override val identifier = "Troubleshooting"

    override val themeResourceId = R.style.DeviceWizardBottomSheetDialogTheme_Accent

    /**
     * The sheet's own buttons stay hidden (empty texts): support is the plugged view's button.
     */
    override val uiConfig: PluggableDialogSheetUiConfig = object : PluggableDialogSheetUiConfig {
        override val title: String = text
        override val firstButton: MutableLiveData<String> = MutableLiveData("")
        override val firstButtonEnabled: MutableLiveData<Boolean> = MutableLiveData(true)
        override val secondButton: MutableLiveData<String> = MutableLiveData("")
        override val secondButtonEnabled: MutableLiveData<Boolean> = MutableLiveData(false)
    }

    override val pluggedView: ViewDataBinding by lazy { PluggedViewFactory(this)() }

    override fun firstButtonOnClick(v: View) = onContactSupport(this)
}
