/*
 * Holds one selectable field value, with isDefined and isCustom fixed from type when it is built.
 */
package com.cymetor.cymetor.wizard.device

open class BaseFieldItem(
        val code: String?,
        val label: String,
        val type: FieldItemType,
        val isExisting: Boolean
) {
    val isDefined: Boolean = FieldItemType.DEFINED == type
    val isCustom: Boolean = FieldItemType.CUSTOM == type
}
