/*
 * Contract for telling the customer support service about login, logout and a changed device list.
 */
package com.cymetor.cymetor.repository

import com.cymetor.cymetor.models.User
import com.cymetor.cymetor.models.device.UserDevice

interface CustomerSupportRepository {
    fun userLoggedIn(user: User)
    fun userDevicesUpdated(userDevices: List<UserDevice>)
    fun userLoggedOut()
}
