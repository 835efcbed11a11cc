/*
 * Bottom sheet telling the user a device cannot be paired, with the serial number in its subtitle.
 * Its okay button only closes it, and its second button closes it and opens support. Its text is
 * built lazily from resources on first use of uiConfig. That needs an attached fragment and
 * arguments holding the serial number.
 */
package com.cymetor.cymetor.wizard.device.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.cymetor.cymetor.R
import com.cymetor.cymetor.usecase.support.SupportActivity
import com.cymetor.uicomponents.dialogsheet.DialogSheetFragment
import com.cymetor.uicomponents.dialogsheet.DialogSheetUiConfig
import com.cymetor.utilities.NonNullMutableLiveData

/**
 * serialNumber, kept in the arguments, is shown in the subtitle. launchSupport runs only from the
 * second button; a sheet the system re-creates opens support itself.
 */
class UnpairableErrorSheetFragment() : DialogSheetFragment() {

    /**
     * Only this constructor stores the serial number; on a sheet built with the no-argument
     * constructor, requireArguments throws when serialNumber is read.
     */
    constructor(serialNumber: String, launchSupport: () -> Unit) : this() {
        arguments = Bundle().apply { putString(ARG_SERIAL_NUMBER, serialNumber) }
        this.launchSupport = launchSupport
    }

    /**
     * Read from the arguments on each access; a missing key makes the !! throw a
     * NullPointerException.
     */
    val serialNumber: String get() = requireArguments().getString(ARG_SERIAL_NUMBER)!!

    private var launchSupport: () -> Unit = { startActivity(Intent(requireContext(), SupportActivity::class.java)) }

    override val identifier = "UnpairableError"

    override val themeResourceId = R.style.DeviceWizardBottomSheetDialogTheme_Accent

    override val uiConfig: DialogSheetUiConfig by lazy { object : DialogSheetUiConfig {
        override val title: String = getString(R.string.already_paired_title)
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
        dismiss()
        launchSupport.invoke()
    }

    companion object {
        private const val ARG_SERIAL_NUMBER = "serialNumber"
    }
}
