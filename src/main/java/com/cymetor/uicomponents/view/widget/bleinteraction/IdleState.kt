/*
 * In the idle state only the refresh button shows, made clickable, while the progress bar and
 * status image are hidden.
 */
package com.cymetor.uicomponents.view.widget.bleinteraction

import android.view.View

internal class IdleState(stateController: BluetoothInteractionWidgetController) : State {
    override fun onStateInteraction(stateController: BluetoothInteractionWidgetController) =
        stateController.stateInteractionListener.onStateInteraction(this)

    init {
        stateController.refreshButton.isClickable = true
        stateController.progressBarView.visibility = View.GONE
        stateController.refreshButton.visibility = View.VISIBLE
        stateController.bluetoothStatusImage.visibility = View.GONE
        // A tap passes this state to the controller's stateInteractionListener, which invokes the
        // outer interaction listener.
        stateController.refreshButton.setOnClickListener { onStateInteraction(stateController) }
    }
}
