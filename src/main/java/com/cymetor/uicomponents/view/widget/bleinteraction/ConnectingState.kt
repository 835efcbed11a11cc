/*
 * While connecting, shows the progress bar beside the disconnected icon, labelled with the
 * connecting content description, and hides the refresh button. All of this happens in init on
 * construction.
 */
package com.cymetor.uicomponents.view.widget.bleinteraction

import android.view.View
import com.cymetor.uicomponents.R

internal class ConnectingState(stateController: BluetoothInteractionWidgetController) : State {
    override fun onStateInteraction(stateController: BluetoothInteractionWidgetController) {
        // do nothing
    }

    init {
        stateController.progressBarView.visibility = View.VISIBLE
        stateController.refreshButton.visibility = View.GONE
        stateController.bluetoothStatusImage.visibility = View.VISIBLE
        stateController.bluetoothStatusImage.setBackgroundResource(R.drawable.ic_bluetooth_disconnected)
        stateController.bluetoothStatusImage.contentDescription =
            stateController.bluetoothStatusImage.context.getString(R.string.content_description_bluetooth_icon_connecting)
        // Drops any click handler left by IdleState. onStateInteraction is empty.
        stateController.refreshButton.setOnClickListener(null)
    }
}
