package com.cymetor.cymetor.wizard.device

/**
 * A field item is one of the given choices, or one the user typed.
 */
enum class FieldItemType {
    DEFINED,
    CUSTOM
}
