package com.cymetor.cymetor.usecase.managenotifications

/**
 * How loading (down) or saving (up) the notification settings went.
 */
enum class OperationResult {
    OK,
    CLOUD_DOWN_ERROR,
    CLOUD_UP_ERROR
}
