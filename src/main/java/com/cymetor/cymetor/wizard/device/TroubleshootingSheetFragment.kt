package com.cymetor.cymetor.wizard.device

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import com.cymetor.cymetor.R
import com.cymetor.cymetor.usecase.support.SupportActivity
import com.cymetor.uicomponents.dialogsheet.FirstButtonPluggableDialogSheetFragment
import com.cymetor.uicomponents.dialogsheet.PluggableDialogSheetUiConfig

/**
 * The troubleshooting sheet of the device search: text, kept in the arguments, as its title over
 * the troubleshooting tiles; the contact-support button calls onContactSupport with this sheet,
 * and a sheet the system re-creates dismisses itself and opens support.
 */
class TroubleshootingSheetFragment() : FirstButtonPluggableDialogSheetFragment() {

    constructor(text: String, onContactSupport: (TroubleshootingSheetFragment) -> Unit) : this() {
        arguments = Bundle().apply { putString(ARG_TEXT, text) }
        this.onContactSupport = onContactSupport
    }

    private var onContactSupport: (TroubleshootingSheetFragment) -> Unit = {
        it.dismiss()
        it.startActivity(Intent(it.requireContext(), SupportActivity::class.java))
    }

    override val identifier = "Troubleshooting"

    override val themeResourceId = R.style.DeviceWizardBottomSheetDialogTheme_Accent

    /**
     * The sheet's own buttons stay hidden (empty texts): support is the plugged view's button.
     */
    override val uiConfig: PluggableDialogSheetUiConfig = object : PluggableDialogSheetUiConfig {
        override val title: String get() = requireArguments().getString(ARG_TEXT)!!
        override val firstButton: MutableLiveData<String> = MutableLiveData("")
        override val firstButtonEnabled: MutableLiveData<Boolean> = MutableLiveData(true)
        override val secondButton: MutableLiveData<String> = MutableLiveData("")
        override val secondButtonEnabled: MutableLiveData<Boolean> = MutableLiveData(false)
    }

    override val pluggedView: ViewDataBinding by lazy { PluggedViewFactory(this)() }

    override fun firstButtonOnClick(v: View) = onContactSupport(this)

    companion object {
        private const val ARG_TEXT = "text"
    }
}
