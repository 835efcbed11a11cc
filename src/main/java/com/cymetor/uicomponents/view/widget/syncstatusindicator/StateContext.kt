package com.cymetor.uicomponents.view.widget.syncstatusindicator

/**
 * Lets a configuration send the indicator back to idle.
 */
interface StateContext {
    fun setToIdleConfiguration()
}
