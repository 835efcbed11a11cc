/*
 * One list row: kind, shown text and, for ROOM rows, device.
 */
package com.cymetor.cymetor.usecase.devicemenu

import com.cymetor.cymetor.models.device.UserDevice

data class Item(
    val type: Type,
    val name: String,
    val device: UserDevice? = null
)
