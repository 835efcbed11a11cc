/*
 * Bottom-sheet dialog with a retry button and an exit button. Retry asks the WizardActivity's
 * wizard to restore the device identified by serialNumber and then dismisses the sheet. Both the
 * exit button and a touch outside finish the hosting activity. serialNumber is set from outside
 * and is kept across recreation through the saved instance state.
 */
package com.cymetor.cymetor.wizard.device

import android.os.Bundle
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.cymetor.cymetor.R
import com.cymetor.uicomponents.dialogsheet.DialogSheetFragment
import com.cymetor.uicomponents.dialogsheet.DialogSheetUiConfig
import com.cymetor.uicomponents.dialogsheet.TwoButtonDialogSheetUiConfig
import com.cymetor.utilities.NonNullMutableLiveData
import com.google.android.material.bottomsheet.BottomSheetDialog

class ConnectionFailedErrorFragment : DialogSheetFragment() {

    companion object {
        private const val STATE_SERIAL_NUMBER = "serialNumber"
    }

    override val identifier: String = "ConnectionFailed"

    override val themeResourceId: Int = R.style.DeviceWizardBottomSheetDialogTheme_Accent

    override val uiConfig: DialogSheetUiConfig
        get() = uiConfigDelegate.value

    /**
     * Lazy, so the getString calls run only on the first use of uiConfig, when the fragment needs
     * a context.
     */
    private val uiConfigDelegate: Lazy<DialogSheetUiConfig> = lazy {
        object : TwoButtonDialogSheetUiConfig() {
            override val title: String = getString(R.string.connection_failed_bottomsheet_title)
            override val subtitle: String = getString(R.string.connection_failed_bottomsheet_subtitle)
            override val message: String = ""
            override val icon: Int = 0
            override val editable: NonNullMutableLiveData<Boolean> = NonNullMutableLiveData(false)

            override val firstButton: MutableLiveData<String> =
                    MutableLiveData(getString(R.string.device_wizard_retry))
            override val secondButton: MutableLiveData<String> =
                    MutableLiveData(getString(R.string.exit_to_dashboard))
        }
    }

    var serialNumber: String? = null

    override fun onTouchOutside(dialog: BottomSheetDialog) {
        super.onTouchOutside(dialog)
        // If the fragment is detached, activity is null and nothing is finished.
        activity?.finish()
    }

    override fun firstButtonOnClick(view: View, value: CharSequence?) {
        onRetryButtonPressed()
        // The sheet is dismissed even when retry did nothing because serialNumber was null.
        dismiss()
    }

    override fun secondButtonOnClick(view: View) {
        activity?.finish()
    }

    private fun onRetryButtonPressed() {
        // With no serial number the retry is skipped silently.
        val serial = serialNumber ?: return
        (activity as WizardActivity).wizard.restoreDevice(serial)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with onActivityCreated, which reads the value back under the same key.
        outState.putString(STATE_SERIAL_NUMBER, serialNumber)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Restores only when a saved bundle exists, so on a fresh creation any value assigned
        // beforehand is kept.
        savedInstanceState?.let { serialNumber = it.getString(STATE_SERIAL_NUMBER) }
    }
}
