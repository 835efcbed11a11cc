/*
 * A widget set to one of four connection states, with an interaction listener.
 */
package com.cymetor.uicomponents.view.widget.bleinteraction

interface BleConnectionStateUpdatable {
    fun setInteractionListener(interactionListener: (Unit) -> Unit)
    fun setScanning()
    fun setIdle()
    fun setConnecting()
    fun setConnected()
}
