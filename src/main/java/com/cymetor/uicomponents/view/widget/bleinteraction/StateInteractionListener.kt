/*
 * Receives the state in which a user interaction happened.
 */
package com.cymetor.uicomponents.view.widget.bleinteraction

internal interface StateInteractionListener {
    fun onStateInteraction(state: State)
}
