/*
 * Labels two upload kinds, "db" and "log", and is visible only inside this module.
 */
package com.cymetor.cymetor.cloud

internal enum class UploadType(val label: String) {
    DB("db"),
    LOG("log")
}
