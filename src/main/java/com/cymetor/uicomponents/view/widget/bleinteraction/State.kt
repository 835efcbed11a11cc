/*
 * A widget state that reacts to a user interaction through the controller.
 */
package com.cymetor.uicomponents.view.widget.bleinteraction

internal interface State {
    fun onStateInteraction(stateController: BluetoothInteractionWidgetController)
}
