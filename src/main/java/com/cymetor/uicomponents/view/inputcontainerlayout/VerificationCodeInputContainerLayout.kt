/*
 * Verification code field: validate passes only exactly CODE_LENGTH (6) characters that are all
 * ASCII digits. "123456" passes, while "12345" and "12a456" get the code error. The keyboard is
 * numeric.
 */
package com.cymetor.uicomponents.view.inputcontainerlayout

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.cymetor.uicomponents.R

/**
 * The code sent by e-mail: CODE_LENGTH digits.
 */
class VerificationCodeInputContainerLayout(context: Context, attrs: AttributeSet?) : InputContainerLayout(context, attrs) {
    override val hintResourceId = R.string.input_container_hint_code
    override val inputType = InputType.TYPE_CLASS_NUMBER

    override fun validate(input: String): Int? =
        if (input.length == CODE_LENGTH && input.all { it in '0'..'9' }) null else R.string.input_container_error_code

    companion object {
        const val CODE_LENGTH = 6
    }
}
