/*
 * An e-mail field: validate returns null only when the whole text matches Android's e-mail address
 * pattern, and the e-mail error string otherwise. The input type asks for an e-mail keyboard.
 */
package com.cymetor.uicomponents.view.inputcontainerlayout

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.util.Patterns
import com.cymetor.uicomponents.R

class EmailInputContainerLayout(context: Context, attrs: AttributeSet?) : InputContainerLayout(context, attrs) {
    override val hintResourceId = R.string.input_container_hint_email
    override val inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

    override fun validate(input: String): Int? =
        if (Patterns.EMAIL_ADDRESS.matcher(input).matches()) null else R.string.input_container_error_email
}
