package com.cymetor.uicomponents.view.widget.syncstatusindicator

/**
 * The order is the value of the idle_icon attribute.
 */
enum class IdleIcon {
    DEVICE,
    COG,
    CLOUD,
    ADD
}
