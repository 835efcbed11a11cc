package com.cymetor.cymetor.usecase.devicemenu

/**
 * The kinds of rows of the devices list; index is the row's view type.
 */
enum class Type(val index: Int) {
    LOCATION(0),
    ROOM(1)
}
