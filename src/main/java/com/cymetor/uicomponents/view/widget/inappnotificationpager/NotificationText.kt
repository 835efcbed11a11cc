/*
 * Holds a serial number that subclasses may use when building their texts.
 */
package com.cymetor.uicomponents.view.widget.inappnotificationpager

abstract class NotificationText {

    var serialNumber: String = ""
    abstract val infoText: String
        get
    abstract val actionText: String
        get

}
