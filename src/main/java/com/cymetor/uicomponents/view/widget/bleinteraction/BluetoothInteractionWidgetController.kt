/*
 * Holds the widget's three views and its current state. Each set method builds a new state object
 * whose init block reconfigures the views at once, so the last call wins. Taps reach the outer
 * listener only through IdleState, via stateInteractionListener.
 */
package com.cymetor.uicomponents.view.widget.bleinteraction

import android.view.View
import com.cymetor.uicomponents.R

internal class BluetoothInteractionWidgetController(
    progressBarView: View,
    refreshButton: View,
    bluetoothInteractionWidget: View
) : BleConnectionStateUpdatable {
    private var interactionListener: ((Unit) -> Unit)? = null

    /**
     * Forwards only interactions from IdleState. The outer listener stays null until
     * setInteractionListener is called, so earlier taps do nothing.
     */
    internal var stateInteractionListener = object : StateInteractionListener {
        override fun onStateInteraction(state: State) {
            if (state is IdleState) {
                interactionListener?.invoke(Unit)
            }
        }
    }

    internal var progressBarView: View = progressBarView
    internal var refreshButton: View = refreshButton
    internal var bluetoothStatusImage: View = bluetoothInteractionWidget
    /**
     * Must follow the three view fields, since IdleState's init reads them during construction.
     */
    var state: State = IdleState(this)

    constructor(interactionWidget: BluetoothInteractionWidget) : this(
        interactionWidget.rootLayout.findViewById<View>(R.id.scanning_progress_bar),
        interactionWidget.rootLayout.findViewById<View>(R.id.discovery_start_scan_button),
        interactionWidget.rootLayout.findViewById<View>(R.id.bluetooth_status_image)
    )

    override fun setInteractionListener(interactionListener: (Unit) -> Unit) {
        this.interactionListener = interactionListener
    }

    override fun setScanning() {
        state = ScanningState(this)
    }

    override fun setIdle() {
        state = IdleState(this)
    }

    override fun setConnecting() {
        state = ConnectingState(this)
    }

    override fun setConnected() {
        state = ConnectedState(this)
    }
}
