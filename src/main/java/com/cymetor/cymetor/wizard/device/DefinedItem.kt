/*
 * A predefined value of DEFINED type whose existing flag comes from the caller.
 */
package com.cymetor.cymetor.wizard.device

open class DefinedItem(code: String? = null, label: String, isExisting: Boolean)
    : BaseFieldItem(code, label, FieldItemType.DEFINED, isExisting)
