/*
 * Three notification kinds, as plain enum constants without data.
 */
package com.cymetor.uicomponents.view.widget.inappnotificationpager

enum class NotificationTypeType {
    BleDisabled,
    FWUpdate,
    Location
}
