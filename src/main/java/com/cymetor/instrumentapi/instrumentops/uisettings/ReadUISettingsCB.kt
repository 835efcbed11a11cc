/*
 * Receives read UISettings on success, or an error message.
 */
package com.cymetor.instrumentapi.instrumentops.uisettings

interface ReadUISettingsCB {
    fun readSuccess(uiSettings: UISettings)
    fun readError(message: String)
}
