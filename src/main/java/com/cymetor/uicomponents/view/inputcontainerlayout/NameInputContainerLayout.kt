/*
 * Name field: "  a " passes and "   " gets the name error. Empty text never reaches validate, and
 * the input type capitalizes each word.
 */
package com.cymetor.uicomponents.view.inputcontainerlayout

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.cymetor.uicomponents.R

/**
 * A name needs a character other than white space.
 */
class NameInputContainerLayout(context: Context, attrs: AttributeSet?) : InputContainerLayout(context, attrs) {
    override val hintResourceId = R.string.input_container_hint_name
    override val inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS

    override fun validate(input: String): Int? =
        if (input.isNotBlank()) null else R.string.input_container_error_name
}
