/*
 * Lists the two notification threshold levels, each tied to the string identifier that from
 * matches to return a constant.
 */
package com.cymetor.cymetor.usecase.managenotifications

import com.cymetor.utilities.Identifiable
import com.cymetor.utilities.StringIdentifiable

enum class NotificationThreshold(override val identifier: String) : StringIdentifiable {
    LOW("low"),
    HIGH("high");

    companion object {
        // Unknown identifiers fall back to DEFAULT
        fun from(identifier: String): NotificationThreshold =
            Identifiable.from(identifier, values().toList()) as? NotificationThreshold ?: DEFAULT

        /**
         * from falls back to this HIGH value, so a lookup never returns null.
         */
        val DEFAULT = HIGH
    }
}
