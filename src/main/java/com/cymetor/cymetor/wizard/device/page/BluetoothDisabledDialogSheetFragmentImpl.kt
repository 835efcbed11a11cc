/*
 * Bottom sheet shown while Bluetooth is off: it observes the view model's BLE availability and
 * reports each value to fn, closing itself first when Bluetooth becomes available. Its button asks
 * the view model to turn Bluetooth on and shows a working text from the result. Observers tied to
 * this fragment are removed when the view is destroyed, since onViewCreated registers again on
 * every new view.
 */
package com.cymetor.cymetor.wizard.device.page

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.cymetor.cymetor.R
import com.cymetor.cymetor.utils.observe
import com.cymetor.uicomponents.dialogsheet.FirstButtonDialogSheetUiConfig
import com.cymetor.utilities.NonNullMutableLiveData

class BluetoothDisabledDialogSheetFragmentImpl : DependencyDialogSheetFragment() {

    override val identifier = "BluetoothDisabled"
    /**
     * Built lazily because getString needs the fragment attached to a context, which is not yet
     * the case when the fragment is constructed.
     */
    override val uiConfig: FirstButtonDialogSheetUiConfig by lazy {
        object : FirstButtonDialogSheetUiConfig() {
            override val title = getString(R.string.device_wizard_bluetooth_disabled_title)
            override val subtitle = getString(R.string.device_wizard_bluetooth_disabled_subtitle)
            override val message = ""
            override val icon = R.drawable.ic_bluetooth_off
            override val firstButton: MutableLiveData<String> = MutableLiveData(getString(R.string.device_wizard_bluetooth_disabled_btn))
            override val editable = NonNullMutableLiveData(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observe(this, viewModel.isBleAvailable()) {
            // A true value hands fn(true) to dismiss to run as it closes; a false value reports at
            // once and leaves the sheet open.
            if (it) dismiss { fn(true) } else fn(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.isBleAvailable().removeObservers(this)
    }

    override fun isDependencyMet(context: Context) = viewModel.isBluetoothEnabled(context)

    override fun firstButtonOnClick(view: View, value: CharSequence?) {
        // The callback gets whether Bluetooth came on, and picks one of two strings for the
        // working text from that.
        viewModel.turnBluetoothOn { turnedOn ->
            uiConfig.working.value = getString(
                if (turnedOn) R.string.device_wizard_location_disabled_working
                else R.string.device_wizard_location_disabled_btn
            )
        }
    }
}
