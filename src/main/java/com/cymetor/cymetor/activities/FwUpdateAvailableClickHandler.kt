package com.cymetor.cymetor.activities

/**
 * The action of the update-available banner.
 */
interface FwUpdateAvailableClickHandler {
    fun onClick()
}
