/*
 * A value the user typed: always CUSTOM, never marked as existing.
 */
package com.cymetor.cymetor.wizard.device

open class CustomItem(code: String? = null, label: String) :
        BaseFieldItem(code, label, FieldItemType.CUSTOM, false)
