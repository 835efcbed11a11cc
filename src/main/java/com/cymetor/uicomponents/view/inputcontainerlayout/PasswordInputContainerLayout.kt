/*
 * Password field: validate counts UTF-16 characters, so "abcdefg" (7) gets the password error and
 * "abcdefgh" (8) passes. The password input type masks the typed text.
 */
package com.cymetor.uicomponents.view.inputcontainerlayout

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.cymetor.uicomponents.R

/**
 * A password needs at least MIN_LENGTH characters.
 */
class PasswordInputContainerLayout(context: Context, attrs: AttributeSet?) : InputContainerLayout(context, attrs) {
    override val hintResourceId = R.string.input_container_hint_password
    override val inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

    override fun validate(input: String): Int? =
        if (input.length >= MIN_LENGTH) null else R.string.input_container_error_password

    companion object {
        const val MIN_LENGTH = 8
    }
}
