/*
 * While scanning, shows the progress bar and the scanning icon with its content description and
 * hides the refresh button, all in init.
 */
package com.cymetor.uicomponents.view.widget.bleinteraction

import android.view.View
import com.cymetor.uicomponents.R

internal class ScanningState(stateController: BluetoothInteractionWidgetController) : State {
    /**
     * Forwarding this state has no effect with the controller's default listener, which reacts
     * only to IdleState. No click reaches here, since the button's listener is cleared.
     */
    override fun onStateInteraction(stateController: BluetoothInteractionWidgetController) =
        stateController.stateInteractionListener.onStateInteraction(this)

    init {
        stateController.progressBarView.visibility = View.VISIBLE
        stateController.refreshButton.visibility = View.GONE
        stateController.bluetoothStatusImage.visibility = View.VISIBLE
        stateController.bluetoothStatusImage.setBackgroundResource(R.drawable.ic_bluetooth_scanning)
        stateController.bluetoothStatusImage.contentDescription =
            stateController.bluetoothStatusImage.context.getString(
                R.string.content_description_bluetooth_icon_scanning,
            )
        stateController.refreshButton.setOnClickListener(null)
    }
}
