/*
 * Contract an implementer fulfils on top of SetLocationProcess: eight parameterless callbacks
 * returning Unit, with no call order fixed by this interface.
 */
package com.cymetor.cymetor.usecase.manageinstrument

import com.cymetor.cymetor.usecase.setlocation.SetLocationProcess

interface DeviceManagementParent : SetLocationProcess {
    fun showChangeLocation()
    fun showUnPair()
    fun showUpdateDevice()
    fun showManageDevice()
    fun showDebugInfo()
    fun showDeviceInfo()
    fun onManageNotifications()
    fun onBackPressed()
}
