/*
 * Configures the widget for a made connection as soon as it is constructed: progress bar and
 * refresh button hidden, and the connected icon shown with its content description.
 */
package com.cymetor.uicomponents.view.widget.bleinteraction

import android.view.View
import com.cymetor.uicomponents.R

internal class ConnectedState(stateController: BluetoothInteractionWidgetController) : State {
    override fun onStateInteraction(stateController: BluetoothInteractionWidgetController) {
        // do nothing
    }

    init {
        stateController.progressBarView.visibility = View.GONE
        stateController.refreshButton.visibility = View.GONE
        stateController.bluetoothStatusImage.visibility = View.VISIBLE
        stateController.bluetoothStatusImage.setBackgroundResource(R.drawable.ic_bluetooth_connected)
        stateController.bluetoothStatusImage.contentDescription =
            stateController.bluetoothStatusImage.context.getString(R.string.content_description_bluetooth_icon_connected)
        // Clearing the listener keeps a previous IdleState handler from firing on the hidden
        // button. Interactions in this state do nothing.
        stateController.refreshButton.setOnClickListener(null)
    }
}
